package com.pelsavel.theoneoutside.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.pelsavel.theoneoutside.Console;
import com.pelsavel.theoneoutside.Isolated;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity.Form;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.world.TheOneOutsideWorldData;
import host.Launcher;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** What the 300-tick passes set going as a player plays at the console: the director, the stalk forms, haunting, ambience. */
class NaturalEncounterTest {
    @TempDir
    static Path dir;
    static Launcher game;
    static final String ADDED = "entity added: theoneoutside";

    @BeforeAll
    static void bootOnce() throws Throwable {
        // No early activity: every sound heard comes from the ambience manager.
        Isolated.call(NaturalEncounterTest.class, true, "boot", config("main", "[spawning]\nearlyActivityMinDelayTicks = 72000\nearlyActivityMaxDelayTicks = 72000"));
    }

    static Path config(String name, String toml) throws IOException {
        Path file = dir.resolve(name + "/config/theoneoutside-common.toml");
        Files.createDirectories(file.getParent());
        Files.writeString(file, toml + "\n[client]\nenableWarningScreen = false\n");
        return dir.resolve(name);
    }

    static void boot(Path gameDir) throws Exception {
        game = Launcher.boot(gameDir);
    }

    static String run(String... lines) throws IOException {
        return Console.run(game, lines);
    }

    /** Ticks in steps until the text is printed (at most limit ticks); all that was printed. */
    static String tickUntil(int step, int limit, String text) throws IOException {
        StringBuilder out = new StringBuilder();
        for (int ticks = 0; ticks < limit && out.indexOf(text) < 0; ticks += step) out.append(run("tick " + step));
        return out.indexOf(text) < 0 ? fail("No " + text + " in " + limit + " ticks") : out.toString();
    }

    /** No natural One Outside, none to come (thunder); the player at the spawn looking north at midnight, just after a pass. */
    static ServerLevel calm(int score) throws IOException {
        ServerLevel level = game.player.m_284548_();
        run("/too debug clear", "/weather thunder", "/time set midnight", "/tp 0.5 64 0.5", "look 0.5 65.6 -20", "/too haunting set " + score,
                "tick " + (300 - level.m_46467_() % 300));
        return level;
    }

    /** A natural form aimed at the player, set up and added as the director does it. */
    static TheOneOutsideBaseEntity natural(Form form, double x, double z) {
        TheOneOutsideBaseEntity one = TheOneOutsideEncounterDirector.createForm(game.player.m_284548_(), form);
        one.m_7678_(x, 64, z, 0, 0);
        one.configureNatural(game.player);
        game.player.m_284548_().m_7967_(one);
        return one;
    }

    /** The horizontal distance from the spawn of the first One Outside of that type added. */
    static double distance(String out, String type) {
        Matcher m = Pattern.compile(ADDED + ":" + type + " id=\\d+ at (\\S+) 64.00 (\\S+)").matcher(out);
        return m.find() ? Math.hypot(Double.parseDouble(m.group(1)) - 0.5, Double.parseDouble(m.group(2)) - 0.5) : fail(out);
    }

    static int counter(String name) {
        Matcher m = Pattern.compile(name + "=(\\d+)").matcher(PlayerHauntingData.summary(game.player));
        return m.find() ? Integer.parseInt(m.group(1)) : fail(name);
    }

