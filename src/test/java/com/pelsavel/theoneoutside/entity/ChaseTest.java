/*
 * Runs the chase behaviour end to end by driving a booted game through console lines and then
 * checking both the printed output and the entities' state. The game is booted once and shared by
 * every test, so entities, items and haunting counts carry over from one test to the next; `scene`
 * is what puts things back to a known start. `scene` rewrites the config from the text captured at
 * boot, reloads it, removes every One Outside, clears cross protection, respawns the player and
 * sets night. The other helpers build on that state: they spawn a form, find it, and read haunting
 * counts. Each test first returns when `Isolated.forward` says so; otherwise it calls `scene`
 * before spawning anything.
 */
package com.pelsavel.theoneoutside.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsavel.theoneoutside.Console;
import com.pelsavel.theoneoutside.Isolated;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity.Form;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.item.ModItems;
import com.pelsavel.theoneoutside.world.BlessedCrossProtection;
import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import net.minecraft.core.BlockPos;
import net.minecraft.stats.Stats;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The chase jobs typed at the launcher's console, in survival at night on the flat world; one boot for the class. */
class ChaseTest {
    @TempDir
    static Path dir;
    static Launcher game;
    /**
     * The config text as it was right after boot; each `scene` edits a fresh copy of it, so one
     * scene's overrides never leak into the next.
     */
    static String defaults;

    @BeforeAll
    static void bootOnce() throws Throwable {
        // Hands the method name "boot" and the temp dir to `Isolated.call`, which leads to `boot`
        // below receiving a game directory.
        Isolated.call(ChaseTest.class, true, "boot", dir);
    }

    static void boot(Path gameDir) throws Exception {
        // `scene` writes the config under `dir`, so it must name the booted game's directory.
        dir = gameDir;
        game = Launcher.boot(gameDir);
        // Read after `Launcher.boot`, so it holds the file as the game left it on startup.
        defaults = Files.readString(gameDir.resolve("config/theoneoutside-common.toml"));
    }

    /** Console lines through Launcher.run; all they printed, the host's lines included. */
    static String run(String... lines) throws Exception {
        return Console.run(game, lines);
    }

    /** The toml with these "key = value" lines reloaded; no The One Outside or cross protection; the player respawned; night. */
    static void scene(String... config) throws Exception {
        String toml = defaults;
        // The key is the text before the first space, used as a regex. `(?m)` lets `^` and `$`
        // match each line, and the captured indentation is kept. For example, "allowBreakDoors =
        // false" turns a line "  allowBreakDoors = true" into "  allowBreakDoors = false". Only
        // the first match is replaced, and a key that is not found leaves the text unchanged.
        for (String line : config) toml = toml.replaceFirst("(?m)^(\\s*)" + line.split(" ")[0] + " = .*$", "$1" + line);
        Files.writeString(dir.resolve("config/theoneoutside-common.toml"), toml);
        // Every registered config is reloaded from the config directory, so the new values take
        // effect without a reboot.
        ModLoadingContext.get().getConfigs().forEach(c -> c.load(dir.resolve("config")));
        game.player.m_284548_().entityList().stream().filter(e -> e instanceof TheOneOutsideBaseEntity).forEach(Entity::m_146870_);
        BlessedCrossProtection.clear(game.player);
        // When `m_6084_` holds, the player is killed before the respawn; otherwise "tick 0" fills
        // that slot, and the command list keeps the same steps.
        run("tick 1", game.player.m_6084_() ? "/kill" : "tick 0", "respawn", "tick 1", "/gamemode survival", "/difficulty normal", "/time set night");
    }

    /**
     * Skips entities for which `m_213877_` holds and returns null when none is left; callers
     * dereference the result straight away.
     */
    static TheOneOutsideBaseEntity one() {
        return (TheOneOutsideBaseEntity) game.player.m_284548_().entityList().stream()
                .filter(e -> e instanceof TheOneOutsideBaseEntity && !e.m_213877_()).findFirst().orElse(null);
    }

    /** /too spawn WHAT, then the player dx blocks east of it. */
    static TheOneOutsideBaseEntity spawn(String what, double dx) throws Exception {
        run("/too spawn " + what);
        var one = one();
        // Locale.ROOT keeps a dot as the decimal mark. With dx 20 and the entity at x 3.5, this
        // sends "/tp 23.50 64.00 …" at the entity's Z.
        run(String.format(Locale.ROOT, "/tp %.2f 64.0 %.2f", one.m_20185_() + dx, one.m_20189_()));
        return one;
    }

