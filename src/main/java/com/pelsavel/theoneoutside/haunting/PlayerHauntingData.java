/*
 * Keeps per-player haunting progress in a compound stored under the theoneoutside key of each
 * player's persistent data, and turns it into a score and a stage from 1 to 4. tick is meant to
 * run per level to flag nether visits and count nights, while the record methods bump counters
 * when encounters happen; score and stage read all of these on demand. A stored debug score, once
 * present, replaces the computed score entirely. All access goes through modData, which creates
 * the root compound on first use, and TheOneOutsideLoreBook writes under the same root.
 */
package com.pelsavel.theoneoutside.haunting;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public class PlayerHauntingData {
    /**
     * Same key as in TheOneOutsideLoreBook, so both classes read and write one compound; changing
     * it here alone would split their data.
     */
    private static final String DATA_ROOT = "theoneoutside";
    private static final String DATA_VERSION_KEY = "data_version";
    /**
     * Written by modData only when the stored version reads as zero or less, so an existing
     * positive version is left as it is.
     */
    private static final int DATA_VERSION = 1;
    private static final String APPEARANCES_KEY = "appearances";
    private static final String TIMES_SEEN_KEY = "times_seen";
    private static final String TIMES_IGNORED_KEY = "times_ignored";
    private static final String CHASES_SURVIVED_KEY = "chases_survived";
    private static final String CHASES_FAILED_KEY = "chases_failed";
    private static final String ENTERED_NETHER_KEY = "entered_nether";
    private static final String LAST_NIGHT_KEY = "last_night";
    private static final String NIGHTS_SURVIVED_KEY = "nights_survived";
    private static final String LAST_ENCOUNTER_TIME_KEY = "last_encounter_time";
    private static final String LAST_AMBIENCE_TIME_KEY = "last_ambience_time";
    /**
     * When this key is present, score returns its value directly and ignores every other counter.
     */
    private static final String DEBUG_SCORE_KEY = "debug_score";

    private PlayerHauntingData() {
    }

    /**
     * Touches only the players of the given level; day is the number of whole 24000-tick periods
     * of the level time, e.g. a time of 50000 gives day 2.
     */
    public static void tick(ServerLevel level) {
        long day = level.m_46468_() / 24000L;
        boolean night = !level.m_46461_();

        for (ServerPlayer player : level.m_6907_()) {
            CompoundTag data = modData(player);
            // Nothing in this class clears the flag, so a single tick in that dimension keeps its
            // 2 score points from then on.
            if (player.m_9236_().m_46472_() == Level.f_46429_) {
                data.m_128379_(ENTERED_NETHER_KEY, true);
            }

            // Counts a night at most once per day number, however many ticks of that night pass; the
            // first night too, before any last_night is stored.
            if (night && (!data.m_128441_(LAST_NIGHT_KEY) || data.m_128454_(LAST_NIGHT_KEY) != day)) {
                data.m_128356_(LAST_NIGHT_KEY, day);
                data.m_128405_(NIGHTS_SURVIVED_KEY, data.m_128451_(NIGHTS_SURVIVED_KEY) + 1);
            }
        }
    }

    /**
     * Sums capped contributions, e.g. 10 days (min(4,5)=4), 7 nights (min(4,3)=3), the nether flag
     * (2), 3 appearances (3) and 5 sightings (min(3,2)=2) give 14, which is stage 4. Only the
     * chases-failed term has no cap.
     */
    public static int score(ServerPlayer player) {
        CompoundTag data = modData(player);
        if (data.m_128441_(DEBUG_SCORE_KEY)) {
            return data.m_128451_(DEBUG_SCORE_KEY);
        }

        // Days come from a player statistic counted in ticks, not from the level clock, so 48000
        // counted ticks mean 2 days.
        int playTicks = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_));
        int daysSurvived = playTicks / 24000;
        int score = 0;

        score += Math.min(4, daysSurvived / 2);
        score += Math.min(4, data.m_128451_(NIGHTS_SURVIVED_KEY) / 2);
        // Either item of a pair is enough, and holding both items of one pair still adds that
        // pair's bonus only once.
        score += hasItem(player, Items.f_42416_) || hasItem(player, Items.f_42385_) ? 1 : 0;
        score += hasItem(player, Items.f_42415_) || hasItem(player, Items.f_42390_) ? 2 : 0;
        score += data.m_128471_(ENTERED_NETHER_KEY) ? 2 : 0;
        score += Math.min(4, data.m_128451_(APPEARANCES_KEY));
        score += Math.min(3, data.m_128451_(TIMES_SEEN_KEY) / 2);
        score += Math.min(4, data.m_128451_(TIMES_IGNORED_KEY));
        score += Math.min(3, data.m_128451_(CHASES_SURVIVED_KEY));
        // Each failed chase adds the configured amount, with both clamped to at least 0, e.g. 2
        // failures at 3 add 6; turning the option off drops the whole term.
        if (TheOneOutsideConfig.INCREASE_HAUNTING_AFTER_KILL.get()) {
            score += Math.max(0, data.m_128451_(CHASES_FAILED_KEY))
                    * Math.max(0, TheOneOutsideConfig.HAUNTING_INCREASE_AFTER_KILL.get());
        }

        return score;
    }

    public static int stage(ServerPlayer player) {
        return stageForScore(score(player));
    }

    /**
     * Thresholds 4, 8 and 14 split scores into stages; anything below 4, negatives included, is
     * stage 1, and e.g. 9 gives stage 3.
     */
    public static int stageForScore(int score) {
        if (score >= 14) {
            return 4;
        }
        if (score >= 8) {
            return 3;
        }
        if (score >= 4) {
            return 2;
        }
        return 1;
    }

    /**
     * Stores the score clamped at 0; from then on score() returns this value, and among the record
     * methods only recordChaseFailed still changes it.
     */
    public static void setDebugScore(ServerPlayer player, int score) {
        modData(player).m_128405_(DEBUG_SCORE_KEY, Math.max(0, score));
    }

    public static void addDebugScore(ServerPlayer player, int amount) {
        // Starts from the current score, computed or debug, so the first call freezes the computed
        // value plus amount; e.g. computed 6 with amount -10 stores 0.
        setDebugScore(player, Math.max(0, score(player) + amount));
    }

    /**
     * Each call counts one appearance, worth at most 4 points in score, and overwrites
     * last_encounter_time with gameTime.
     */
    public static void recordAppearance(ServerPlayer player, long gameTime) {
        CompoundTag data = modData(player);
        data.m_128405_(APPEARANCES_KEY, data.m_128451_(APPEARANCES_KEY) + 1);
        data.m_128356_(LAST_ENCOUNTER_TIME_KEY, gameTime);
    }

    public static void recordSeen(ServerPlayer player) {
        CompoundTag data = modData(player);
        data.m_128405_(TIMES_SEEN_KEY, data.m_128451_(TIMES_SEEN_KEY) + 1);
    }

    public static void recordIgnored(ServerPlayer player) {
        CompoundTag data = modData(player);
        data.m_128405_(TIMES_IGNORED_KEY, data.m_128451_(TIMES_IGNORED_KEY) + 1);
    }

    public static void recordChaseSurvived(ServerPlayer player) {
        CompoundTag data = modData(player);
        data.m_128405_(CHASES_SURVIVED_KEY, data.m_128451_(CHASES_SURVIVED_KEY) + 1);
    }

    public static void recordChaseFailed(ServerPlayer player) {
        CompoundTag data = modData(player);
        data.m_128405_(CHASES_FAILED_KEY, data.m_128451_(CHASES_FAILED_KEY) + 1);
        // A stored debug score would hide the new failure from score(), so the configured increase
        // is added to it directly, clamped at 0.
        if (TheOneOutsideConfig.INCREASE_HAUNTING_AFTER_KILL.get() && data.m_128441_(DEBUG_SCORE_KEY)) {
            data.m_128405_(DEBUG_SCORE_KEY, Math.max(0,
                    data.m_128451_(DEBUG_SCORE_KEY) + TheOneOutsideConfig.HAUNTING_INCREASE_AFTER_KILL.get()));
        }
    }

    public static void recordAmbience(ServerPlayer player, long gameTime) {
        modData(player).m_128356_(LAST_AMBIENCE_TIME_KEY, gameTime);
    }

    /**
     * Reports the same score and stage as score(), so with a debug score set the listed counters
     * need not add up to it.
     */
    public static String summary(ServerPlayer player) {
        CompoundTag data = modData(player);
        int playTicks = player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_));
        int score = score(player);

        return "score=" + score
                + ", stage=" + stageForScore(score)
                + ", days=" + (playTicks / 24000)
                + ", nights=" + data.m_128451_(NIGHTS_SURVIVED_KEY)
                + ", appearances=" + data.m_128451_(APPEARANCES_KEY)
                + ", seen=" + data.m_128451_(TIMES_SEEN_KEY)
                + ", ignored=" + data.m_128451_(TIMES_IGNORED_KEY)
                + ", chasesSurvived=" + data.m_128451_(CHASES_SURVIVED_KEY)
                + ", chasesFailed=" + data.m_128451_(CHASES_FAILED_KEY);
    }

    /**
     * Transfers the whole theoneoutside compound, counters, flags and debug score alike; if the
     * original never had one, the respawned player starts empty and modData builds a new root on
     * first access.
     */
    public static void copyToRespawnedPlayer(ServerPlayer original, ServerPlayer respawned) {
        CompoundTag originalPersistentData = original.getPersistentData();
        if (originalPersistentData.m_128441_(DATA_ROOT)) {
            respawned.getPersistentData().m_128365_(DATA_ROOT, originalPersistentData.m_128469_(DATA_ROOT).m_6426_());
        }
    }

    private static boolean hasItem(ServerPlayer player, Item item) {
        return player.m_150109_().m_36063_(new ItemStack(item));
    }

    /**
     * Creates the root compound on first use so callers can write without checking, then stamps
     * the version before returning it.
     */
    private static CompoundTag modData(ServerPlayer player) {
        CompoundTag persistentData = player.getPersistentData();
        if (!persistentData.m_128441_(DATA_ROOT)) {
            persistentData.m_128365_(DATA_ROOT, new CompoundTag());
        }

        CompoundTag data = persistentData.m_128469_(DATA_ROOT);
        if (data.m_128451_(DATA_VERSION_KEY) <= 0) {
            data.m_128405_(DATA_VERSION_KEY, DATA_VERSION);
        }
        return data;
    }
}
