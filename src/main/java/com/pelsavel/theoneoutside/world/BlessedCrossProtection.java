/*
 * Tracks per-player protection from the Blessed Cross, keyed by UUID and measured in overworld
 * game time. tryActivateFromMainHand is the entry point: it rejects the use on failed
 * preconditions, during the activation guard or while protection is active, then repels chasers,
 * and only if at least one retreats does activate grant protection, clear banishment and encounter
 * tracking, set the guard and item cooldown, consume the item and play feedback. Both maps are
 * static and shared by every level on the server. Expired entries are dropped lazily by
 * remainingTicks and in bulk by grant.
 */
package com.pelsavel.theoneoutside.world;

import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.item.ModItems;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public final class BlessedCrossProtection {

    /**
     * debugInfo converts ticks at 20 per second, so 2400 ticks reads as 120 seconds.
     */
    public static final int PROTECTION_TICKS = 2400;
    /**
     * The same count feeds both the map guard and the item cooldown set in activate.
     */
    private static final int ACTIVATION_GUARD_TICKS = 20;

    /**
     * Values are absolute overworld game times at which protection ends, not remaining durations.
     */
    private static final Map<UUID, Long> PROTECTED_UNTIL = new HashMap<>();
    /**
     * Values are absolute overworld game times before which another activation is refused.
     */
    private static final Map<UUID, Long> ACTIVATION_GUARD_UNTIL = new HashMap<>();

    private BlessedCrossProtection() {
    }

    public static boolean tryActivateFromMainHand(ServerPlayer player) {
        if (player == null || !player.m_6084_() || player.m_5833_()) {
            return false;
        }

        ItemStack stack = player.m_21205_();

        if (!stack.m_150930_(ModItems.BLESSED_CROSS.get())) {
            return false;
        }

        long gameTime = serverTime(player.m_20194_());
        UUID playerId = player.m_20148_();

        // A missing entry defaults to 0, which never exceeds a non-negative game time. The strict
        // comparison lets activation succeed again on the exact tick the guard ends: set at 1000
        // with 20 ticks, tick 1019 is refused and 1020 passes.
        if (ACTIVATION_GUARD_UNTIL.getOrDefault(playerId, 0L) > gameTime) {
            return false;
        }

        // Besides answering, this removes the player's entry if it has expired.
        if (isProtected(player)) {
            return false;
        }

        // The cross is only consumed when it actually drives off a chaser.
        int repelled = repelActiveChasers(player.m_284548_(), player);

        // Returning here, before activate, means a use that repels nothing grants no protection,
        // sets no guard and leaves the stack untouched.
        if (repelled <= 0) {
            return false;
        }

        activate(player, stack, gameTime);
        return true;
    }

    /**
     * Order matters for state: protection is recorded first, then banishment and encounter
     * tracking for this player are cleared, and the guard is written last with the same gameTime
     * the caller checked.
     */
    private static void activate(ServerPlayer player, ItemStack stack, long gameTime) {
        ServerLevel level = player.m_284548_();

        grant(player, PROTECTION_TICKS);
        TheOneOutsideBanishment.cleanupPlayer(player);
        TheOneOutsideEncounterDirector.clearTrackingForPlayer(level, player.m_20148_());

        ACTIVATION_GUARD_UNTIL.put(player.m_20148_(), gameTime + ACTIVATION_GUARD_TICKS);
        player.m_36335_().m_41524_(ModItems.BLESSED_CROSS.get(), ACTIVATION_GUARD_TICKS);
        player.m_36246_(Stats.f_12982_.m_12902_(ModItems.BLESSED_CROSS.get()));

        // The stack shrinks by one only when f_35937_ is false; otherwise the cross survives
        // activation.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        playFeedback(level, player);

        player.m_5661_(
                Component.m_237113_("The Blessed Cross burns cold."),
                true
        );
    }

    public static boolean isProtected(ServerPlayer player) {
        return remainingTicks(player) > 0;
    }

    /**
     * Computes expiry minus now: expiry 5000 at time 4400 gives 600; at 5000 or later it gives 0
     * and deletes the entry. Math.min caps the value at Integer.MAX_VALUE before the cast so a
     * far-off expiry cannot wrap negative.
     */
    public static int remainingTicks(ServerPlayer player) {
        long expiresAt = PROTECTED_UNTIL.getOrDefault(player.m_20148_(), 0L);
        long remaining = expiresAt - serverTime(player.m_20194_());

        if (remaining <= 0L) {
            PROTECTED_UNTIL.remove(player.m_20148_());
            return 0;
        }

        return (int) Math.min(Integer.MAX_VALUE, remaining);
    }

    /**
     * Seconds are truncated, so 59 remaining ticks report 2 seconds.
     * naturalTargetingBlockedByCross simply repeats the protection flag.
     */
    public static String debugInfo(ServerPlayer player) {
        int remainingTicks = remainingTicks(player);
        boolean protectionActive = remainingTicks > 0;

        return "blessedCrossProtectionActive="
                + protectionActive
                + ", blessedCrossProtectionRemainingTicks="
                + remainingTicks
                + ", blessedCrossProtectionRemainingSeconds="
                + (remainingTicks / 20)
                + ", holdingBlessedCrossMainHand="
                + player.m_21205_().m_150930_(ModItems.BLESSED_CROSS.get())
                + ", chasedByTheOneOutsideNow="
                + isCurrentlyChasedByTheOneOutside(player)
                + ", naturalTargetingBlockedByCross="
                + protectionActive;
    }

    /**
     * Removes both the protection and the guard, so the player can activate again immediately.
     */
    public static void clear(ServerPlayer player) {
        PROTECTED_UNTIL.remove(player.m_20148_());
        ACTIVATION_GUARD_UNTIL.remove(player.m_20148_());
    }

    /**
     * Overwrites any existing expiry instead of extending it, then prunes every player's expired
     * entries.
     */
    private static void grant(ServerPlayer player, int durationTicks) {
        long expiresAt = serverTime(player.m_20194_()) + durationTicks;
        PROTECTED_UNTIL.put(player.m_20148_(), expiresAt);
        pruneExpired(player.m_20194_());
    }

    private static boolean isCurrentlyChasedByTheOneOutside(ServerPlayer player) {
        return findActiveChasers(player.m_284548_(), player) > 0;
    }

    /**
     * A chaser counts only if it passes four filters (m_6084_, not vanishing, in CHASING form,
     * targeting this player) and forceTemporaryRetreatFrom returns true; each success also clears
     * that entity's encounter tracking.
     */
    private static int repelActiveChasers(ServerLevel level, ServerPlayer player) {
        int repelled = 0;

        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof TheOneOutsideBaseEntity theOneOutside)) {
                continue;
            }

            if (!theOneOutside.m_6084_()
                    || theOneOutside.isVanishingState()
                    || theOneOutside.getForm() != TheOneOutsideBaseEntity.Form.CHASING
                    || !theOneOutside.isTargetingPlayer(player.m_20148_())) {
                continue;
            }

            if (theOneOutside.forceTemporaryRetreatFrom(player)) {
                repelled++;
                TheOneOutsideEncounterDirector.clearTrackingForEntity(level, theOneOutside.m_20148_());
            }
        }

        return repelled;
    }

    /**
     * Applies the same four filters as repelActiveChasers but has no side effects, so debugInfo
     * can call it freely.
     */
    private static int findActiveChasers(ServerLevel level, ServerPlayer player) {
        int chasers = 0;

        for (Entity entity : level.m_8583_()) {
            if (!(entity instanceof TheOneOutsideBaseEntity theOneOutside)) {
                continue;
            }

            if (!theOneOutside.m_6084_()
                    || theOneOutside.isVanishingState()
                    || theOneOutside.getForm() != TheOneOutsideBaseEntity.Form.CHASING
                    || !theOneOutside.isTargetingPlayer(player.m_20148_())) {
                continue;
            }

            chasers++;
        }

        return chasers;
    }

    private static void playFeedback(ServerLevel level, ServerPlayer player) {
        level.m_6263_(
                null,
                player.m_20185_(),
                player.m_20186_(),
                player.m_20189_(),
                SoundEvents.f_144243_,
                SoundSource.PLAYERS,
                0.75F,
                0.65F
        );

        level.m_8767_(
                ParticleTypes.f_123745_,
                player.m_20185_(),
                player.m_20186_() + 1.0D,
                player.m_20189_(),
                12,
                0.35D,
                0.45D,
                0.35D,
                0.015D
        );
    }

    // Overworld game time is used as the shared clock for all dimensions.
    private static long serverTime(MinecraftServer server) {
        return server.m_129783_().m_46467_();
    }

    /**
     * Uses <= so an entry expiring on the current tick is removed, matching remainingTicks
     * treating a remaining value of 0 as expired.
     */
    private static void pruneExpired(MinecraftServer server) {
        long gameTime = serverTime(server);

        PROTECTED_UNTIL.entrySet().removeIf(entry -> entry.getValue() <= gameTime);
        ACTIVATION_GUARD_UNTIL.entrySet().removeIf(entry -> entry.getValue() <= gameTime);
    }
}
