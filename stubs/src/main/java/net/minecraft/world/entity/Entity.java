// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.entity;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/** Plain entity: position, rotation, motion with per-axis block collision, id, UUID, removal, synched and NBT data. */
public abstract class Entity {
    public enum RemovalReason {
        KILLED, DISCARDED
    }

    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    protected final SynchedEntityData f_19804_;
    protected final RandomSource f_19796_ = RandomSource.m_216327_();
    public int f_19797_;
    public int f_19802_;
    public float f_19789_;
    public boolean f_19862_;
    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    private Vec3 position = new Vec3(0, 0, 0);
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private float yRot, xRot;
    private boolean onGround;
    private RemovalReason removalReason;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData(this);
        this.m_8097_();
    }

    protected void m_8097_() { }

    protected void m_7380_(CompoundTag tag) { }

    protected void m_7378_(CompoundTag tag) { }

    /**
     * Only counts ticks here; the host's tick runs its base update, which handles fire, fluids and
     * portals.
     */
    public void m_8119_() {
        f_19797_++;
    }

    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public DamageSources m_269291_() { return level.m_269111_(); }

    public double m_20185_() { return position.f_82479_; }
    public double m_20186_() { return position.f_82480_; }
    public double m_20189_() { return position.f_82481_; }
    public Vec3 m_20182_() { return position; }
    public BlockPos m_20183_() { return BlockPos.m_274561_(m_20185_(), m_20186_(), m_20189_()); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { if (Float.isFinite(yRot)) this.yRot = yRot; }
    public void m_146926_(float xRot) { if (Float.isFinite(xRot)) this.xRot = xRot; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20334_(double x, double y, double z) { this.deltaMovement = new Vec3(x, y, z); }
    public boolean m_20096_() { return onGround; }

    public void setPos(double x, double y, double z) { this.position = new Vec3(x, y, z); }

    public void m_6027_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6027_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    public float getBbWidth() { return type.getWidth(); }
    public float m_20206_() { return type.getHeight(); }
    public float getEyeHeight() { return m_20206_() * 0.85F; }

    public AABB m_20191_() {
        double r = getBbWidth() / 2.0D;
        return new AABB(m_20185_() - r, m_20186_(), m_20189_() - r, m_20185_() + r, m_20186_() + m_20206_(), m_20189_() + r);
    }

    public Vec3 m_146892_() { return position.m_82520_(0.0D, getEyeHeight(), 0.0D); }

    /**
     * partialTick is ignored here, while the host blends the previous and current rotation by it.
     */
    public Vec3 m_20252_(float partialTick) {
        float pitch = xRot * ((float) Math.PI / 180F);
        float yaw = -yRot * ((float) Math.PI / 180F);
        double cosPitch = Math.cos(pitch);
        return new Vec3(Math.sin(yaw) * cosPitch, -Math.sin(pitch), Math.cos(yaw) * cosPitch);
    }

    /** The horizontal facing of the yaw: 0 is south, 90 west, 180 north, 270 east. */
    public Direction m_6350_() {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0D + 0.5D), 4);
        return new Direction[] {Direction.SOUTH, Direction.WEST, Direction.NORTH, Direction.EAST}[quarter];
    }

    public double m_20275_(double x, double y, double z) {
        double dx = m_20185_() - x, dy = m_20186_() - y, dz = m_20189_() - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20238_(Vec3 pos) { return m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_); }
    public double m_20280_(Entity other) { return m_20238_(other.m_20182_()); }

    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public boolean m_6084_() { return !m_213877_(); }

    public boolean m_213877_() { return removalReason != null; }
    public void m_146870_() { m_142687_(RemovalReason.DISCARDED); }
    public void kill() { m_142687_(RemovalReason.KILLED); }
    /**
     * Only the first reason is kept; the host also dismounts riders and notifies the level's
     * callback.
     */
    public void m_142687_(RemovalReason reason) { if (removalReason == null) removalReason = reason; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    /** Moves by (dx, dy, dz), stopping each axis at the first colliding block; sets onGround and horizontalCollision. */
    protected void move(double dx, double dy, double dz) {
        // Axes resolve Y, X, Z in that fixed order against whole-block boxes, without the host's
        // step-up onto blocks or its switch to Y, Z, X when Z motion is larger.
        double my = moveAxis(1, dy), mx = moveAxis(0, dx), mz = moveAxis(2, dz);
        boolean blockedX = mx != dx, blockedZ = mz != dz;
        f_19862_ = blockedX || blockedZ;
        onGround = dy < 0.0D && my != dy;
        if (my != dy || blockedX || blockedZ) {
            m_20334_(blockedX ? 0.0D : deltaMovement.f_82479_, my != dy ? 0.0D : deltaMovement.f_82480_, blockedZ ? 0.0D : deltaMovement.f_82481_);
        }
        if (onGround) f_19789_ = 0.0F;
        else if (my < 0.0D) f_19789_ -= (float) my;
    }

    private double moveAxis(int axis, double d) {
        if (d == 0.0D) return 0.0D;
        AABB box = m_20191_();
        if (!level.m_45756_(this, box) || level.m_45756_(this, shift(box, axis, d))) {
            translate(axis, d);
            return d;
        }
        double lo = 0.0D, hi = 1.0D;
        for (int i = 0; i < 12; i++) {
            double mid = (lo + hi) / 2.0D;
            if (level.m_45756_(this, shift(box, axis, d * mid))) lo = mid; else hi = mid;
        }
        double moved = d * lo;
        // Block shapes are whole cubes, so the stop lies on a block boundary: snap to it when it is free.
        double edge = d > 0 ? max(box, axis) + moved : min(box, axis) + moved;
        double snappedEdge = d > 0 ? Math.ceil(edge - 1.0E-7D) : Math.floor(edge + 1.0E-7D);
        double snapped = moved + (snappedEdge - edge);
        if (Math.abs(snapped) <= Math.abs(d) && level.m_45756_(this, shift(box, axis, snapped))) moved = snapped;
        translate(axis, moved);
        return moved;
    }

    private static AABB shift(AABB box, int axis, double d) {
        return box.m_82386_(axis == 0 ? d : 0.0D, axis == 1 ? d : 0.0D, axis == 2 ? d : 0.0D);
    }

    private static double min(AABB box, int axis) { return axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ; }
    private static double max(AABB box, int axis) { return axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ; }

    private void translate(int axis, double d) {
        setPos(m_20185_() + (axis == 0 ? d : 0.0D), m_20186_() + (axis == 1 ? d : 0.0D), m_20189_() + (axis == 2 ? d : 0.0D));
    }

    /** Writes the entity's own fields and then the subclass's hook. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Position, motion and rotation go under separate keys here, whereas the host writes Pos,
        // Motion and Rotation lists plus more fields, so the two save formats don't match.
        tag.putDouble("X", m_20185_()); tag.putDouble("Y", m_20186_()); tag.putDouble("Z", m_20189_());
        tag.putDouble("MotionX", deltaMovement.f_82479_); tag.putDouble("MotionY", deltaMovement.f_82480_); tag.putDouble("MotionZ", deltaMovement.f_82481_);
        tag.putFloat("YRot", yRot); tag.putFloat("XRot", xRot);
        tag.putFloat("FallDistance", f_19789_);
        tag.m_128379_("OnGround", onGround);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.m_6426_());
        m_7380_(tag);
        return tag;
    }

    /** Writes the type id and the fields; false for a type without a registry id. */
    public boolean save(CompoundTag tag) {
        // Removed entities are saved too, unlike the host, which skips those whose removal reason
        // is not saved, such as killed or discarded.
        if (type.getKey() == null) return false;
        tag.m_128359_("id", type.getKey().toString());
        saveWithoutId(tag);
        return true;
    }

    public void load(CompoundTag tag) {
        m_6027_(tag.getDouble("X"), tag.getDouble("Y"), tag.getDouble("Z"));
        m_20334_(tag.getDouble("MotionX"), tag.getDouble("MotionY"), tag.getDouble("MotionZ"));
        m_146922_(tag.getFloat("YRot"));
        m_146926_(tag.getFloat("XRot"));
        f_19789_ = tag.getFloat("FallDistance");
        onGround = tag.m_128471_("OnGround");
        if (tag.m_128403_("UUID")) uuid = tag.m_128342_("UUID");
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").m_6426_();
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return String.format("%s[id=%d, %.2f, %.2f, %.2f]", type, id, m_20185_(), m_20186_(), m_20189_());
    }
}
