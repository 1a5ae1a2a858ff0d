// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** The client's level: it shows the server level's entities and keeps the particles added since the last frame. */
public class ClientLevel extends Level {
    private final ServerLevel server;
    private final List<Particle> particles = new ArrayList<>();

    public ClientLevel(ServerLevel server) {
        super(server.m_46472_(), true);
        this.server = server;
    }

    public Iterable<Entity> m_104735_() {
        return server.entityList();
    }

    @Override
    public Entity m_6815_(int id) {
        return server.m_6815_(id);
    }

    @Override
    public List<? extends Player> m_6907_() {
        return server.m_6907_();
    }

    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        particles.add(new Particle(particle, x, y, z));
    }

    /** The particles added since the last call. */
    public List<Particle> takeParticles() {
        List<Particle> taken = List.copyOf(particles);
        particles.clear();
        return taken;
    }

    /** The connection to the integrated server closes; Minecraft's clearLevel then drops the level. */
    public void m_7462_() {
        System.out.println("[client] disconnected from " + m_46472_().m_135782_());
    }

    public record Particle(ParticleOptions options, double x, double y, double z) {
    }
}
