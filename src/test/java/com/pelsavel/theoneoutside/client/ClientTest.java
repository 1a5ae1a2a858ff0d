/*
 * Tests the client side through one Launcher booted in an Isolated copy. bootOnce boots it with
 * keep, and each test begins with Isolated.forward, so its body runs in that copy against the
 * shared static game. Tests send packets through ModMessages or /too commands, advance ticks, and
 * parse the printed view with numbers. Config values are set directly on TheOneOutsideConfig.SPEC
 * and stay set across tests on that boot, so some tests switch them back at their end. The warning
 * test instead boots its own copy in a separate directory.
 */
package com.pelsavel.theoneoutside.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsavel.theoneoutside.Console;
import com.pelsavel.theoneoutside.Isolated;
import com.pelsavel.theoneoutside.client.model.TheOneOutsideBlockbenchAnimations;
import com.pelsavel.theoneoutside.client.screen.WarningScreen;
import com.pelsavel.theoneoutside.client.sound.TheOneOutsideMusicController;
import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.network.ModMessages;
import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Pattern;
import net.minecraft.world.entity.Entity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client side as the launcher joins it: packets, warning screen, effects, focus, music, model and renderer. Text pixels are never checked (fonts may be missing). */
class ClientTest {
    @TempDir
    static Path dir;
    /**
     * Only boot, run inside an isolated copy, sets this field; in the class JUnit loads it stays
     * null, which is why test bodies must run after forward.
     */
    static Launcher game;

    @BeforeAll
    static void bootOnce() throws Throwable {
        // keep is true, so this copy is stored and every later Isolated.forward runs test bodies
        // inside it, against the game booted here.
        Isolated.call(ClientTest.class, true, "boot", dir.resolve("main"));
    }

    static void boot(Path gameDir) throws Exception {
        game = Launcher.boot(gameDir);
    }

    static String run(String... lines) throws Exception {
        return Console.run(game, lines);
    }

    /** The decimal numbers on the last printed line starting with label. */
    static double[] numbers(String out, String label) {
        // reduce keeps the last matching line, so a label printed by an earlier view in the same
        // output is ignored. If nothing matches, the whole output becomes the failure message.
        String line = out.lines().filter(l -> l.startsWith(label)).reduce((a, b) -> b).orElseThrow(() -> new AssertionError(out));
        // Only numbers with a decimal point are taken, so bare integers on the line are skipped;
        // for example "x 3 y -1.50 z 2.25" gives [-1.5, 2.25].
        return Pattern.compile("-?\\d+\\.\\d+").matcher(line).results().mapToDouble(m -> Double.parseDouble(m.group())).toArray();
    }

    static void config(String path, Object value) {
        // The dotted path, such as environment.enableFogEffects, is split into the list of keys
        // that the config's set takes; tests read the change on the next ticks without rebooting.
        TheOneOutsideConfig.SPEC.getConfig().set(List.of(path.split("\\.")), value);
    }

    static TheOneOutsideBaseEntity spawn(String line) throws Exception {
        run(line);
        // This returns the first matching entity for which m_6084_ holds, which is not necessarily
        // the one just spawned, so tests vanish each spawn before the next.
        for (Entity entity : game.player.m_284548_().entityList()) if (entity instanceof TheOneOutsideBaseEntity one && one.m_6084_()) return one;
        throw new AssertionError("nothing spawned by " + line);
    }

    @Test
    void warningScreenAtLoginContinueResetLeave() throws Throwable {
        // This test is not forwarded. It boots warning in a new copy with its own directory, so no
        // marker file exists yet and the screen opens at login.
        Isolated.call(ClientTest.class, false, "warning", dir.resolve("warning"));
    }

