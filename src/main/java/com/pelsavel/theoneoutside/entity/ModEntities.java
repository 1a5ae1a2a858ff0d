/*
 * Registers five monster entity types under the "theoneoutside" namespace through one deferred
 * register, and offers a check for whether an entity type is any of them. The five types share the
 * same builder settings; only the class and the id differ. register(bus) must run first, because
 * every RegistryObject field, and so isTheOneOutside, resolves only after the deferred register
 * has been attached and its suppliers have run.
 */
package com.pelsavel.theoneoutside.entity;

import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBlockStalkerEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideChaserEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsidePreChaseEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideStalkerEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModEntities {
    /**
     * The suppliers handed to this register are not called when the class loads; they run only
     * once register(bus) has hooked it to the event bus, so none of the fields below hold a type
     * before then.
     */
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "theoneoutside");

    /**
     * Every form uses the MONSTER category and the same builder arguments (1.2F, 4.0F, 8). The
     * registry id and the final builder string are written twice per form and are kept equal, so a
     * new form should repeat that pattern.
     */
    public static final RegistryObject<EntityType<TheOneOutsideEntity>> THE_ONE_OUTSIDE =
            ENTITY_TYPES.register("the_one_outside", () ->
                    EntityType.Builder.<TheOneOutsideEntity>m_20704_(TheOneOutsideEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.2F, 4.0F)
                            .m_20702_(8)
                            .m_20712_("the_one_outside")
            );
    public static final RegistryObject<EntityType<TheOneOutsideStalkerEntity>> THE_ONE_OUTSIDE_STALKER =
            ENTITY_TYPES.register("the_one_outside_stalker", () ->
                    EntityType.Builder.<TheOneOutsideStalkerEntity>m_20704_(TheOneOutsideStalkerEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.2F, 4.0F)
                            .m_20702_(8)
                            .m_20712_("the_one_outside_stalker")
            );

    public static final RegistryObject<EntityType<TheOneOutsideBlockStalkerEntity>> THE_ONE_OUTSIDE_BLOCK_STALKER =
            ENTITY_TYPES.register("the_one_outside_block_stalker", () ->
                    EntityType.Builder.<TheOneOutsideBlockStalkerEntity>m_20704_(TheOneOutsideBlockStalkerEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.2F, 4.0F)
                            .m_20702_(8)
                            .m_20712_("the_one_outside_block_stalker")
            );

    public static final RegistryObject<EntityType<TheOneOutsidePreChaseEntity>> THE_ONE_OUTSIDE_PRE_CHASE =
            ENTITY_TYPES.register("the_one_outside_pre_chase", () ->
                    EntityType.Builder.<TheOneOutsidePreChaseEntity>m_20704_(TheOneOutsidePreChaseEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.2F, 4.0F)
                            .m_20702_(8)
                            .m_20712_("the_one_outside_pre_chase")
            );

    public static final RegistryObject<EntityType<TheOneOutsideChaserEntity>> THE_ONE_OUTSIDE_CHASER =
            ENTITY_TYPES.register("the_one_outside_chaser", () ->
                    EntityType.Builder.<TheOneOutsideChaserEntity>m_20704_(TheOneOutsideChaserEntity::new, MobCategory.MONSTER)
                            .m_20699_(1.2F, 4.0F)
                            .m_20702_(8)
                            .m_20712_("the_one_outside_chaser")
            );

    /**
     * Compares by identity against each registered instance, so it answers true for any of the
     * five forms; a newly added form must also be added to this chain or it will be reported as
     * false.
     */
    public static boolean isTheOneOutside(EntityType<?> entityType) {
        return entityType == THE_ONE_OUTSIDE.get()
                || entityType == THE_ONE_OUTSIDE_STALKER.get()
                || entityType == THE_ONE_OUTSIDE_BLOCK_STALKER.get()
                || entityType == THE_ONE_OUTSIDE_PRE_CHASE.get()
                || entityType == THE_ONE_OUTSIDE_CHASER.get();
    }

    /**
     * Call this once, during mod setup, with the bus that fires registry events; without it the
     * five types are never registered.
     */
    public static void register(IEventBus bus) {
        ENTITY_TYPES.register(bus);
    }
}