    /** A count of /too haunting get. */
    static int haunting(String key) {
        // The whole summary is replaced by the digits after "key="; `\b` stops a longer name that
        // merely ends in the key from matching. If the key is absent, the summary stays unchanged
        // and `parseInt` throws.
        return Integer.parseInt(PlayerHauntingData.summary(game.player).replaceAll(".*\\b" + key + "=(\\d+).*", "$1"));
    }

    /**
     * Prints the three coordinates with two decimals, in the form the launcher's "look" line
     * takes.
     */
    static String look(Vec3 at) {
        return String.format(Locale.ROOT, "look %.2f %.2f %.2f", at.f_82479_, at.f_82480_, at.f_82481_);
    }

    @Test
    void chaserStrikesKillsAndHauntsAfterRespawn() throws Throwable {
        // When `forward` returns true, the body is skipped in this context.
        if (Isolated.forward(this)) return;
        scene();
        var chaser = spawn("chasing", 20);
        double x = chaser.m_20185_();
        // Taken before the chase so that the death can be checked to add exactly 5.
        int score = PlayerHauntingData.score(game.player);
        var player = game.player;
        String out = run("tick 30");
        // Turned east to him, 30 steps of 0.52 on, blinding him, screaming from 12 to 27 ticks in.
        assertTrue(player.m_6084_() && out.contains("sound played: theoneoutside:entity.the_one_outside.chase_scream (hostile)"), out);
        // The yaw must sit within 0.5 of -90. With the chaser starting at x 3.5, x must end within
        // 0.6 of 19.1.
        assertTrue(player.m_21124_(MobEffects.f_19610_) != null && Math.abs(chaser.m_146908_() + 90) < 0.5F
                && Math.abs(x + 15.6 - chaser.m_20185_()) < 0.6);
        out = run("tick 15");
        assertTrue(out.contains("[death] Player died (mob, by theoneoutside:the_one_outside_chaser)") && chaser.isVanishingState()
                && PlayerHauntingData.score(player) == score + 5, out);
        // Captured while the player is dead; after respawning, "/too haunting get" must print this
        // same text, so a respawn leaves the haunting data as it was.
        String summary = PlayerHauntingData.summary(player);
        out = run("tick 20", "respawn", "/too haunting get");
        assertTrue(out.contains("entity removed: theoneoutside:the_one_outside_chaser") && out.contains("Haunting " + summary), out);
    }

    /** Whether a chaser, the player 6 blocks east of it, broke these blocks (lower, upper) set 3 blocks before him. */
    static boolean breaks(String... blocks) throws Exception {
        // The player stands 6 blocks east, so the blocks set 3 blocks west of him lie midway on
        // the chaser's path.
        var chaser = spawn("chasing", 6);
        BlockPos at = game.player.m_20183_().m_7918_(-3, 0, 0);
        // `blocks[y]` goes y blocks up: a door pair fills the lower and upper block, and a single
        // block fills only the lower one.
        for (int y = 0; y < blocks.length; y++) run("/setblock ~-3 ~" + y + " ~ " + blocks[y]);
        String out = run("tick 8");
        boolean broken = out.contains("level event 2001 at " + at.m_123344_());
        // Each height that was set must be in the state `m_60795_` tests exactly when the break
        // event was printed, so both halves of a door agree.
        for (int y = 0; y < blocks.length; y++) assertEquals(broken, game.player.m_284548_().m_8055_(at.m_7918_(0, y, 0)).m_60795_(), out);
        // Stopped against what stays; through what broke.
        assertTrue(chaser.m_20185_() < at.m_123341_() || broken && chaser.m_20185_() > at.m_123341_() - 0.6, out);
        // Both heights are cleared even when only one was set, so the next case starts on open
        // ground.
        run("/setblock ~-3 ~ ~ air", "/setblock ~-3 ~1 ~ air");
        return broken;
    }

    @Test
    void chaserBreaksDoorsTrapdoorsLeavesWindowsButNotIronDoors() throws Throwable {
        if (Isolated.forward(this)) return;
        String door = "oak_door oak_door[half=upper]", iron = "iron_door iron_door[half=upper]";
        // Each pair is a config line for `scene` and the blocks for `breaks`. The first seven, up
        // to the iron door with `allowBreakIronDoors = true`, must break; the last four must hold.
        String[][] cases = {{"", door}, {"", "oak_trapdoor"}, {"", "oak_leaves"}, {"", "glass"}, {"", "glass_pane"},
                {"", "black_stained_glass_pane"}, {"allowBreakIronDoors = true", iron}, // broken; kept:
                {"", iron}, {"allowBreakDoors = false", door}, {"allowBreakTrapdoors = false", "oak_trapdoor"}, {"allowBreakWindows = false", "glass_pane"}};
        for (int i = 0; i < cases.length; i++) {
            scene(cases[i][0]);
            // `split(" ")` turns a door's string into its lower and upper states.
            assertEquals(i < 7, breaks(cases[i][1].split(" ")), String.join(" ", cases[i]));
        }
    }

