/*
 * Boots the mod through host.Launcher and checks what a boot leaves behind: registry and renderer
 * counts, the lore book given at login, and whether the /too command tree follows the config file.
 * Each JUnit test calls fresh, which runs one public static check in a new Isolated class loader,
 * so static config and registries start over. The per-test temporary directory is shared by every
 * boot within that test. That sharing lets a later boot read the world, player and config saved by
 * an earlier one.
 */
package com.pelsavel.theoneoutside;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Launcher;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the stand-in host's launcher; each boot runs in its own class loader, as a fresh start would. */
public class LauncherBootTest {
    /**
     * There is one directory per test method, reused by all fresh boots inside it, so saves and
     * the config file carry over between them.
     */
    @TempDir
    Path dir;

    @Test
    void bootRegistersEverything() throws Throwable {
        fresh("registries", dir);
    }

    @Test
    void loreBookIsGivenAtTheFirstLoginOnly() throws Throwable {
        // The first boot gives one book and five ticks of play time. The second boot in the same
        // directory restores the saved player, so the count stays at one book while play time goes
        // on from 5 to 10.
        assertEquals("books=1 playTime=5", fresh("loreBooks", dir));
        assertEquals("books=1 playTime=10", fresh("loreBooks", dir));
    }

    @Test
    void debugCommandsFollowTheConfig() throws Throwable {
        assertTrue(((String) fresh("hauntingGet", dir)).startsWith("Haunting score=0"));
        // The first boot writes this config file with enableDebugCommands = true. Editing it
        // before the next boot makes that boot register no /too command, so the console answers
        // Unknown. The file must still hold the edited value after that boot.
        Path config = dir.resolve("config/theoneoutside-common.toml");
        Files.writeString(config, Files.readString(config).replace("enableDebugCommands = true", "enableDebugCommands = false"));
        String answer = (String) fresh("hauntingGet", dir);
        assertTrue(answer.startsWith("Unknown"), answer);
        assertTrue(Files.readString(config).contains("enableDebugCommands = false"));
    }

    public static void registries(Path dir) throws Exception {
        Launcher game = Launcher.boot(dir);
        // Five entity types are expected, and each must have a default attribute supplier. The
        // launcher must also hold the same count of renderers.
        assertEquals(5, ForgeRegistries.ENTITY_TYPES.getValues().size());
        ForgeRegistries.ENTITY_TYPES.getValues().forEach(type -> assertNotNull(DefaultAttributes.getSupplier(type), type.toString()));
        assertEquals(5, game.renderers.size());
        assertEquals(2, ForgeRegistries.BLOCKS.getValues().size());
        assertEquals(1, ForgeRegistries.BLOCK_ENTITY_TYPES.getValues().size());
        assertEquals(8, ForgeRegistries.ITEMS.getValues().size());
        assertEquals(1, ForgeRegistry.get(Registries.f_279569_).getValues().size());
        assertEquals(21, ForgeRegistries.SOUND_EVENTS.getValues().size());
        assertEquals(1, ForgeRegistry.get(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS).getValues().size());
        game.run("stop");
    }

    /** The lore books in the inventory and the play time (restored with the player) after five ticks. */
    public static String loreBooks(Path dir) throws Exception {
        Launcher game = Launcher.boot(dir);
        game.run("tick 5");
        // The game is stopped before the inventory is read; the next loreBooks boot in this
        // directory restores the player from that save.
        game.run("stop");
        long books = game.player.m_150109_().items.stream()
                .filter(stack -> stack.getTag() != null && "Outside Notes".equals(stack.getTag().getString("title"))).count();
        return "books=" + books + " playTime=" + game.player.m_8951_().m_13015_(Stats.f_12988_.m_12902_(Stats.f_144255_));
    }

    /** The answer to /too haunting get. */
    public static String hauntingGet(Path dir) throws Exception {
        Launcher game = Launcher.boot(dir);
        List<String> answer = game.run("/too haunting get");
        game.run("stop");
        return String.join("|", answer);
    }

    /** Runs one of the static checks above in a new class loader holding its own copy of the host and the mod. */
    private static Object fresh(String check, Path dir) throws Throwable {
        return Isolated.call(LauncherBootTest.class, false, check, dir);
    }
}
