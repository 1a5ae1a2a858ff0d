/*
 * A stalker form that, on each server tick after the inherited stalker logic, looks for cover
 * blocks around itself. If it finds none, it replaces itself with the STALKING_DISTANCE form.
 */
package com.pelsavel.theoneoutside.entity.custom;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class TheOneOutsideBlockStalkerEntity extends TheOneOutsideStalkerEntity {
    public TheOneOutsideBlockStalkerEntity(EntityType<? extends Monster> entityType, Level level) {
        super(entityType, level);
    }

    @Override
    protected void serverTickForm() {
        super.serverTickForm();

        // Stops here when m_213877_() is true after the inherited tick, so no second replacement
        // is spawned.
        if (m_213877_()) {
            return;
        }

        // The swap waits until lifeTicks passes 20 and is skipped for debug-spawned or vanishing
        // entities.
        if (!isDebugSpawned() && !isVanishing() && lifeTicks > 20 && !hasNearbyCover()) {
            spawnReplacementForm(Form.STALKING_DISTANCE);
        }
    }

    private boolean hasNearbyCover() {
        BlockPos origin = m_20183_();

        // The box spans -2..2 on x and z and 0..2 on y, which is 75 positions. The three in the
        // entity's own column are skipped, so up to 72 block lookups run each tick.
        for (BlockPos checkPos : BlockPos.m_121940_(origin.m_7918_(-2, 0, -2), origin.m_7918_(2, 2, 2))) {
            if (checkPos.m_123341_() == origin.m_123341_() && checkPos.m_123343_() == origin.m_123343_()) {
                continue;
            }

            if (isCoverBlock(m_9236_().m_8055_(checkPos))) {
                return true;
            }
        }

        return false;
    }

    /**
     * A block counts as cover if m_280555_() holds, if it carries any of the three tags, or if it
     * is either of the two listed blocks.
     */
    private boolean isCoverBlock(BlockState state) {
        return state.m_280555_()
                || state.m_204336_(BlockTags.f_13106_)
                || state.m_204336_(BlockTags.f_13035_)
                || state.m_204336_(BlockTags.f_13090_)
                || state.m_60713_(Blocks.f_50058_)
                || state.m_60713_(Blocks.f_50185_);
    }
}
