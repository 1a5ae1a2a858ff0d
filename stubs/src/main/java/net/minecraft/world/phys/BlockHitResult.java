// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.phys;

public class BlockHitResult extends HitResult {
    private final Type type;

    /** A hit on the face of a block, at location. */
    public BlockHitResult(Vec3 location) {
        this(Type.BLOCK, location);
    }

    private BlockHitResult(Type type, Vec3 location) {
        super(location);
        this.type = type;
    }

    /** Nothing was hit before location. */
    public static BlockHitResult miss(Vec3 location) {
        return new BlockHitResult(Type.MISS, location);
    }

    @Override
    public Type m_6662_() {
        return type;
    }
}
