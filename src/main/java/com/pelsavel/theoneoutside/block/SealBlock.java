/*
 * Block side of the seal: a boolean CAPTURED state mirrors whether its block entity holds a
 * captured entity. The ticker runs SealBlockEntity.serverTick on the server only, and that tick
 * logic sets CAPTURED on capture. Breaking a captured seal calls completeBanish before the
 * inherited break logic, yields no drops and scales the inherited progress value by 2.5. The block
 * also reports an analog value from 1 to 15 derived from the remaining capture timer.
 */
package com.pelsavel.theoneoutside.block;

import com.pelsavel.theoneoutside.block.entity.SealBlockEntity;

import java.util.Collections;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.storage.loot.LootParams;

public class SealBlock extends BaseEntityBlock {
    public static final BooleanProperty CAPTURED = BooleanProperty.m_61465_("captured");

    public SealBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // New seals start uncaptured; tryCapture in the block entity is what later sets CAPTURED
        // to true.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(CAPTURED, false));
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(CAPTURED);
    }

    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SealBlockEntity(pos, state);
    }

    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // On the client this returns null, so no ticker runs there; m_152132_ only yields the
        // ticker when the requested type matches the seal's registered type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SEAL_BLOCK.get(), (tickLevel, tickPos, tickState, tickEntity) ->
                SealBlockEntity.serverTick(tickLevel, tickPos, tickState, (SealBlockEntity) tickEntity));
    }

    @Override
    public void m_5707_(Level level, BlockPos pos, BlockState state, Player player) {
        // Only a captured seal on the server banishes, and the instanceof check skips a missing
        // block entity; super is still called in every case.
        if (!level.f_46443_ && state.m_61143_(CAPTURED) && level.m_7702_(pos) instanceof SealBlockEntity seal) {
            seal.completeBanish(player);
        }

        super.m_5707_(level, pos, state, player);
    }

    @Override
    public List<ItemStack> m_49635_(BlockState state, LootParams.Builder params) {
        // A captured seal drops nothing when broken; an uncaptured one falls back to the inherited
        // drops.
        if (state.m_61143_(CAPTURED)) {
            return Collections.emptyList();
        }
        return super.m_49635_(state, params);
    }

    @Override
    public boolean m_7278_(BlockState state) {
        return true;
    }

    @Override
    public int m_6782_(BlockState state, Level level, BlockPos pos) {
        if (level.m_7702_(pos) instanceof SealBlockEntity seal) {
            // Scales the remaining timer to 1..15, floored at 1 while captured so a nearly expired
            // seal never reads 0: with 600 total ticks, 300 left gives 300*15/600 = 7, while 30
            // left gives 0, raised to 1. Uncaptured seals read 0.
            return seal.isCaptured()
                    ? Math.max(1, seal.getTimerRemaining() * 15 / SealBlockEntity.CAPTURE_TICKS)
                    : 0;
        }
        return 0;
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // While captured, the inherited value is multiplied by 2.5F; otherwise it is returned
        // unchanged.
        return state.m_61143_(CAPTURED)
                ? super.m_5880_(state, player, level, pos) * 2.5F
                : super.m_5880_(state, player, level, pos);
    }
}