    static void warning(Path gameDir) throws Exception {
        boot(gameDir);
        assertTrue(game.client.f_91080_ instanceof WarningScreen);
        String out = run("view");
        assertTrue(out.contains("screen: WarningScreen: THE ONE OUTSIDE | WARNING | The One Outside contains loud sounds")
                && out.contains(" | CONTINUE | LEAVE"), out);
        // Pressing CONTINUE writes this marker, and while it exists sendWarning opens no screen.
        // /too warning reset deletes it, so the next sendWarning shows the screen again.
        Path marker = gameDir.resolve("config/theoneoutside_warning_accepted.txt");
        assertTrue(run("click CONTINUE").contains("Pressed CONTINUE on WarningScreen; screen now none") && Files.exists(marker));
        ModMessages.sendWarning(game.player);
        run("tick 1");
        assertNull(game.client.f_91080_);
        assertTrue(run("/too warning reset").contains("Reset The One Outside warning screen.") && !Files.exists(marker));
        ModMessages.sendWarning(game.player);
        out = run("tick 1", "click LEAVE");
        // LEAVE returns to the title screen, saves and unloads the overworld and stops the game.
        // It writes no marker, and both client world fields end up null.
        assertTrue(out.contains("Pressed LEAVE on WarningScreen; screen now TitleScreen\nPlayer left the game\nSaved the world.\n")
                && out.contains("[minecraft:overworld] level unloaded") && game.stopped, out);
        assertTrue(game.client.f_91073_ == null && game.client.f_91074_ == null && !Files.exists(marker));
    }

    @Test
    void environmentEffectsInViewThenFading() throws Throwable {
        if (Isolated.forward(this)) return;
        config("environment.enableEnvironmentEffects", true);
        config("environment.enableFogEffects", true);
        // A chance of 1.0 makes the red-sky flash certain during the chase. Equal minimum and
        // maximum fix the flash length at 200 ticks and the text delay at 20.
        config("environment.redSkyFlashChanceChase", 1.0);
        config("environment.redSkyFlashMinTicks", 200);
        config("environment.redSkyFlashMaxTicks", 200);
        config("environment.maxCameraShakeIntensity", 0.25);
        config("environment.hallucinationTextMinDelayTicks", 20);
        config("environment.hallucinationTextMaxDelayTicks", 20);
        // This is recorded before any effect, so after the fade the fog colour line can be
        // compared exactly with it.
        String base = run("tick 1", "view").lines().filter(line -> line.startsWith("fog colour: ")).findFirst().orElseThrow(); // the game's own
        String out = run("/too effects start", "tick 40", "view");
        double[] fog = numbers(out, "fog: "), colour = numbers(out, "fog colour: "), camera = numbers(out, "camera: ");
        assertTrue(out.contains("(set by a listener)") && fog[0] > 0.2 && fog[1] > 12 && fog[1] < 24, out); // chase stage: toward 12
        assertTrue(colour[0] > colour[1] && colour[0] > colour[2], out); // the red-sky flash over the darkened fog
        // Roll is read on two successive ticks and the absolute values are summed, so a shake that
        // passes near zero on one frame still counts.
        assertTrue(Math.abs(camera[2]) + Math.abs(numbers(run("tick 1", "view"), "camera: ")[2]) > 0.01, out); // roll shaking
        assertFalse(out.contains("GUI texts last frame: none"), out);
        assertTrue(run("/too anomaly test", "tick 1", "view").contains("{minecraft:block="));
        // After stop, 120 ticks is long enough for the fog planes, fog colour, roll and GUI texts
        // all to be back to the game's own values.
        out = run("/too effects stop", "tick 120", "view");
        assertTrue(out.contains("fog: near 0.00 far 64.00 (the game's own)") && out.contains(base + "\n")
                && out.contains("roll 0.00") && out.contains("GUI texts last frame: none"), out);

        // Fog switched off: the planes stay the game's own while the shake still runs; all effects off: nothing is sent.
        config("environment.enableFogEffects", false);
        out = run("/too effects start", "tick 20", "view");
        // With fog effects off, the fog planes stay the game's own, yet the chase still reports
        // active.
        assertTrue(out.contains("fog: near 0.00 far 64.00 (the game's own)") && TheOneOutsideEnvironmentController.isChaseActive(), out);
        run("/too effects stop", "tick 120");
        config("environment.enableEnvironmentEffects", false);
        // With all environment effects off, /too effects start sends no packet and starts no
        // encounter. Both flags are set back on for later tests on the same boot.
        out = run("/too effects start", "tick 20");
        assertFalse(out.contains("[packet]") || TheOneOutsideEnvironmentController.isEncounterActive(), out);
        config("environment.enableEnvironmentEffects", true);
        config("environment.enableFogEffects", true);
    }

