// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

/** What hurt an entity: a kind, the entity responsible (or null), and whether it gets through invulnerability. */
public class DamageSource {
    private final String msgId;
    private final Entity entity;
    private final boolean bypassesInvulnerability;

    public DamageSource(String msgId, Entity entity, boolean bypassesInvulnerability) {
        this.msgId = msgId;
        this.entity = entity;
        this.bypassesInvulnerability = bypassesInvulnerability;
    }

    public Entity m_7639_() { return entity; }
    public String getMsgId() { return msgId; }
    public boolean bypassesInvulnerability() { return bypassesInvulnerability; }

    @Override
    public String toString() { return "DamageSource (" + msgId + (entity != null ? ", " + entity : "") + ")"; }
}
