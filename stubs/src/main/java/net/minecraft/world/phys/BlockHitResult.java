// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

public class BlockHitResult extends HitResult {
    private final Type type;
    private final BlockPos pos;
    private final Direction face;

    /** A hit on the face of the block at pos, at location. */
    public BlockHitResult(Vec3 location, BlockPos pos, Direction face) {
        this(Type.BLOCK, location, pos, face);
    }

    private BlockHitResult(Type type, Vec3 location, BlockPos pos, Direction face) {
        super(location);
        this.type = type;
        this.pos = pos;
        this.face = face;
    }

    /** Nothing was hit before location. */
    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult(Type.MISS, location, null, null);
    }

    @Override
    public Type m_6662_() {
        return type;
    }

    public BlockPos getBlockPos() {
        return pos;
    }

    public Direction getDirection() {
        return face;
    }
}
