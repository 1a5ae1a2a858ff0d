/*
 * Declares the mod's two blocks through a deferred register that the mod constructor attaches to
 * the event bus: the seal, a SealBlock built from another vanilla block's properties, and the
 * blessed ore, a plain Block.
 */
package com.pelsavel.theoneoutside.block;

import com.pelsavel.theoneoutside.TheOneOutsideMod;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlocks {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, TheOneOutsideMod.MOD_ID);

    /**
     * Built as a SealBlock, so its state carries the CAPTURED property and each placed seal owns a
     * SealBlockEntity that drives capture and failure.
     */
    public static final RegistryObject<Block> SEAL_BLOCK = BLOCKS.register("seal_block",
            () -> new SealBlock(BlockBehaviour.Properties.m_60926_(Blocks.f_50080_)
                    .m_60913_(3.5F, 1200.0F)
                    .m_60918_(SoundType.f_154654_)
                    .m_60999_()));

    public static final RegistryObject<Block> BLESSED_ORE = BLOCKS.register("blessed_ore",
            () -> new Block(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_)
                    .m_60913_(2.2F, 6.0F)
                    .m_60918_(SoundType.f_56742_)
                    .m_60953_(state -> 5)
                    .m_60999_()));

    private ModBlocks() {
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
