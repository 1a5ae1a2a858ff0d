// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public interface BlockGetter {
    BlockState m_8055_(BlockPos pos);

    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).getFluidState(); }

    /** Marches the ray block by block (full cubes) and stops at the first block the context counts. */
    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.getFrom(), to = context.getTo();
        double dx = to.f_82479_ - from.f_82479_, dy = to.f_82480_ - from.f_82480_, dz = to.f_82481_ - from.f_82481_;
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int endX = (int) Math.floor(to.f_82479_), endY = (int) Math.floor(to.f_82480_), endZ = (int) Math.floor(to.f_82481_);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double deltaX = stepX == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dx);
        double deltaY = stepY == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dy);
        double deltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0D / Math.abs(dz);
        double tX = stepX == 0 ? Double.MAX_VALUE : deltaX * (stepX > 0 ? x + 1 - from.f_82479_ : from.f_82479_ - x);
        double tY = stepY == 0 ? Double.MAX_VALUE : deltaY * (stepY > 0 ? y + 1 - from.f_82480_ : from.f_82480_ - y);
        double tZ = stepZ == 0 ? Double.MAX_VALUE : deltaZ * (stepZ > 0 ? z + 1 - from.f_82481_ : from.f_82481_ - z);
        double t = 0.0D;
        Direction face = Direction.m_122366_(-dx, -dy, -dz);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            if (context.hits(m_8055_(pos))) {
                // The hit point is where the ray enters this cell, or the start point in the
                // starting cell. Minecraft instead clips against the block's collision or outline
                // shape, so there a slab is hit on its own surface and a ray can pass beside a
                // fence post.
                Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
                return new BlockHitResult(at, pos, face);
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tX <= tY && tX <= tZ) {
                if (tX > 1.0D) break;
                t = tX; tX += deltaX; x += stepX; face = stepX > 0 ? Direction.WEST : Direction.EAST;
            } else if (tY <= tZ) {
                if (tY > 1.0D) break;
                t = tY; tY += deltaY; y += stepY; face = stepY > 0 ? Direction.DOWN : Direction.UP;
            } else {
                if (tZ > 1.0D) break;
                t = tZ; tZ += deltaZ; z += stepZ; face = stepZ > 0 ? Direction.NORTH : Direction.SOUTH;
            }
        }
        return BlockHitResult.miss(to);
    }
}
