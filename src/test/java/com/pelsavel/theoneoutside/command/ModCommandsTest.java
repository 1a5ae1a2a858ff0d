/*
 * Exercises each /too subcommand against one kept Launcher boot. bootOnce boots an Isolated copy
 * with keep, and each test forwards its body into that copy. run types lines at the console and
 * returns everything printed. perform builds its own dispatcher from RegisterCommandsEvent and
 * returns the numeric result plus feedback at a chosen permission level. Tests share one world, so
 * each vanishes what it spawns and ticks once to apply removals. freshWorldWithSoundsOff boots a
 * second copy from an edited copy of the first config.
 */
package com.pelsavel.theoneoutside.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.pelsavel.theoneoutside.Console;
import com.pelsavel.theoneoutside.Isolated;
import com.pelsavel.theoneoutside.block.ModBlocks;
import com.pelsavel.theoneoutside.client.TheOneOutsideEnvironmentController;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Every /too subcommand typed at the launcher's console; one boot for the class, a second one for the config-off case. */
class ModCommandsTest {
    @TempDir
    static Path dir;
    /**
     * The field is set only inside the isolated copy by boot, and every test body reads it after
     * forwarding.
     */
    static Launcher game;

    @BeforeAll
    static void bootOnce() throws Throwable {
        Isolated.call(ModCommandsTest.class, true, "boot", dir.resolve("main"));
    }

    static void boot(Path gameDir) throws Exception {
        game = Launcher.boot(gameDir);
    }

    /** Runs console lines through Launcher.run; returns all they printed (the host prints entities, sounds and packets itself). */
    static String run(String... lines) throws Exception {
        return Console.run(game, lines);
    }

