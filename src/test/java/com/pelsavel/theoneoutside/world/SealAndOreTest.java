/*
 * Drives a booted game through its launcher console with lines such as "tick", "break" and "/too
 * ...", then checks the printed output and the world. bootOnce keeps one game for the tests that
 * begin with Isolated.forward. banish and the two restart halves run through Isolated.call in
 * their own directories, and each boots a world of its own. sealAndCapture is the shared setup for
 * seal tests, while ores and assertOnePerChunkInRange scan for blessed ore. state() turns the
 * saved data into a string so two boots of one world can be compared.
 */
package com.pelsavel.theoneoutside.world;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.pelsavel.theoneoutside.Console;
import com.pelsavel.theoneoutside.Isolated;
import com.pelsavel.theoneoutside.block.ModBlocks;
import com.pelsavel.theoneoutside.block.SealBlock;
import com.pelsavel.theoneoutside.block.entity.SealBlockEntity;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;
import com.pelsavel.theoneoutside.event.TheOneOutsideEncounterDirector;
import com.pelsavel.theoneoutside.haunting.PlayerHauntingData;
import com.pelsavel.theoneoutside.item.ModItems;
import host.Launcher;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The seal, banishment, blessed ore and a restart, typed at the launcher's console. One kept boot; banishment and restart boot their own worlds. */
class SealAndOreTest {
    @TempDir
    static Path dir;
    /**
     * Set by boot; run, level, ores and state all read it, so they act on the game booted last in
     * this context.
     */
    static Launcher game;

    @BeforeAll
    static void bootOnce() throws Throwable {
        // The kept game lives under "main", apart from the "banish" and "restart" directories used
        // by the other isolated calls.
        Isolated.call(SealAndOreTest.class, true, "boot", dir.resolve("main"));
    }

    static void boot(Path gameDir) throws Exception {
        game = Launcher.boot(gameDir);
    }

    /**
     * Sends each line to the launcher console and returns the printed output, which the tests
     * search for expected text.
     */
    static String run(String... lines) throws Exception {
        return Console.run(game, lines);
    }

    static ServerLevel level() {
        return game.player.m_284548_();
    }

    static List<TheOneOutsideBaseEntity> oneOutsides(ServerLevel level) {
        List<TheOneOutsideBaseEntity> found = new ArrayList<>();
        // Collects every entity in the level that is a TheOneOutsideBaseEntity, whatever its form.
        for (Entity entity : level.entityList()) if (entity instanceof TheOneOutsideBaseEntity one) found.add(one);
        return found;
    }

    /** A seal at 0 64 12; the first spawn (6.5 south of the player) is 5.5 from it, the second one (from z 5) within 4. */
    static SealBlockEntity sealAndCapture() throws Exception {
        run("/setblock 0 64 12 theoneoutside:seal_block", "/too spawn idle");
        String out = run("tick 1", "/too debug nearest");
        // The first spawn, 5.5 blocks away, is out of reach, so after one tick the seal must
        // report captured=false with a zero timer and no level event 2003.
        assertTrue(!out.contains("level event 2003") && out.contains("nearbySeal=pos=0, 64, 12, captured=false, timerRemainingTicks=0, targetUuid=none"), out);
        // From z 5 the second spawn is within 4 blocks: a tick later event 2003 fires at the seal
        // and that form is removed, then the player returns to the origin.
        out = run("/tp 0.5 64 5", "/too spawn idle", "tick 1", "/tp 0.5 64 0.5");
        assertTrue(out.contains("level event 2003 at 0, 64, 12 data 0") && out.contains("entity removed: theoneoutside:the_one_outside"), out);
        // Fetched after the capture so callers get the live block entity at the seal.
        return (SealBlockEntity) level().m_7702_(new BlockPos(0, 64, 12));
    }

    @Test
    void sealCapturesWithinFourBlocksAndCountsDown() throws Throwable {
        if (Isolated.forward(this)) return;
        SealBlockEntity seal = sealAndCapture();
        BlockPos pos = seal.m_58899_();
        SealBlock block = (SealBlock) ModBlocks.SEAL_BLOCK.get();
        // The capture shows in the entity, in the CAPTURED state property and in one form left in
        // the level, the first, uncaptured spawn.
        assertTrue(seal.isCaptured() && seal.getBlockState().m_61143_(SealBlock.CAPTURED) && oneOutsides(level()).size() == 1);
        // The comparator signal is 15 at capture, 7 with 300 ticks left and 1 with one tick left,
        // so it falls with the timer.
        assertEquals(15, block.m_6782_(seal.getBlockState(), level(), pos));
        String out = run("tick 300", "/too debug nearest");
        assertTrue(out.contains("nearbySeal=pos=0, 64, 12, captured=true, timerRemainingTicks=300, targetUuid=" + seal.getCapturedEntityId()), out);
        assertEquals(7, block.m_6782_(seal.getBlockState(), level(), pos));
        run("tick 299");
        assertEquals(1, block.m_6782_(seal.getBlockState(), level(), pos));
        // The captured state's m_5880_ is 2.5 times the default state's, matching the 140 and 350
        // ticks printed when banish breaks a captured and an uncaptured seal.
        assertEquals(2.5F, block.m_5880_(seal.getBlockState(), game.player, level(), pos)
                / block.m_5880_(block.m_49966_(), game.player, level(), pos), 1e-4);
        // Removing the seal and vanishing the remaining form lets the next test on the shared game
        // start with no form.
        run("/setblock 0 64 12 air", "/too vanish", "tick 1");
        assertTrue(seal.isRemoved() && oneOutsides(level()).isEmpty());
    }

