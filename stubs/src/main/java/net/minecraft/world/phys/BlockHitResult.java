// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final Direction direction;
    private final BlockPos blockPos;

    /** A hit on the face of the block at blockPos. */
    public BlockHitResult(Vec3 location, Direction direction, BlockPos blockPos) {
        this(Type.BLOCK, location, direction, blockPos);
    }

    private BlockHitResult(Type type, Vec3 location, Direction direction, BlockPos blockPos) {
        super(location);
        this.type = type;
        this.direction = direction;
        this.blockPos = blockPos;
    }

    /** Nothing was hit before location. */
    public static BlockHitResult miss(Vec3 location, Direction direction, BlockPos blockPos) {
        return new BlockHitResult(Type.MISS, location, direction, blockPos);
    }

    @Override
    public Type m_6662_() {
        return type;
    }

    public Direction getDirection() {
        return direction;
    }

    public BlockPos getBlockPos() {
        return blockPos;
    }
}
