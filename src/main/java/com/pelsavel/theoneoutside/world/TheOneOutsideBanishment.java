/*
 * Applies a server-wide permanent banishment. permanentlyBanish first sets a flag stored in
 * TheOneOutsideWorldData, then spawns a lightning bolt at the source position. It then visits
 * every level the server returns and, in each one, stops the chase and encounter messages for its
 * players and disposes of each TheOneOutsideBaseEntity that passes the m_6084_ check. It also
 * clears the encounter director's tracking for that level. The helpers are public, so they can
 * also run for one level or one player, and cleanupNaturalEntities limits the entity pass to
 * natural encounters.
 */
package com.pelsavel.theoneoutside.world;

import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.event.TheOneOutsideAmbienceManager;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.network.ModMessages;

import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;

public class TheOneOutsideBanishment {
    private TheOneOutsideBanishment() {
    }

    /**
     * Every level of one server reaches the same data instance, so this returns the same answer
     * for any of them.
     */
    public static boolean isPermanentlyBanished(ServerLevel level) {
        return TheOneOutsideWorldData.get(level).isPermanentlyBanished();
    }

    public static void permanentlyBanish(ServerLevel sourceLevel, BlockPos sourcePos) {
        MinecraftServer server = sourceLevel.m_7654_();

        // The flag is set before the lightning and cleanup. A repeated call leaves the data as it
        // is but still runs the lightning and the cleanup again.
        TheOneOutsideWorldData.get(server).setPermanentlyBanished(true);
        spawnLightning(sourceLevel, sourcePos);

        for (ServerLevel level : server.m_129785_()) {
            cleanupPlayers(level);
            cleanupEntities(level);

            TheOneOutsideEncounterDirector.clearTracking(level);
        }
    }

    public static void cleanupPlayers(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            cleanupPlayer(player);
        }
    }

    public static void cleanupPlayer(ServerPlayer player) {
        ModMessages.stopChaseFocus(player);
        ModMessages.stopEncounterEffects(player);
        ModMessages.stopChaseEffects(player);
        TheOneOutsideAmbienceManager.stopChaseScreamForPlayer(player);

        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_216964_);
    }

    public static void cleanupEntities(ServerLevel level) {
        // The entities are copied into a list first, so the loop walks a fixed snapshot while
        // m_146870_ is called on entities inside it.
        for (Entity entity : StreamSupport.stream(level.m_8583_().spliterator(), false).toList()) {
            if (!(entity instanceof TheOneOutsideBaseEntity oneOutside)) {
                continue;
            }

            // Only entities passing m_6084_ are handled, and forceCleanupForSealRemoval runs
            // before m_146870_ on each.
            if (entity.m_6084_()) {
                oneOutside.forceCleanupForSealRemoval();
                entity.m_146870_();
            }
        }
    }

     public static void cleanupNaturalEntities(ServerLevel level) {
        for (Entity entity : StreamSupport.stream(level.m_8583_().spliterator(), false).toList()) {
            if (!(entity instanceof TheOneOutsideBaseEntity oneOutside)) {
                continue;
            }

            // Same pass as cleanupEntities, but entities whose isNaturalEncounter is false are
            // left in place.
            if (entity.m_6084_() && oneOutside.isNaturalEncounter()) {
                oneOutside.forceCleanupForSealRemoval();
                entity.m_146870_();
            }
        }
    }

    public static void spawnLightning(ServerLevel level, BlockPos pos) {
        LightningBolt lightning = EntityType.f_20465_.m_20615_(level);
        // If m_20615_ returns null, no bolt is spawned and the caller carries on with cleanup.
        if (lightning == null) {
            return;
        }

        // Adds 0.5 to the block's x and z and keeps its y, so block (10, 64, -3) gives (10.5, 64,
        // -2.5).
        lightning.m_6027_(
                pos.m_123341_() + 0.5D,
                pos.m_123342_(),
                pos.m_123343_() + 0.5D
        );
        lightning.m_20874_(false);
        level.m_7967_(lightning);
    }
}