    @Test
    void countdownEndReleasesAChaserAndKillsSurvivalPlayersOnly() throws Throwable {
        if (Isolated.forward(this)) return;
        // One game runs creative first, then survival; the end of each pass respawns and removes
        // forms so the second starts alike.
        for (String mode : new String[] {"creative", "survival"}) {
            run("/gamemode " + mode);
            sealAndCapture();
            // 600 ticks outlast the countdown: lightning hits the seal's centre, the chase effects
            // stop, a chaser is added and the seal leaves air with no block entity.
            String out = run("tick 600");
            assertTrue(out.contains("lightning at 0.50 64.00 12.50") && out.contains("StopChaseEffectsPacket")
                    && out.contains("entity added: theoneoutside:the_one_outside_chaser") && out.contains("level event 2001 at 0, 64, 12"), out);
            assertTrue(level().m_8055_(new BlockPos(0, 64, 12)).m_60795_() && level().m_7702_(new BlockPos(0, 64, 12)) == null);
            TheOneOutsideBaseEntity chaser = oneOutsides(level()).stream().filter(one -> one.getForm() == TheOneOutsideBaseEntity.Form.CHASING).findFirst().orElseThrow();
            boolean survival = mode.equals("survival");
            // Only a survival player becomes the chaser's target and dies; in creative the chaser
            // has no target and the player lives.
            assertEquals(survival ? game.player.m_20148_() : null, chaser.getTargetPlayerId());
            assertEquals(survival, out.contains("[death] Player died"), out);
            assertEquals(!survival, game.player.m_6084_());
            // Two forms remain, the first spawn and the chaser, and the pass then requires that
            // none are left.
            run("respawn", "/too vanish", "/too vanish", "tick 1");
            assertTrue(oneOutsides(level()).isEmpty());
        }
    }

    @Test
    void breakingTheCapturedSealBanishesForGood() throws Throwable {
        // A world of its own, because the permanent banishment set here stops seals from
        // capturing, as the second half of banish shows.
        Isolated.call(SealAndOreTest.class, false, "banish", dir.resolve("banish"));
    }

    static void banish(Path gameDir) throws Exception {
        boot(gameDir);
        SealBlockEntity seal = sealAndCapture();
        ServerLevel nether = game.server.getLevel(Level.f_46429_);
        // A stalking form in the nether and a 600-tick effect on the player let the break be seen
        // clearing forms in both dimensions and removing that effect.
        nether.m_7967_(TheOneOutsideEncounterDirector.createForm(nether, TheOneOutsideBaseEntity.Form.STALKING_DISTANCE));
        game.player.m_147207_(new MobEffectInstance(MobEffects.f_19610_, 600, 0, false, true, true), null);
        String out = run("break 0 64 12", "/too debug active");
        // Breaking the captured seal strikes lightning, drops nothing and enables banishment. It
        // reports 0.00714 a tick for 140 ticks (0.00714 × 140 ≈ 1).
        assertTrue(out.contains("lightning at 0.50 64.00 12.50") && !out.contains("minecraft:item")
                && out.contains("(comparator signal 15, destroy progress 0.00714 a tick, 140 ticks)") && out.contains("permanentBanishActive=true"), out);
        assertTrue(TheOneOutsideWorldData.get(game.server).isPermanentlyBanished() && game.player.m_21124_(MobEffects.f_19610_) == null);
        assertTrue(oneOutsides(level()).isEmpty() && oneOutsides(nether).isEmpty());
        seal.completeBanish(game.player);
        // Banished: a seal captures nothing; uncaptured, it drops nothing by hand and itself for a pickaxe.
        out = run("/setblock 0 64 12 theoneoutside:seal_block", "/too spawn idle", "/tp 0.5 64 5", "/too spawn idle", "tick 5", "break 0 64 12");
        // While banished, a spawn within 4 blocks is not captured (no lightning, no event 2003).
        // By hand the seal drops nothing after 350 ticks at 0.00286 a tick.
        assertTrue(!out.contains("lightning at") && !out.contains("level event 2003") && !out.contains("minecraft:item")
                && out.contains("(comparator signal 0, destroy progress 0.00286 a tick, 350 ticks)"), out);
        // Both idle spawns remain, since neither was captured.
        assertEquals(2, oneOutsides(level()).size());
        out = run("/setblock 0 64 12 theoneoutside:seal_block", "/give minecraft:iron_pickaxe", "hotbar 1", "break 0 64 12");
        // With an iron pickaxe it drops itself in 18 ticks: 0.05714 × 17 is below 1, and × 18
        // reaches it.
        assertTrue(out.contains("(1 x theoneoutside:seal_block)") && out.contains("destroy progress 0.05714 a tick, 18 ticks"), out);
    }