    /** "result [FAIL ]feedback" of one line at a permission level, on a dispatcher filled by RegisterCommandsEvent as the launcher fills its own. */
    static String perform(int permission, String line) {
        // A new dispatcher is built on each call and filled by posting RegisterCommandsEvent, so
        // its commands are those registered under the current config.
        CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
        StringBuilder said = new StringBuilder();
        ServerPlayer player = game.player;
        // The source is the player at its own position and level, but with the given permission
        // level. Each message is appended, prefixed with FAIL when it is a failure, after the int
        // that Commands.perform returns.
        int result = Commands.perform(new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), permission,
                (message, failure) -> said.append(failure ? "FAIL " : "").append(message.getString())), line, List.of(dispatcher));
        return result + " " + said;
    }

    static List<TheOneOutsideBaseEntity> oneOutsides() {
        List<TheOneOutsideBaseEntity> found = new ArrayList<>();
        // Every TheOneOutsideBaseEntity in the player's level is collected, in the level's list
        // order, with no check on distance.
        for (Entity entity : game.player.m_284548_().entityList()) {
            if (entity instanceof TheOneOutsideBaseEntity one) found.add(one);
        }
        return found;
    }

    @Test
    void spawnStageAndVanish() throws Throwable {
        if (Isolated.forward(this)) return;
        // Each row holds the text after /too spawn (empty for the default), the expected entity id
        // suffix, and the state named in the feedback.
        String[][] forms = {{"", "the_one_outside", "IDLE"}, {" stalking_distance", "the_one_outside_stalker", "STALKING_DISTANCE"},
                {" stalking_block", "the_one_outside_block_stalker", "STALKING_BLOCK"}, {" pre_chase", "the_one_outside_pre_chase", "PRE_CHASE"},
                {" chasing", "the_one_outside_chaser", "CHASING"}};
        for (String[] form : forms) {
            // By day on open ground the director has no spot: 6 blocks along the player's facing (south), turned to him.
            String out = run("/too spawn" + form[0]);
            assertTrue(out.contains("entity added: theoneoutside:" + form[1] + " id=") && out.contains(" at 0.50 64.00 6.50\n"), out);
            assertTrue(out.contains("Spawned debug The One Outside in " + form[2] + "."), out);
        }
        assertEquals(5, oneOutsides().size());
        // Each spawn is turned to face the player at the origin from six blocks south, so its
        // yaw's absolute value is 180.
        oneOutsides().forEach(one -> assertEquals(180.0F, Math.abs(one.m_146908_()), one.toString()));
        for (int i = 0; i < 5; i++) assertTrue(run("/too vanish").contains("Removed nearest The One Outside."));
        // With all five vanished, both vanish and stage fail with result 0.
        assertEquals("0 FAIL No The One Outside found nearby.", perform(4, "/too vanish"));
        assertEquals("0 FAIL No The One Outside found nearby.", perform(4, "/too stage idle"));
        // Removals print only on the next tick. Splitting with limit -1 keeps trailing empty
        // pieces, so length minus one counts every occurrence, including one at the very end.
        assertEquals(5, run("tick 1").split("entity removed: theoneoutside:", -1).length - 1);

        String out = run("/too spawn chase_sequence");
        assertTrue(out.contains("Spawned debug The One Outside chase sequence. Look at him to trigger the cinematic."), out);
        // chase_sequence leaves an IDLE entity waiting for the player to look at it.
        assertTrue(oneOutsides().get(0).isWaitingForFaceLook() && oneOutsides().get(0).getForm() == TheOneOutsideBaseEntity.Form.IDLE);
        out = run("/too stage chasing", "tick 1");
        // Staging to CHASING replaces the entity: on the tick a chaser is added and the old
        // the_one_outside is removed.
        assertTrue(out.contains("entity added: theoneoutside:the_one_outside_chaser") && out.contains("Converted nearest The One Outside to CHASING.")
                && out.contains("entity removed: theoneoutside:the_one_outside id="), out);
        assertEquals("1 Removed nearest The One Outside.", perform(4, "/too vanish"));

        // At night, the director's stalking spot: 40 to 80 blocks out.
        ServerLevel level = game.player.m_284548_();
        long day = level.m_46468_();
        // Night time, 18000, is set only around the spawn and then restored, so later tests run by
        // day.
        level.setDayTime(18000);
        run("/too spawn stalking_distance");
        level.setDayTime(day);
        double distance = Math.sqrt(oneOutsides().get(0).m_20238_(game.player.m_20182_()));
        // The bounds 38 and 82 leave two blocks of slack around the 40 to 80 block range.
        assertTrue(distance > 38 && distance < 82, "distance " + distance);
        run("/too vanish", "tick 1");
        assertTrue(oneOutsides().isEmpty());
    }

    @Test
    void hauntingGetSetAdd() throws Throwable {
        if (Isolated.forward(this)) return;
        // Setting 7 gives stage 2, and adding 3 gives a score of 10 at stage 3.
        assertTrue(run("/too haunting set 7").contains("Set haunting score to 7, stage: 2."));
        assertEquals("10 Added 3. Haunting score: 10, stage: 3.", perform(4, "/too haunting add 3"));
        assertTrue(perform(4, "/too haunting get").startsWith("10 Haunting score=10, stage=3, days="));
        String out = run("/too haunting set -1", "/too haunting get");
        // A negative value is rejected by the integer argument's lower bound of 0 before the
        // command runs, so the score stays 10.
        assertTrue(out.contains("Integer must not be less than 0, found -1") && out.contains("Haunting score=10, stage=3"), out);
        assertTrue(perform(4, "/too haunting set -1").startsWith("0 FAIL Integer must not be less than 0"));
        // At permission 1 the command tree does not show haunting, so the answer is Unknown;
        // permission 2 is enough.
        assertTrue(perform(1, "/too haunting get").startsWith("0 FAIL Unknown") && perform(2, "/too haunting get").startsWith("10 Haunting"));
        assertEquals(10, PlayerHauntingData.score(game.player));
    }

    @Test
    void activity() throws Throwable {
        if (Isolated.forward(this)) return;
        // These are the scores each activity level sets: level 1 gives 0, 2 gives 4, 3 gives 8 and
        // 4 gives 14.
        int[] scores = {0, 4, 8, 14};
        for (int level = 1; level <= 4; level++) {
            String out = run("/too activity " + level);
            assertTrue(out.contains("Set activity level to " + level + " (") && out.contains("activityLevel=" + level + ","), out);
            assertEquals(scores[level - 1], PlayerHauntingData.score(game.player));
        }
        String out = run("/too activity", "/too activity get", "/too activity 0", "/too activity 5");
        // Both /too activity and /too activity get print the current level, which gives exactly
        // two "Activity 4 (" lines. 0 and 5 fall outside the 1 to 4 argument range and leave the
        // score at 14.
        assertEquals(2, out.split("Activity 4 \\(").length - 1, out);
        assertTrue(out.contains("Integer must not be less than 1, found 0") && out.contains("Integer must not be more than 4, found 5"), out);
        assertEquals(14, PlayerHauntingData.score(game.player));
    }

    @Test
    void ambienceAndMusic() throws Throwable {
        if (Isolated.forward(this)) return;
        // Each row holds the command, the sound name suffix and the volume expected in the played
        // line.
        String[][] sounds = {{"/too ambience random", "ambience", "0.85"}, {"/too ambience wood", "wood_crack", "0.85"}, {"/too music", "background_music", "0.55"}};
        for (String[] sound : sounds) {
            String id = "theoneoutside:entity.the_one_outside." + sound[1];
            String out = run(sound[0]);
            Matcher played = Pattern.compile("sound played: " + Pattern.quote(id) + " \\(ambient\\) at (\\S+) (\\S+) (\\S+) volume "
                    + sound[2] + " pitch (\\S+)").matcher(out);
            assertTrue(played.find() && out.contains("Played " + id + "."), out);
            double dx = Double.parseDouble(played.group(1)) - game.player.m_20185_();
            double dz = Double.parseDouble(played.group(3)) - game.player.m_20189_();
            double distance = Math.sqrt(dx * dx + dz * dz);
            double pitch = Double.parseDouble(played.group(4));
            // The sound must land 8 to 18 blocks from the player horizontally, with a pitch from
            // 0.9 to 1.1.
            assertTrue(distance > 7.99 && distance < 18.01 && pitch >= 0.9 && pitch <= 1.1, out);
            // The sound's height is one more than the player's m_20186_.
            assertEquals(game.player.m_20186_() + 1, Double.parseDouble(played.group(2)), 0.01);
        }
    }

    @Test
    void loreBook() throws Throwable {
        if (Isolated.forward(this)) return;
        List<ItemStack> items = game.player.m_150109_().items;
        int before = outsideNotes(items);
        assertTrue(run("/too lore book").contains("Gave Outside Notes."));
        assertEquals(before + 1, outsideNotes(items));
        CompoundTag tag = items.stream().filter(stack -> stack.getTag() != null && stack.getTag().m_128441_("pages")).findFirst().orElseThrow().getTag();
        // The given book carries a title, an author and 13 pages, each page a JSON text component.
        assertTrue("Outside Notes".equals(tag.getString("title")) && "Unknown".equals(tag.getString("author")) && tag.getList("pages").size() == 13, tag.toString());
        String page = ((StringTag) tag.getList("pages").get(0)).getAsString();
        assertTrue(page.startsWith("{\"text\":\"It cannot be killed. "), page);

        List<ItemStack> saved = new ArrayList<>(items);
        // Every slot is filled with plain Items.f_42615_ stacks, so the book has no free slot and
        // drops as an item entity. The real inventory is put back before the assertion.
        for (int i = 0; i < items.size(); i++) items.set(i, new ItemStack(Items.f_42615_));
        String out = run("/too lore book");
        for (int i = 0; i < items.size(); i++) items.set(i, saved.get(i));
        assertTrue(out.contains("entity added: minecraft:item") && out.contains("Gave Outside Notes."), out);
    }

    static int outsideNotes(List<ItemStack> items) {
        // This sums the counts of Items.f_42615_ stacks titled Outside Notes, so a stack holding
        // several books counts in full.
        return items.stream().filter(stack -> stack.m_150930_(Items.f_42615_) && stack.getTag() != null
                && "Outside Notes".equals(stack.getTag().getString("title"))).mapToInt(ItemStack::getCount).sum();
    }

    @Test
    void anomalyAndEffectsPacketsReachTheClient() throws Throwable {
        if (Isolated.forward(this)) return;
        // Stopping effects and waiting 100 ticks clears anything an earlier test left running, so
        // the encounter and chase flags both start false.
        run("/too effects stop", "tick 100");
        assertFalse(TheOneOutsideEnvironmentController.isEncounterActive() || TheOneOutsideEnvironmentController.isChaseActive());
        String out = run("/too anomaly test", "tick 1");
        assertTrue(out.contains("TriggerEnvironmentAnomalyPacket") && out.contains("Triggered a client-side temporary anomaly test."), out);
        assertTrue(TheOneOutsideEnvironmentController.isEncounterActive());
        out = run("/too effects start", "tick 1");
        assertTrue(out.contains("StartEncounterEffectsPacket") && out.contains("StartChaseEffectsPacket")
                && out.contains("Started targeted The One Outside debug effects."), out);
        // Effects start sends both an encounter packet and a chase packet; after one tick the
        // client's encounter stage reads 3 and the chase is active.
        assertTrue(TheOneOutsideEnvironmentController.currentStage() == 3 && TheOneOutsideEnvironmentController.isChaseActive());
        out = run("/too effects stop", "tick 100");
        assertTrue(out.contains("StopChaseEffectsPacket") && out.contains("StopEncounterEffectsPacket")
                && out.contains("Stopped targeted The One Outside debug effects."), out);
        assertFalse(TheOneOutsideEnvironmentController.isEncounterActive() || TheOneOutsideEnvironmentController.isChaseActive());
    }

    @Test
    void debugNearestActiveOreLocateClear() throws Throwable {
        if (Isolated.forward(this)) return;
        ServerPlayer player = game.player;
        ServerLevel level = player.m_284548_();
        assertEquals("0 FAIL No The One Outside found nearby.", perform(4, "/too debug nearest"));
        run("/too spawn");
        String out = run("/too debug nearest", "/too debug active", "/too debug ore");
        assertTrue(out.contains("Nearest The One Outside: type=theoneoutside:the_one_outside, ") && out.contains(", form=IDLE, state=IDLE, ")
                && out.contains(", target=none, manualSpawned/debugSpawned=true, natural=false, chasing=false, ") && out.contains(", nearbySeal="), out);
        assertTrue(out.contains("Natural activity debug: naturalSpawningConfigEnabled=true, "), out);
        assertTrue(out.contains("Blessed Ore debug: activeGeneration=chunk-based, ") && out.contains(", locateOreDefaultRadius=96, locateOreRadiusClamp=16..256, "
                + "jsonConfiguredFeatureLoaded=false, jsonPlacedFeatureLoaded=false, jsonBiomeModifierLoaded=false"), out);
        // 16 below the player's block: no ore the chunk spawner may place (y 5..48) is nearer.
        level.m_7731_(new BlockPos(0, 48, 0), ModBlocks.BLESSED_ORE.get().m_49966_(), 3);
        // The player stands at y 64 above 0 0, so the placed ore is 16 blocks straight down.
        assertTrue(run("/too debug locate_ore").contains("Nearest Blessed Ore found at 0 48 0, distance 16 blocks."));

        // A stalker configured as natural is placed by hand beside the debug one. /too debug clear
        // must then flag the natural one through m_213877_ and leave the manual one.
        TheOneOutsideBaseEntity natural = TheOneOutsideEncounterDirector.createForm(level, TheOneOutsideBaseEntity.Form.STALKING_DISTANCE);
        natural.configureNatural(player);
        natural.m_7678_(20.5, 64, 0.5, 90, 0);
        level.m_7967_(natural);
        TheOneOutsideBaseEntity manual = oneOutsides().get(0);
        assertTrue(run("/too debug clear").contains("Cleared active natural The One Outside encounters."));
        assertTrue(natural.m_213877_() && !manual.m_213877_());
        run("/too vanish", "tick 1");
        assertTrue(oneOutsides().isEmpty());
    }

    @Test
    void freshWorldWithSoundsOff() throws Throwable {
        Path off = dir.resolve("off/config/theoneoutside-common.toml");
        Files.createDirectories(off.getParent());
        // The off config is the main boot's file with enableSounds flipped. It is written before
        // the second copy boots, so that boot loads it.
        Files.writeString(off, Files.readString(dir.resolve("main/config/theoneoutside-common.toml")).replace("enableSounds = true", "enableSounds = false"));
        assertEquals("0 FAIL The One Outside sounds are disabled in config.|0 FAIL The One Outside sounds are disabled in config."
                + "|0 FAIL The One Outside background music is disabled in config."
                + "|0 No Blessed Ore found nearby. Try new chunks or increase scan radius.|1 Nearest Blessed Ore found at 12 48 0, distance 20 blocks.",
                Isolated.call(ModCommandsTest.class, false, "soundsOff", dir.resolve("off")));
    }

    /** In a fresh boot with enableSounds false: the sound commands, then locate_ore before any tick (no chunk processed yet). */
    static String soundsOff(Path gameDir) throws Exception {
        boot(gameDir);
        // This runs before any tick, so no chunk has been processed and the chunk-based generation
        // has placed no ore yet.
        String none = perform(4, "/too debug locate_ore");
        // 12 blocks out: found only because a radius of 5 is raised to 16.
        game.player.m_284548_().m_7731_(new BlockPos(12, 48, 0), ModBlocks.BLESSED_ORE.get().m_49966_(), 3);
        return String.join("|", perform(4, "/too ambience random"), perform(4, "/too ambience wood"), perform(4, "/too music"),
                none, perform(4, "/too debug locate_ore 5"));
    }
}
