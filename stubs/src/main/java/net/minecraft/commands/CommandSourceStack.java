// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Supplier;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

/** Who runs a command: the entity (or none), where, in which level, at which permission level, and where feedback goes. */
public class CommandSourceStack implements SharedSuggestionProvider {
    /** Receives each feedback line; failure is true for sendFailure. */
    @FunctionalInterface
    public interface Output {
        void accept(Component message, boolean failure);
    }

    private final Entity entity;
    private final Vec3 position;
    private final ServerLevel level;
    private final int permissionLevel;
    private final Output output;

    public CommandSourceStack(Entity entity, Vec3 position, ServerLevel level, int permissionLevel, Output output) {
        this.entity = entity;
        this.position = position;
        this.level = level;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    public Entity m_81373_() {
        return entity;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (entity instanceof ServerPlayer player) {
            return player;
        }
        throw new CommandSyntaxException("A player is required to run this command here", null, -1);
    }

    public Vec3 m_81371_() {
        return position;
    }

    public ServerLevel m_81372_() {
        return level;
    }

    /** The second argument (tell operators too) has no one else to reach in a one-player host. */
    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        output.accept(message.get(), false);
    }

    public void m_81352_(Component message) {
        output.accept(message, true);
    }
}