    /** Chunk keys -4..4 around (cx, cz) to the blessed ore in each. */
    static List<BlockPos> ores(int cx, int cz) {
        List<BlockPos> found = new ArrayList<>();
        // x and z run from (c-4)*16 to (c+5)*16 exclusive, which covers chunks c-4..c+4, 81 in
        // all. y 1..59 covers the 5..48 band.
        for (int x = cx * 16 - 64; x < cx * 16 + 80; x++) {
            for (int z = cz * 16 - 64; z < cz * 16 + 80; z++) {
                for (int y = 1; y < 60; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level().m_8055_(pos).m_60713_(ModBlocks.BLESSED_ORE.get())) found.add(pos);
                }
            }
        }
        return found;
    }

    static void assertOnePerChunkInRange(List<BlockPos> ores) {
        // x >> 4 and z >> 4 give the ore's chunk, flooring negatives (-1 >> 4 is -1). As many
        // distinct keys as ores means no chunk holds two.
        assertEquals(ores.size(), ores.stream().map(pos -> (pos.m_123341_() >> 4) + "," + (pos.m_123343_() >> 4)).distinct().count(), ores.toString());
        ores.forEach(pos -> assertTrue(pos.m_123342_() >= 5 && pos.m_123342_() <= 48, pos.toString()));
    }

    @Test
    void oreChunksAreQueuedOnLoadAndRolledOnce() throws Throwable {
        if (Isolated.forward(this)) return;
        // Twelve ticks let the chunks loaded at boot be rolled, so the debug line shows the
        // current chunk processed and nothing queued.
        run("tick 12");
        int processed = BlessedOreChunkData.get(level()).processedCount();
        assertTrue(run("/too debug ore").contains("currentChunk=0,0, currentChunkProcessed=true, processedChunkCount=" + processed + ", queuedChunks=0,"));
        List<BlockPos> home = ores(0, 0);
        assertOnePerChunkInRange(home);
        // Far off, air layers make exposed stone in every chunk before it loads: the ore there is exposed.
        for (int x = 100 * 16 - 64; x < 100 * 16 + 80; x++) {
            for (int z = -64; z < 80; z++) {
                for (int y = 20; y <= 40; y += 10) level().m_7731_(new BlockPos(x, y, z), Blocks.AIR.m_49966_(), 3);
            }
        }
        String out = run("/tp 1608 64 8", "tick 2", "/too debug ore");
        // Two ticks after arriving at chunk 100,0, eight chunks are rolled and 73 queued: 81
        // together.
        assertTrue(out.contains("currentChunk=100,0, currentChunkProcessed=false, processedChunkCount=" + (processed + 8) + ", queuedChunks=73,"), out);
        out = run("tick 10", "/too debug ore", "/too debug locate_ore 256");
        // Ten more ticks empty the queue, with all 81 rolled.
        assertTrue(out.contains("processedChunkCount=" + (processed + 81) + ", queuedChunks=0,") && out.contains("Nearest Blessed Ore found at"), out);
        List<BlockPos> far = ores(100, 0);
        assertOnePerChunkInRange(far);
        assertFalse(far.isEmpty());
        // Each far ore has air on at least one of its six sides.
        far.forEach(pos -> assertTrue(List.of(Direction.values()).stream().anyMatch(d -> level().m_8055_(pos.m_121945_(d)).m_60795_()), pos.toString()));
        // Back home: the chunks are queued again on load but never rolled twice.
        out = run("/tp 0.5 64 0.5", "tick 12", "/too debug ore");
        // Home chunks are queued again on load, but the count stays at +81 and the ores match the
        // first scan, so none was rolled twice.
        assertTrue(out.contains("processedChunkCount=" + (processed + 81) + ", queuedChunks=0,"), out);
        assertEquals(home, ores(0, 0));

        // Broken with the held item: nothing by hand, a shard with an iron pickaxe, the ore itself with one of Silk Touch.
        String ore = "/setblock 2 60 2 theoneoutside:blessed_ore";
        run("/give minecraft:iron_pickaxe");
        // The pickaxe's inventory index serves as the hotbar number below.
        int pickaxe = game.player.m_150109_().items.stream().map(ItemStack::getItem).toList().indexOf(Items.f_42385_);
        String bare = run("hotbar 8", ore, "break 2 60 2"), shard = run("hotbar " + pickaxe, ore, "break 2 60 2");
        String silk = run("/enchant @s minecraft:silk_touch", ore, "break 2 60 2");
        // By hand: no drop after 220 ticks. With the iron pickaxe: a shard in 11 ticks. With Silk
        // Touch added: the ore block.
        assertTrue(!bare.contains("minecraft:item") && bare.contains("220 ticks") && shard.contains("(1 x theoneoutside:sanctified_shard)")
                && shard.contains("11 ticks") && silk.contains("(1 x theoneoutside:blessed_ore)"), bare + shard + silk);
    }

    @Test
    void craftingTheCrossTakesItsIngredientsOrNothing() throws Throwable {
        if (Isolated.forward(this)) return;
        // Sums the counts over every inventory stack of the item, so split stacks still add up.
        ToIntFunction<Item> held = item -> game.player.m_150109_().items.stream().filter(stack -> stack.m_150930_(item)).mapToInt(ItemStack::getCount).sum();
        String out = run("/give minecraft:iron_ingot 3", "/give minecraft:stick", "craft theoneoutside:blessed_cross");
        // Without a shard the craft fails, names the missing item and keeps all three ingots.
        assertTrue(out.contains("Cannot craft theoneoutside:blessed_cross: missing 1 x theoneoutside:sanctified_shard") && held.applyAsInt(Items.f_42416_) == 3, out);
        out = run("/give theoneoutside:sanctified_shard", "craft theoneoutside:blessed_cross");
        // Afterwards no ingot, stick or shard is left, so the recipe used exactly the 3 ingots, 1
        // stick and 1 shard given.
        assertTrue(out.contains("Crafted 1 x theoneoutside:blessed_cross") && held.applyAsInt(ModItems.BLESSED_CROSS.get()) == 1
                && held.applyAsInt(Items.f_42416_) + held.applyAsInt(Items.STICK) + held.applyAsInt(ModItems.SANCTIFIED_SHARD.get()) == 0, out);
    }

    @Test
    void stateSurvivesARestart() throws Throwable {
        Path world = dir.resolve("restart");
        // Both halves use one world directory: the first returns its state and stops, and the
        // second boots from that saved world and must return an equal string.
        String before = (String) Isolated.call(SealAndOreTest.class, false, "firstStart", world);
        assertEquals(before, Isolated.call(SealAndOreTest.class, false, "secondStart", world));
    }

    /** Banished, haunted, two debug entities, the home chunks rolled; then stop. */
    static String firstStart(Path gameDir) throws Exception {
        boot(gameDir);
        run("/too haunting set 250", "/too spawn chase_sequence", "/too spawn stalking_distance", "tick 12");
        TheOneOutsideWorldData.get(game.server).setPermanentlyBanished(true);
        String state = state();
        // stop shuts the server down, so the world is saved for secondStart.
        run("stop");
        return state;
    }

    /** The state as loaded; then no chunk rolls again. */
    static String secondStart(Path gameDir) throws Exception {
        boot(gameDir);
        String state = state();
        run("tick 12");
        // Only the first line is compared after ticking: banishment, processed count and home
        // ores. It shows twelve more ticks roll no chunk and move no ore.
        assertEquals(state.lines().findFirst(), state().lines().findFirst());
        return state;
    }

    /** The banishment flag, the processed chunks and ores, the player's mod data, and each of the mod's entities with its saved fields. */
    static String state() {
        // The first line holds the banishment flag, the processed count and the home ores; the
        // second holds the haunting score and the player's theoneoutside tag.
        StringBuilder state = new StringBuilder(TheOneOutsideWorldData.get(game.server).isPermanentlyBanished() + " "
                + BlessedOreChunkData.get(game.server).processedCount() + " " + ores(0, 0) + "\n" + PlayerHauntingData.score(game.player)
                + " " + game.player.getPersistentData().m_128469_("theoneoutside"));
        for (TheOneOutsideBaseEntity one : oneOutsides(level())) {
            CompoundTag tag = new CompoundTag();
            // Each form's fields are written by m_7380_ into a new tag, giving one line per form.
            one.m_7380_(tag);
            state.append('\n').append(one.m_6095_()).append(' ').append(one.m_20148_()).append(' ').append(one.getForm()).append(' ').append(tag);
        }
        return state.toString();
    }
}