    @Test
    void directorSpawnsANaturalStalkAtNight() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(14);
        int appearances = counter("appearances");
        assertFalse(run("tick 2400").contains(ADDED), "thunder keeps stalks away");
        double distance = distance(run("/weather clear", "/time set midnight") + tickUntil(300, 9000, ADDED), "the_one_outside_stalker");
        assertTrue(distance > 39 && distance < 81, "distance " + distance);
        assertTrue(run("/too debug active").contains("Active natural encounter: form=STALKING_DISTANCE"));
        assertEquals(appearances + 1, counter("appearances"));
        // One natural encounter per level: the next pass keeps the first and discards the other.
        ServerLevel level = calm(0);
        run("tick 299");
        TheOneOutsideBaseEntity kept = natural(Form.STALKING_DISTANCE, 30.5, 0.5), extra = natural(Form.STALKING_DISTANCE, 0.5, 30.5);
        run("tick 1");
        assertTrue(kept.m_6084_() && extra.m_213877_() && TheOneOutsideEncounterDirector.activeInfo(level).startsWith("Active natural"));
    }

    @Test
    void gatesKeepNaturalActivityAway() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(14);
        run("/weather clear");
        String[][] gates = {{"/weather thunder", "stalkingAllowedNow", "/weather clear"},
                {"/gamemode creative", "currentPlayerValidForEncounters", "/gamemode survival"},
                {"/gamemode spectator", "currentPlayerValidForEncounters", "/gamemode survival"},
                {"/difficulty peaceful", "naturalActivityEnabledForLevel", "/difficulty normal"},
                {"dimension the_nether", "naturalActivityEnabledForLevel", "dimension overworld"}};
        for (String[] gate : gates) {
            assertTrue(run(gate[0], "/too debug active").contains(gate[1] + "=false") && run(gate[2], "/too debug active").contains(gate[1] + "=true"), gate[0]);
        }
        TheOneOutsideBaseEntity one = natural(Form.STALKING_DISTANCE, 30.5, 0.5);
        run("/difficulty peaceful", "tick 1", "/difficulty normal");
        assertTrue(one.m_213877_(), "gone on peaceful");
    }

    @Test
    void stalkerVanishesWhenApproachedOrLit() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(0);
        int ignored = counter("ignored");
        TheOneOutsideBaseEntity approached = natural(Form.STALKING_DISTANCE, 20.5, 0.5), lit = natural(Form.STALKING_DISTANCE, 0.5, 20.5),
                inDaylight = natural(Form.STALKING_DISTANCE, -19.5, 0.5);
        run("tick 40");
        assertTrue(approached.m_6084_() && lit.m_6084_() && Math.abs(approached.m_146908_() - 90.0F) < 1.0F, "faces the player");
        // The player within 12 blocks of one, a torch beside another, then daylight.
        run("/tp 10.5 64 0.5", "/setblock 1 64 20 torch", "tick 20");
        assertTrue(approached.m_213877_() && lit.m_213877_() && inDaylight.m_6084_());
        run("/time set noon", "tick 20", "/setblock 1 64 20 air");
        assertTrue(inDaylight.m_213877_() && counter("ignored") == ignored);
    }

    @Test
    void stalkerCountsOneSightingThenEndsIntoTheNextForm() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(0);
        int seen = counter("seen"), ignored = counter("ignored");
        TheOneOutsideBaseEntity watched = natural(Form.STALKING_DISTANCE, 0.5, 20.5);
        run("look 0.5 66 20.5", "tick 5");
        assertEquals(seen + 1, counter("seen"));
        // At stage 1 its end is a vanish; seen, it is not an ignored one.
        String out = run("tick 600");
        assertTrue(watched.m_213877_() && !out.contains(ADDED) && counter("ignored") == ignored && counter("seen") == seen + 1, out);
        // At stage 4, unseen, at night: a block stalk, a pre-chase (cleared before it becomes the chaser) or a vanish.
        run("/too haunting set 14", "look 0.5 65.6 -20");
        Set<String> forms = new HashSet<>();
        for (int ticks = 0; !forms.containsAll(Set.of("block_stalker", "pre_chase")); ticks += 50) {
            assertTrue(ticks < 60000, forms.toString());
            if (game.player.m_284548_().entityList().stream().noneMatch(e -> e instanceof TheOneOutsideBaseEntity)) {
                run("/time set midnight");
                natural(Form.STALKING_DISTANCE, 30.5, 0.5);
            }
            String step = run("tick 50");
            Matcher added = Pattern.compile(ADDED + ":the_one_outside_(\\w+)").matcher(step);
            while (added.find()) forms.add(added.group(1));
            if (step.contains("_pre_chase id=")) run("/too debug clear");
        }
        assertTrue(Set.of("stalker", "block_stalker", "pre_chase").containsAll(forms) && counter("ignored") > ignored, forms.toString());
    }

    @Test
    void blockStalkerWithoutCoverBecomesADistanceStalker() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(0);
        TheOneOutsideBaseEntity open = natural(Form.STALKING_BLOCK, 20.5, 0.5), covered = natural(Form.STALKING_BLOCK, 0.5, 20.5);
        String out = run("/setblock 1 64 20 oak_log", "tick 25", "/setblock 1 64 20 air");
        assertTrue(open.m_213877_() && covered.m_6084_() && out.contains(ADDED + ":the_one_outside_stalker id="), out);
        assertEquals(20.0, distance(out, "the_one_outside_stalker"), 1e-6);
    }

    @Test
    void preChaseFreezesThenBecomesTheChaser() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(0);
        TheOneOutsideBaseEntity pre = natural(Form.PRE_CHASE, 20.5, 0.5);
        String out = run("tick 24");
        assertFalse(pre.isPreChaseAnimationStarted());
        out += run("tick 1");
        assertTrue(pre.isPreChaseAnimationStarted() && !pre.isPreChaseFinalPoseHeld());
        out += run("tick 45");
        assertTrue(pre.isPreChaseFinalPoseHeld());
        out += run("tick 29");
        assertTrue(pre.m_6084_() && pre.m_20185_() == 20.5 && pre.m_20189_() == 0.5, "frozen");
        assertEquals(1, out.split("sound played: theoneoutside:entity.the_one_outside.pre_chase ", -1).length - 1, out);
        out = run("tick 1", "/too debug clear");
        assertTrue(pre.m_213877_() && distance(out, "the_one_outside_chaser") == 20.0, out);
    }

    @Test
    void ambienceFollowsWhereThePlayerIs() throws Throwable {
        if (Isolated.forward(this)) return;
        calm(14);
        // On the forest's open ground: wood cracks; no cave sound, no voice while nothing stalks him.
        String out = tickUntil(300, 9000, "entity.the_one_outside.wood_crack_0");
        assertFalse(out.contains("the_one_outside.cave ") || out.contains("the_one_outside.voice."), out);
        // Below y 50 under stone: cave sounds only.
        out = run("/setblock 0 40 0 air", "/setblock 0 41 0 air", "/tp 0.5 40 0.5") + tickUntil(300, 9000, "entity.the_one_outside.cave ");
        assertFalse(out.contains("wood_crack") || out.contains("ambience.random"), out);
        // None while a pre-chase stands near.
        out = run("/tp 0.5 64 0.5", "/too spawn pre_chase", "tick 1500", "/too vanish", "tick 20");
        assertFalse(Pattern.compile("the_one_outside\\.(ambience|wood|cave|voice|background)").matcher(out).find(), out);
    }

    @Test
    void hauntingCountsUpOverTime() throws Throwable {
        Isolated.call(NaturalEncounterTest.class, false, "hauntingOverTime", config("quiet", "[compatibility]\nenableNaturalSpawning = false"));
    }

    static void hauntingOverTime(Path gameDir) throws Exception {
        boot(gameDir);
        // Natural spawning off: only the player counts. A night counts once per day, however many passes it lasts; the first one too.
        run("/time set 13000", "tick 600");
        assertEquals(1, counter("nights"));
        run("tick 1200", "/time set 37000", "tick 300");
        assertEquals(2, counter("nights"));
        ServerPlayer player = game.player;
        var playTime = Stats.f_12988_.m_12902_(Stats.f_144255_);
        player.m_8951_().setValue(player, playTime, 4 * 24000 - 1);
        run("tick 1", "/give iron_ingot", "/give diamond", "dimension the_nether", "tick 300", "dimension overworld");
        assertTrue(run("/too haunting get").contains("Haunting score=8, stage=3, days=4, nights=2,"));
        // Days, appearances, seen, ignored and survived chases at their caps (4, 4, 3, 4, 3); a failed chase adds 5, uncapped.
        player.m_8951_().setValue(player, playTime, 20 * 24000);
        for (int i = 0; i < 10; i++) {
            PlayerHauntingData.recordAppearance(player, 0);
            PlayerHauntingData.recordSeen(player);
            PlayerHauntingData.recordIgnored(player);
            PlayerHauntingData.recordChaseSurvived(player);
        }
        assertEquals(24, PlayerHauntingData.score(player));
        PlayerHauntingData.recordChaseFailed(player);
        PlayerHauntingData.recordChaseFailed(player);
        assertEquals(34, PlayerHauntingData.score(player));
        // Config off: nothing comes at stage 4 at midnight; yet banished, a natural one is discarded at the next pass.
        assertFalse(run("/too haunting set 14", "/time set midnight", "tick 3000").contains(ADDED));
        ServerLevel level = player.m_284548_();
        for (boolean banished : new boolean[] {false, true}) {
            run("/too debug clear", "tick " + (299 - level.m_46467_() % 300));
            TheOneOutsideBaseEntity one = natural(Form.STALKING_DISTANCE, 30.5, 0.5);
            TheOneOutsideWorldData.get(level).setPermanentlyBanished(banished);
            run("tick 1");
            assertEquals(banished, one.m_213877_(), "banished " + banished);
        }
    }

    @Test
    void naturalChaseSequenceAtStageFour() throws Throwable {
        Isolated.call(NaturalEncounterTest.class, false, "chaseSequence", config("chase", "[spawning]\nearlyActivityMinDelayTicks = 20\n"
                + "earlyActivityMaxDelayTicks = 20\n[chase]\nnaturalChaseMinDelayTicks = 20\nnaturalChaseChancePerSecond = 1.0\n[sounds]\nenableSounds = false"));
    }

    static void chaseSequence(Path gameDir) throws Exception {
        boot(gameDir);
        // First pass: early activity (sounds off: the subtle fog), then, no stalk due yet, the chase sequence 10 to 22 blocks out.
        String out = run("/too haunting set 14", "/time set midnight", "tick 300");
        double distance = distance(out, "the_one_outside");
        assertTrue(out.contains("StartEncounterEffectsPacket") && distance > 9 && distance < 23, out);
        ServerLevel level = game.player.m_284548_();
        assertTrue(TheOneOutsideEncounterDirector.activeInfo(level).startsWith("Active natural encounter: form=IDLE, sequenceActive=true,"));
        // The server stops: the level unloads, and its tracking with it.
        run("stop");
        assertEquals("No active natural encounter.", TheOneOutsideEncounterDirector.activeInfo(level));
    }
}