    @Test
    void focusTurnsTheViewAndEasesTheFov() throws Throwable {
        if (Isolated.forward(this)) return;
        TheOneOutsideBaseEntity one = spawn("/too spawn");
        // The player first faces east, away from the entity spawned six blocks south. A yaw near 0
        // after 24 ticks therefore shows that the focus turned the view.
        run("look 20 65.6 0.5");
        ModMessages.sendChaseFocus(game.player, one, 60);
        double[] camera = numbers(run("tick 24", "view"), "camera: ");
        assertEquals(0.0, camera[0], 1.0); // yaw toward the entity, south
        assertTrue(camera[1] < -5 && camera[3] < 45, "camera " + List.of(camera[1], camera[3])); // up at the head; fov toward 70 x 0.55
        ModMessages.stopChaseFocus(game.player);
        // Five ticks after stop, the fov lies between the focused value and 70, so it is easing
        // back. After 20 more ticks it is exactly 70 and the controller reports inactive.
        double fov = numbers(run("tick 5", "view"), "camera: ")[3];
        assertTrue(fov > camera[3] && fov < 70, "fov " + fov);
        assertEquals(70.0, numbers(run("tick 20", "view"), "camera: ")[3]);
        assertFalse(TheOneOutsideFocusController.isActive());

        // The entity gone mid-focus: the zoom eases back rather than snapping.
        ModMessages.sendChaseFocus(game.player, one, 60);
        // The entity is removed 20 ticks into the focus. Two ticks later the focus is still active
        // with fov below 70, and 20 ticks after that it has eased back to 70 and ended.
        fov = numbers(run("tick 20", "/too vanish", "tick 2", "view"), "camera: ")[3];
        assertTrue(TheOneOutsideFocusController.isActive() && fov < 70, "fov " + fov);
        assertEquals(70.0, numbers(run("tick 20", "view"), "camera: ")[3]);
        assertFalse(TheOneOutsideFocusController.isActive());
    }

    @Test
    void musicAfterItsDelayStopsAndPausesWhileAnEntityExists() throws Throwable {
        if (Isolated.forward(this)) return;
        // The volume of 0.30 in this expected line comes from the customMusicVolume value set
        // below.
        String music = "[sound] play theoneoutside:music.general_looped at 0.00 0.00 0.00 volume 0.30";
        String stop = "[sound] stop theoneoutside:music.general_looped";
        config("client.enableCustomBackgroundMusic", false);
        run("tick 1"); // switched off: the cycle starts anew when switched on
        config("client.customMusicInitialDelayMinTicks", 10);
        config("client.customMusicInitialDelayMaxTicks", 10);
        // Equal bounds give fixed phases: a 10-tick initial delay, then 30 ticks playing and 20
        // ticks silent.
        for (String bound : new String[] {"Min", "Max"}) {
            config("client.customMusic" + bound + "PlayTicks", 30);
            config("client.customMusic" + bound + "SilentTicks", 20);
        }
        config("client.customMusicVolume", 0.3);
        config("client.enableCustomBackgroundMusic", true);
        // The trace after enabling is: no play through tick 9, play on tick 10, no stop for 29
        // ticks, stop on the 30th, silence for 19 ticks, and play again on the 20th.
        assertFalse(run("tick 9").contains(music));
        assertTrue(run("tick 1").contains(music));
        assertFalse(run("tick 29").contains(stop));
        assertTrue(run("tick 1").contains(stop));
        assertFalse(run("tick 19").contains(music));
        assertTrue(run("tick 1").contains(music));
        // A spawned entity stops the music within one tick and pauses the cycle. After /too
        // vanish, the music does not return for 19 ticks and plays on the 20th.
        String out = run("/too spawn", "tick 1");
        assertTrue(out.contains(stop) && TheOneOutsideMusicController.isPausedForEncounter(), out);
        assertFalse(run("/too vanish", "tick 19").contains(music));
        assertTrue(run("tick 1").contains(music));

        // Vanilla music starts after its quiet spell unless switched off, and is then stopped within 40 ticks.
        config("client.disableVanillaMusic", false);
        assertTrue(run("tick 100").contains("[sound] play minecraft:music.game"));
        config("client.disableVanillaMusic", true);
        assertTrue(run("tick 40").contains("[sound] stop minecraft:music.game"));
        config("client.enableCustomBackgroundMusic", false);
        out = run("tick 60", "view");
        // Once custom music is off, the view after 60 ticks lists no positioned custom track.
        assertFalse(out.contains("theoneoutside:music.general_looped at"), out);
    }

