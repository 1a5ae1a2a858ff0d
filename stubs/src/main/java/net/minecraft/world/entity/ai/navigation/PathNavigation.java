// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.pathfinder.Path;
import net.minecraft.world.phys.Vec3;

/** Walks the mob in a straight line toward a point or an entity (past its follow range, to the range's edge); it stops on arrival or against a wall. */
public class PathNavigation {
    private final Mob mob;
    private Vec3 targetPos;
    private Entity targetEntity;
    private double speedModifier;
    private double lastX, lastZ;

    public PathNavigation(Mob mob) { this.mob = mob; }

    /** A straight path toward the entity: on the flat world there always is one (past the follow range, a partial one). */
    public Path m_6570_(Entity entity, int accuracy) {
        return new Path();
    }

    /** Past the mob's follow range, the range's edge on the line to the target, as the game's partial path ends at the searched node nearest it; else null. */
    private Vec3 partialEnd(Vec3 target) {
        double range = mob.getAttributeValue(Attributes.f_22277_), distance = Math.sqrt(mob.m_20238_(target));
        return distance <= range ? null : mob.m_20182_().m_82549_(target.m_82546_(mob.m_20182_()).m_82490_(range / distance));
    }

    public boolean m_26519_(double x, double y, double z, double speed) {
        Vec3 target = new Vec3(x, y, z), edge = partialEnd(target);
        start(edge != null ? edge : target, null, speed);
        return true;
    }

    public boolean m_5624_(Entity entity, double speed) {
        Vec3 edge = partialEnd(entity.m_20182_());
        start(edge != null ? edge : entity.m_20182_(), edge != null ? null : entity, speed);
        return true;
    }

    private void start(Vec3 target, Entity entity, double speed) {
        this.targetPos = target;
        this.targetEntity = entity;
        this.speedModifier = speed;
        this.lastX = Double.NaN;
    }

    public boolean m_26571_() { return targetPos == null; }

    public void m_26573_() {
        targetPos = null;
        targetEntity = null;
    }

    /** One step: speed times the mob's movement speed, straight toward the target, horizontally. */
    public void tick() {
        if (targetPos == null) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_()) { m_26573_(); return; }
            targetPos = targetEntity.m_20182_();
        }
        double x = mob.m_20185_(), z = mob.m_20189_();
        boolean madeNoProgress = Math.abs(x - lastX) < 1.0E-3D && Math.abs(z - lastZ) < 1.0E-3D;
        if (mob.f_19862_ && madeNoProgress) { m_26573_(); return; }
        lastX = x;
        lastZ = z;
        double dx = targetPos.f_82479_ - x, dz = targetPos.f_82481_ - z;
        double distance = Math.sqrt(dx * dx + dz * dz);
        double arrive = targetEntity != null ? (mob.getBbWidth() + targetEntity.getBbWidth()) / 2.0D : Math.max(0.5D, mob.getBbWidth() / 2.0D);
        if (distance <= arrive) { m_26573_(); return; }
        double step = Math.min(speedModifier * mob.getAttributeValue(Attributes.f_22279_), distance - arrive);
        mob.m_20334_(dx / distance * step, mob.m_20184_().f_82480_, dz / distance * step);
    }
}