    @Test
    void chaserClimbsTheWallToThePlayer() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        var chaser = spawn("chasing", 5);
        // A stone wall 4 high and 5 thick 3.5 blocks ahead of him; the player on it, out of reach from its face.
        for (int dx = -1; dx <= 3; dx++) for (int dy = 0; dy < 4; dy++) run("/setblock ~" + dx + " ~" + dy + " ~ stone");
        // Puts the player 2 blocks further east and 4 up, on top of the wall, so the assertion's
        // `top >= 68.0` means the chaser rose 4 blocks from y 64.
        run("/tp ~2 ~4 ~");
        boolean climbed = false;
        double top = 0;
        // At most 40 single ticks, stopping early once `m_6084_` is false for the player; `top`
        // keeps the chaser's highest `m_20186_` seen.
        for (int i = 0; i < 40 && game.player.m_6084_(); i++, top = Math.max(top, chaser.m_20186_())) {
            // It is enough for any one tick's debug line to show wall climbing.
            climbed |= run("tick 1", "/too debug nearest").contains(", wallClimbing=true,");
        }
        assertTrue(climbed && top >= 68.0 && !game.player.m_6084_(), "top " + top);
    }

    @Test
    void playerHitsAreRefusedOtherDamageIsNotAndPeacefulRemoves() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        var chaser = spawn("chasing", 3);
        // Aims 2 blocks above the chaser's `m_20182_`, attacks, and then kills it by command.
        String out = run(look(chaser.m_20182_().m_82520_(0, 2, 0)), "attack", "/kill @e[type=theoneoutside:the_one_outside_chaser]");
        // The player's hit is refused at full 40 health, yet the `/kill` command still removes it.
        assertTrue(out.contains("Player attacks theoneoutside:the_one_outside_chaser id=" + chaser.m_19879_() + " for 1.0: hit not taken "
                + "(health 40.0 of 40.0)") && out.contains("Killed theoneoutside:the_one_outside_chaser") && !chaser.m_6084_(), out);
        var other = spawn("chasing", 30);
        // A single tick on peaceful is enough to remove the second chaser.
        out = run("/difficulty peaceful", "tick 1", "/difficulty normal");
        assertTrue(out.contains("entity removed: theoneoutside:the_one_outside_chaser id=" + other.m_19879_()), out);
    }

    @Test
    void killedMidChaseItSendsItsStopPacketsOnce() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        spawn("chasing", 20);
        // The chaser is killed 5 ticks into the chase; the 30 ticks after that give any repeated
        // packets time to be printed.
        String out = run("tick 5", "/kill @e[type=theoneoutside:the_one_outside_chaser]", "tick 30");
        for (String stop : new String[] {"StopChaseFocusPacket", "StopEncounterEffectsPacket", "StopChaseEffectsPacket"}) {
            // With a limit of -1 trailing empties are kept, so a length of 2 means the packet name
            // appears exactly once.
            assertEquals(2, out.split(stop, -1).length, out);
        }
    }

    @Test
    void chaseSequenceCinematicFromLookToChaser() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        run("/too spawn chase_sequence");
        var idle = one();
        int seen = haunting("seen");
        // Looking at the focus point for 4 ticks is not enough to trigger the cinematic.
        String out = run(look(idle.getCinematicFocusPosition()), "tick 4");
        assertFalse(idle.isCinematicTriggered() || out.contains("StartChaseFocusPacket"), out);
        // The 25th tick of looking triggers it: the pre_chase sound, the focus packet and one more
        // "seen".
        out = run("tick 1", "tick 24");
        assertTrue(out.contains("sound played: theoneoutside:entity.the_one_outside.pre_chase (hostile)") && out.contains("StartChaseFocusPacket"), out);
        assertTrue(idle.isCinematicTriggered() && !idle.isPreChaseAnimationStarted() && haunting("seen") == seen + 1);
        // Output is appended from here on, so the next checks count over the whole cinematic.
        out += run("tick 1", "tick 45", "view");
        assertTrue(idle.isPreChaseAnimationStarted() && idle.isPreChaseFinalPoseHeld() && out.contains("; fov 38.5"), out);
        out += run("tick 30");
        // A length of 2 means the pre_chase sound played only once over the 100 ticks since the
        // trigger, after which the idle form is replaced by a chaser aimed at this player.
        assertTrue(out.split("pre_chase \\(hostile\\)", -1).length == 2 && out.contains("StopChaseFocusPacket") && idle.m_213877_()
                && one().getForm() == Form.CHASING && game.player.m_20148_().equals(one().getTargetPlayerId()), out);
    }

    @Test
    void forcedTriggerFollowsItsSwitchAndLosingTheTargetVanishes() throws Throwable {
        if (Isolated.forward(this)) return;
        // Chance 1.0 with forcing off: looking straight up for 300 ticks must not trigger it.
        scene("forcedPreChaseChancePerSecond = 1.0", "canForcePreChaseWithoutLook = false");
        run("/too spawn chase_sequence", "look 0.5 100 0.5", "tick 300");
        assertFalse(one().isCinematicTriggered());
        // Only the chance is set here, so `canForcePreChaseWithoutLook` is back to its value in
        // `defaults`.
        scene("forcedPreChaseChancePerSecond = 1.0");
        run("/too spawn chase_sequence", "look 0.5 100 0.5");
        var idle = one();
        String out = "";
        while (!idle.isCinematicTriggered() && idle.getLifeTicks() < 250) out += run("tick 1");
        // Rolled once a second from its random delay (80 to 240 ticks) on; a chance of 1 fires at once.
        assertTrue(idle.getLifeTicks() >= 80 && idle.getLifeTicks() % 20 == 0 && out.contains("StartChaseFocusPacket"), out);
        run("tick 10");
        assertTrue(game.client.f_91074_.m_146909_() > -80.0F, "the camera turns to it");
        // Moves the player about 200 blocks away; one tick later the idle form has lost its
        // target.
        out = run("/tp 200.5 64 0.5", "tick 1");
        assertTrue(idle.isVanishingState() && out.contains("StopChaseFocusPacket"), out);
        // The vanish runs to removal within 20 ticks.
        assertTrue(run("tick 20").contains("entity removed: theoneoutside:the_one_outside id=" + idle.m_19879_()));
    }

    /** The chaser of a natural chase sequence (not debug-spawned) placed as the director does, after its cinematic. */
    static TheOneOutsideBaseEntity naturalChaser() throws Exception {
        var player = game.player;
        var idle = TheOneOutsideEncounterDirector.createForm(player.m_284548_(), Form.IDLE);
        // Placed 12 blocks east of the spawn, on the same row the player stands on.
        idle.m_7678_(12.5, 64, 0.5, 90, 0);
        idle.configureNatural(player);
        idle.beginChaseSequenceWaiting(player);
        player.m_284548_().m_7967_(idle);
        // 105 ticks of looking covers the cinematic timed in the test above: 25 to trigger, 46 to
        // the final pose and 30 held, 4 + 1 + 24 + 1 + 45 + 30.
        run(look(idle.getCinematicFocusPosition()), "tick 105");
        assertTrue(one().getForm() == Form.CHASING && !one().isDebugSpawned());
        return one();
    }

    @Test
    void naturalChaserFromSixtyBlocksAwayComesToStrike() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        var idle = TheOneOutsideEncounterDirector.createForm(game.player.m_284548_(), Form.IDLE);
        // Sixty blocks east; `transitionToChaser` skips the cinematic and goes straight to the
        // chase.
        idle.m_7678_(60.5, 64, 0.5, 90, 0);
        idle.configureNatural(game.player);
        game.player.m_284548_().m_7967_(idle);
        idle.transitionToChaser();
        var chaser = one();
        String out = run("tick 200");
        // Within 200 ticks the chaser has reached the player, ending below x 5, and killed him.
        assertTrue(out.contains("[death] Player died (mob, by theoneoutside:the_one_outside_chaser)") && chaser.m_20185_() < 5, out);
    }

    @Test
    void naturalChaserEndsOnItsTimerInLightOrWhenStuck() throws Throwable {
        if (Isolated.forward(this)) return;
        // Hits of 1 leave the player alive, so the chase can run out on its timer.
        scene("chaseOneShotDamage = 1.0");
        var chaser = naturalChaser();
        int survived = haunting("chasesSurvived"), failed = haunting("chasesFailed");
        // Strikes of 1 at least 20 ticks apart, screams 60 to 120 apart, till his timer ends.
        int hit = -100, scream = -100;
        for (int t = 0; !chaser.isVanishingState(); t++) {
            float health = game.player.getHealth();
            if (run("tick 1").contains("chase_scream (hostile)")) {
                assertTrue(scream < 0 || t - scream >= 60 && t - scream <= 121, "scream " + t);
                scream = t;
            }
            if (game.player.getHealth() < health) {
                assertTrue(t - hit >= 20 && health - game.player.getHealth() == 1.0F, "hit " + t);
                hit = t;
            }
        }
        assertTrue(hit > 0 && scream > 0 && game.player.m_6084_() && chaser.getLifeTicks() >= chaser.getMaxLifeTicks());
        // Ending on the timer with the player alive counts one survived chase and no failed one.
        assertTrue(haunting("chasesSurvived") == survived + 1 && haunting("chasesFailed") == failed);

        scene("enableChaseWallClimbing = false");
        chaser = naturalChaser();
        run("/tp 18.5 64 0.5");
        // A six-high obsidian column at x 16 stands between the chaser at 12.5 and the player at
        // 18.5; with climbing off, it cannot get past.
        for (int y = 64; y < 70; y++) run("/setblock 16 " + y + " 0 obsidian");
        run("tick 140");
        assertFalse(chaser.isVanishingState());
        // Still there after 140 ticks but vanishing by 180, so the stuck check ends it within that
        // window.
        run("tick 40");
        assertTrue(chaser.isVanishingState() && game.player.m_6084_(), "stuck");

        scene();
        chaser = naturalChaser();
        // Glowstone 2 blocks south of the chaser's block ends the chase within one tick.
        run("/setblock " + chaser.m_20183_().m_123341_() + " 64 " + (chaser.m_20183_().m_123343_() + 2) + " glowstone", "tick 1");
        assertTrue(chaser.isVanishingState(), "in light");
    }

    @Test
    void blessedCrossDrivesOffTheChaserOnceWhileProtected() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        // After 5 ticks with no chaser, the cross is still held and still whole.
        run("/give minecraft:diamond", "/give theoneoutside:blessed_cross", "hotbar 1", "tick 5");
        var player = game.player;
        assertEquals(1, player.m_21205_().getCount(), "held through the hotbar; no chaser, nothing used");
        var chaser = spawn("chasing", 12);
        // One tick after a chaser appears 12 blocks away, the held cross drives it off and starts
        // 2400 ticks of protection.
        String out = run("tick 1", "/too debug active");
        assertTrue(chaser.isVanishingState() && out.contains("[action bar to Player] The Blessed Cross burns cold.")
                && out.contains("sound played: minecraft:block.amethyst_block.chime (players)")
                && out.contains("particles sent: minecraft:soul_fire_flame x12")
                && out.contains("blessedCrossProtectionActive=true, blessedCrossProtectionRemainingTicks=2400,"), out);
        // The cross is used up and put on cooldown; the effect that the first test checks for is
        // absent, and the use stat counts 1.
        assertTrue(player.m_21205_().isEmpty() && player.m_36335_().isOnCooldown(ModItems.BLESSED_CROSS.get())
                && player.m_21124_(MobEffects.f_19610_) == null && player.m_8951_().m_13015_(Stats.f_12982_.m_12902_(ModItems.BLESSED_CROSS.get())) == 1);
        spawn("chasing", 12);
        out = run("tick 25");
        // While the protection lasts, a second chaser brings no second message, and the player
        // lives.
        assertTrue(!out.contains("burns cold") && player.m_6084_() && !player.m_36335_().isOnCooldown(ModItems.BLESSED_CROSS.get()), out);

        // The protection over, the used-up cross drives off nothing.
        player.m_284548_().entityList().stream().filter(e -> e instanceof TheOneOutsideBaseEntity).forEach(Entity::m_146870_);
        BlessedCrossProtection.clear(player);
        chaser = spawn("chasing", 12);
        out = run("tick 1");
        // With the protection cleared and no cross left in hand, a new chaser stays and nothing
        // "burns cold".
        assertFalse(chaser.isVanishingState() || out.contains("burns cold"), out);
    }

    @Test
    void spawnEggSpawnsTheOneOutsideOnTheClickedFace() throws Throwable {
        if (Isolated.forward(this)) return;
        scene();
        // The first use aims just below the top face of the block at 0.5 63 3.5; the second aims
        // at y 100.
        String out = run("/give theoneoutside:the_one_outside_spawn_egg 2", "hotbar 0", "look 0.5 63.9 3.5", "use", "look 0.5 100 0.5", "use");
        // Exactly one entity is added, on top of that face at 0.50 64.00 3.50, and one of the two
        // eggs is left.
        assertTrue(out.contains("entity added: theoneoutside:the_one_outside id=") && out.contains(" at 0.50 64.00 3.50\n")
                && out.split("entity added").length == 2 && game.player.m_21205_().getCount() == 1, out);
    }
}
