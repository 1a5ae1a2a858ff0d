// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.stats.ServerStatsCounter;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;

/** The server's player: connection, stats and game mode; messages to him go to the console. */
public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;
    private final MinecraftServer server;
    private final ServerStatsCounter stats = new ServerStatsCounter();
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(EntityType.PLAYER, level, profile);
        this.server = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    public MinecraftServer m_20194_() { return server; }

    public ServerStatsCounter m_8951_() { return stats; }

    public void m_36246_(Stat<?> stat) { stats.increment(this, stat, 1); }

    /**
     * Prints instead of sending a chat or action-bar packet to the client.
     */
    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar to " : "[message to ") + m_36316_().getName() + "] " + message.getString());
    }

    public GameType getGameMode() { return gameMode; }

    /** Switches the game mode and the abilities that go with it; false when already in it. */
    public boolean setGameMode(GameType mode) {
        if (mode == gameMode) return false;
        gameMode = mode;
        // Sets just these two abilities, while Minecraft also updates flight and building and
        // tells the client.
        m_150110_().f_35937_ = mode == GameType.CREATIVE;
        m_150110_().invulnerable = mode == GameType.CREATIVE || mode == GameType.SPECTATOR;
        return true;
    }

    public boolean m_7500_() { return gameMode == GameType.CREATIVE; }

    public boolean m_5833_() { return gameMode == GameType.SPECTATOR; }

    /**
     * Only prints a line, while Minecraft broadcasts the death message and drops the inventory.
     */
    @Override
    public void die(DamageSource source) {
        Entity killer = source.m_7639_();
        System.out.println("[death] " + m_36316_().getName() + " died (" + source.getMsgId() + (killer != null ? ", by " + killer.m_6095_() : "") + ")");
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("GameMode", gameMode.getName());
        tag.m_128365_("Stats", stats.save());
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("GameMode")) setGameMode(GameType.byName(tag.getString("GameMode")));
        stats.load(tag.m_128469_("Stats"));
    }
}
