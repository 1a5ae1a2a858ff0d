/*
 * Concrete entity type that behaves exactly like the idle form and only passes its constructor
 * arguments up.
 */
package com.pelsavel.theoneoutside.entity.custom;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class TheOneOutsideEntity extends TheOneOutsideIdleEntity {
    public TheOneOutsideEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }
}