    @Test
    void modelBakesAndRendersAtTheConfiguredSize() throws Throwable {
        if (Isolated.forward(this)) return;
        spawn("/too spawn");
        String out = run("tick 1", "view");
        // The baked model must report 504 vertices. Raising renderHeight from 4.2 to 8.4 must
        // double the fifth number on the entities-drawn line and leave the fourth unchanged; 4.2
        // is then set again for later checks.
        assertTrue(out.contains(": theoneoutside:textures/entity/the_one_outside_3d.png, 504 vertices spanning "), out);
        double[] size = numbers(out, "entities drawn: ");
        config("client.renderHeight", 8.4);
        double[] tall = numbers(run("tick 1", "view"), "entities drawn: ");
        config("client.renderHeight", 4.2);
        assertEquals(2 * size[4], tall[4], 0.02);
        assertEquals(size[3], tall[3], 0.02);
        run("/too vanish", "tick 1");

        // A chaser climbing the wall between him and the player is drawn turned 90 degrees, lying along the wall.
        spawn("/too spawn chasing");
        // Eight stone blocks at z 3, from y 64 to 71, stand between the chaser spawned at z 6.5
        // and the player at the origin.
        for (int y = 64; y < 72; y++) run("/setblock 0 " + y + " 3 stone");
        double[] climbing = numbers(run("tick 11", "view"), "entities drawn: ");
        // Turned to lie along the wall, the fifth number drops below 1.5 while the sixth rises
        // above 3. The blocks are cleared afterwards so later spawns see open ground.
        assertTrue(climbing[4] < 1.5 && climbing[5] > 3, out);
        run("/too vanish", "tick 1");
        for (int y = 64; y < 72; y++) run("/setblock 0 " + y + " 3 air");

        assertEquals(2.0F, TheOneOutsideBlockbenchAnimations.lengthSeconds("Agro"));
        assertTrue(TheOneOutsideBlockbenchAnimations.isLooping("Run/Attack[Crawl]") && !TheOneOutsideBlockbenchAnimations.isLooping("Agro"));
        spawn("/too spawn");
        out = run("/too debug nearest", "/too vanish", "tick 1");
        assertTrue(out.contains("mappedAnimationBones=5, unmappedAnimationBones=0"), out);

        // The animation for each form; a pre-chase before its animation starts, and anything vanishing (a stalker come upon), play Idle.
        String[][] forms = {{"idle", "Idle"}, {"pre_chase", "Idle"}, {"chasing", "Run/Attack[Crawl]"}, {"stalking_distance", "Idle"}};
        for (String[] form : forms) {
            // Each form is spawned, inspected after one tick and vanished, so /too debug nearest
            // always finds the one just made.
            out = run("/too spawn " + form[0], "tick 1", "/too debug nearest", "/too vanish", "tick 1");
            assertTrue(out.contains("currentAnimation=" + form[1] + ","), out);
        }
        // The player moves 30 blocks north and looks further north, away from the stalker. In that
        // case the debug line must show Stalk_01, and the player is then sent back to the origin.
        out = run("/too spawn stalking_distance", "/tp 0.5 64 -30", "look 0.5 65.6 -60", "tick 1", "/too debug nearest", "/too vanish", "/tp 0.5 64 0.5", "tick 1");
        assertTrue(out.contains("form=STALKING_DISTANCE, state=STALKING_DISTANCE, currentAnimation=Stalk_01,"), out);
    }

    @Test
    void creativeTabListsTheEightItemsInOrderWithTheShardAndCrossFoil() throws Throwable {
        if (Isolated.forward(this)) return;
        // The creative command prints the mod's tab with its items in display order; *glint* marks
        // items drawn with foil.
        String out = run("creative");
        assertTrue(out.contains("""
                Creative tab theoneoutside:the_one_outside "creativetab.theoneoutside.the_one_outside", icon theoneoutside:the_one_outside_spawn_egg
                  1. theoneoutside:the_one_outside_spawn_egg
                  2. theoneoutside:ashen_relic
                  3. theoneoutside:blighted_core
                  4. theoneoutside:void_sigil
                  5. theoneoutside:sanctified_shard *glint*
                  6. theoneoutside:blessed_cross *glint*
                  7. theoneoutside:seal_block
                  8. theoneoutside:blessed_ore
                """), out);
    }
}
