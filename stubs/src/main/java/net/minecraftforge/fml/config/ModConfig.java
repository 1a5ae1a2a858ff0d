// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraftforge.fml.config;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.io.ParsingException;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.electronwill.nightconfig.toml.TomlParser;
import com.electronwill.nightconfig.toml.TomlWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraftforge.common.ForgeConfigSpec;

/**
 * Pairs a COMMON-only config type with a spec and mod id and reads or writes its TOML file itself;
 * Forge's ModConfig also has CLIENT and SERVER types and is built from a mod container, not a mod
 * id.
 */
public class ModConfig {
    public enum Type {
        COMMON;

        public String extension() {
            return name().toLowerCase(java.util.Locale.ROOT);
        }
    }

    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
    }

    public String getFileName() {
        return modId + "-" + type.extension() + ".toml";
    }

    /**
     * Reads configDir/getFileName() into the spec; a missing or unreadable file, or one with values
     * missing, mistyped or out of range, is written back with defaults and comments. Returns the file.
     */
    public Path load(Path configDir) {
        Path file = configDir.resolve(getFileName());
        CommentedConfig read = TomlFormat.newConfig();
        boolean exists = Files.exists(file);
        boolean unreadable = false;
        if (exists) {
            try (Reader reader = Files.newBufferedReader(file)) {
                read = new TomlParser().parse(reader);
            } catch (ParsingException e) {
                unreadable = true;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        int corrected = spec.setConfig(read);
        if (!exists || unreadable || corrected > 0) {
            try {
                Files.createDirectories(configDir);
                try (Writer writer = Files.newBufferedWriter(file)) {
                    new TomlWriter().write(spec.getConfig(), writer);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return file;
    }
}
