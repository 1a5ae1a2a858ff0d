/*
 * Holds the deferred register for block entity types and its single entry, the seal's block entity
 * type bound to the seal block; register attaches it to the mod event bus from the mod
 * constructor.
 */
package com.pelsavel.theoneoutside.block;

import com.pelsavel.theoneoutside.TheOneOutsideMod;
import com.pelsavel.theoneoutside.block.entity.SealBlockEntity;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModBlockEntities {
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, TheOneOutsideMod.MOD_ID);

    /**
     * The supplier calls ModBlocks.SEAL_BLOCK.get(), so it can only run after blocks have been
     * registered.
     */
    public static final RegistryObject<BlockEntityType<SealBlockEntity>> SEAL_BLOCK = BLOCK_ENTITIES.register("seal_block",
            () -> BlockEntityType.Builder.m_155273_(SealBlockEntity::new, ModBlocks.SEAL_BLOCK.get()).m_58966_(null));

    private ModBlockEntities() {
    }

    public static void register(IEventBus eventBus) {
        BLOCK_ENTITIES.register(eventBus);
    }
}
