// Stand-in for the host (Minecraft 1.20.1 / Forge 47): the vanilla commands the jobs need for input (HOST.md step 6).
package host;

import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

/** /time, /weather, /tp, /setblock, /give, /gamemode, /difficulty and /kill, plainly, run as the player. */
final class VanillaCommands {
    static final List<String> NAMES = List.of("time", "weather", "tp", "setblock", "give", "enchant", "gamemode", "difficulty", "kill");
    private static final Map<String, String> USAGE = Map.of("time", "/time set day|night|noon|midnight|N, /time query gametime|daytime",
            "weather", "/weather clear|rain|thunder", "tp", "/tp X Y Z", "setblock", "/setblock X Y Z BLOCK[prop=value,...]",
            "give", "/give ITEM [COUNT]", "enchant", "/enchant @s ENCHANTMENT [LEVEL]", "gamemode", "/gamemode survival|creative|adventure|spectator",
            "difficulty", "/difficulty [peaceful|easy|normal|hard]", "kill", "/kill, /kill @e, /kill @e[type=ID]");
    private static final Map<String, Integer> TIMES = Map.of("day", 1000, "noon", 6000, "night", 13000, "midnight", 18000);

    private VanillaCommands() {
    }

    /** Runs a vanilla command line (without its /) and returns its feedback; null when the line is none of them. */
    static String run(Launcher game, String command) {
        String[] a = command.trim().split("\\s+");
        if (!NAMES.contains(a[0])) return null;
        ServerPlayer player = game.player;
        try {
            return switch (a[0] + " " + a.length) {
                case "time 3" -> time(game, a[1], a[2]);
                // A third word is accepted but ignored here, where vanilla /weather takes it as
                // the weather's duration.
                case "weather 2", "weather 3" -> weather(game, a[1]);
                // Only X Y Z is read. Vanilla /tp also takes entity targets and ^ local
                // coordinates; here a ^ coordinate fails as a number.
                case "tp 4" -> {
                    double x = coordinate(a[1], player.m_20185_(), true), y = coordinate(a[2], player.m_20186_(), false);
                    double z = coordinate(a[3], player.m_20189_(), true);
                    player.m_7678_(x, y, z, player.m_146908_(), player.m_146909_());
                    yield String.format(Locale.ROOT, "Teleported %s to %f, %f, %f", name(player), x, y, z);
                }
                case "setblock 5" -> setblock(player, a);
                // No target is read, unlike vanilla /give, whose first argument names the players
                // to give to.
                case "give 2", "give 3" -> give(player, a[1], a.length == 3 ? Integer.parseInt(a[2]) : 1);
                // Nothing checks that the enchantment suits the item, stays within its maximum
                // level or fits the item's other enchantments. Vanilla /enchant refuses each of
                // these.
                case "enchant 3", "enchant 4" -> enchant(player, a[1], a[2], a.length == 4 ? Integer.parseInt(a[3]) : 1);
                case "gamemode 2" -> {
                    GameType mode = GameType.byName(a[1]);
                    if (!mode.getName().equals(a[1])) throw new IllegalArgumentException("Unknown game mode: " + a[1]);
                    yield player.setGameMode(mode) ? "Set own game mode to " + title(a[1]) + " Mode" : "Game mode unchanged: already " + title(a[1]) + " Mode";
                }
                case "difficulty 1" -> "The difficulty is " + title(game.server.getDifficulty().name());
                case "difficulty 2" -> {
                    if (!a[1].matches("peaceful|easy|normal|hard")) throw new IllegalArgumentException("Unknown difficulty: " + a[1]);
                    Difficulty difficulty = Difficulty.valueOf(a[1].toUpperCase(Locale.ROOT));
                    if (difficulty == game.server.getDifficulty()) yield "The difficulty did not change; it is already set to " + a[1];
                    game.server.setDifficulty(difficulty);
                    yield "The difficulty has been set to " + title(a[1]);
                }
                case "kill 1" -> {
                    player.kill();
                    yield "Killed " + name(player);
                }
                case "kill 2" -> kill(player, a[1]);
                default -> throw new IllegalArgumentException("Incorrect arguments. Usage: " + USAGE.get(a[0]));
            };
        } catch (NumberFormatException e) {
            return "Expected a number: " + e.getMessage();
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    private static String time(Launcher game, String verb, String value) {
        ServerLevel overworld = game.server.m_129783_();
        if (verb.equals("query") && value.equals("daytime")) return "The time is " + Math.floorMod(overworld.m_46468_(), 24000L);
        if (verb.equals("query") && value.equals("gametime")) return "The time is " + overworld.m_46467_();
        if (!verb.equals("set")) throw new IllegalArgumentException("Usage: " + USAGE.get("time"));
        // Only plain ticks or the four names are read here. Vanilla also takes unit suffixes such
        // as 1d, 10s or 100t.
        int time = TIMES.containsKey(value) ? TIMES.get(value) : Integer.parseInt(value);
        for (ServerLevel level : game.server.m_129785_()) level.setDayTime(time);
        return "Set the time to " + time;
    }

    private static String weather(Launcher game, String kind) {
        if (!List.of("clear", "rain", "thunder").contains(kind)) throw new IllegalArgumentException("Usage: " + USAGE.get("weather"));
        game.server.m_129783_().setWeatherParameters(kind.equals("clear") ? 6000 : 0, kind.equals("clear") ? 0 : 6000, !kind.equals("clear"), kind.equals("thunder"));
        return "Set the weather to " + (kind.equals("thunder") ? "rain & thunder" : kind);
    }

    /** An absolute coordinate, or ~ / ~N relative to the player; whole x and z mean the block's centre, as in the game. */
    private static double coordinate(String text, double from, boolean centre) {
        if (text.startsWith("~")) return from + (text.length() == 1 ? 0.0D : Double.parseDouble(text.substring(1)));
        double value = Double.parseDouble(text);
        return centre && !text.contains(".") ? value + 0.5D : value;
    }

    private static String setblock(ServerPlayer player, String[] a) {
        BlockPos pos = BlockPos.m_274561_(coordinate(a[1], player.m_20183_().m_123341_(), false),
                coordinate(a[2], player.m_20183_().m_123342_(), false), coordinate(a[3], player.m_20183_().m_123343_(), false));
        String spec = a[4];
        int bracket = spec.indexOf('[');
        String id = bracket < 0 ? spec : spec.substring(0, bracket);
        Block block = Blocks.byId(id);
        if (block == null) block = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(id));
        if (block == null) throw new IllegalArgumentException("Unknown block type '" + id + "'");
        BlockState state = block.m_49966_();
        if (bracket >= 0 && spec.endsWith("]") && spec.length() > bracket + 2) {
            for (String pair : spec.substring(bracket + 1, spec.length() - 1).split(",")) {
                String[] kv = pair.split("=", 2);
                Property<?> property = block.getStateDefinition().getProperty(kv[0].trim());
                if (property == null || kv.length < 2) throw new IllegalArgumentException("Block " + id + " does not have property '" + kv[0] + "'");
                state = with(state, property, kv[1].trim(), id);
            }
        }
        if (!player.m_284548_().m_7731_(pos, state, 2)) return "Could not set the block";
        return "Changed the block at " + pos.m_123341_() + ", " + pos.m_123342_() + ", " + pos.m_123343_();
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value, String id) {
        T parsed = property.getValue(value).orElseThrow(() ->
                new IllegalArgumentException("Block " + id + " does not accept '" + value + "' for " + property.getName() + " property"));
        return state.m_61124_(property, parsed);
    }

    private static String give(ServerPlayer player, String id, int count) {
        Item item = Items.byId(id);
        if (item == null) throw new IllegalArgumentException("Unknown item '" + id + "'");
        if (count < 1) throw new IllegalArgumentException("Integer must not be less than 1, found " + count);
        ItemStack stack = new ItemStack(item, count);
        player.m_150109_().m_36054_(stack);
        if (!stack.isEmpty()) player.m_36176_(stack, false);
        return "Gave " + count + " [" + Items.idOf(item) + "] to " + name(player);
    }

    /** Adds the enchantment at that level to the held item's Enchantments list. */
    private static String enchant(ServerPlayer player, String target, String id, int level) {
        if (!target.equals("@s")) throw new IllegalArgumentException("Usage: " + USAGE.get("enchant"));
        ItemStack stack = player.m_21205_();
        if (stack.isEmpty()) throw new IllegalArgumentException(name(player) + " is not holding any item");
        if (level < 1) throw new IllegalArgumentException("Integer must not be less than 1, found " + level);
        CompoundTag enchantment = new CompoundTag();
        enchantment.m_128359_("id", new ResourceLocation(id).toString());
        enchantment.m_128405_("lvl", level);
        ListTag list = stack.m_41784_().getList("Enchantments");
        list.add(enchantment);
        stack.m_41784_().m_128365_("Enchantments", list);
        return "Applied enchantment " + new ResourceLocation(id) + " " + level + " to " + name(player) + "'s item";
    }

    private static String kill(ServerPlayer player, String selector) {
        if (!selector.matches("@e(\\[type=[a-z0-9_.:/-]+])?")) throw new IllegalArgumentException("Usage: " + USAGE.get("kill"));
        String type = selector.length() > 2 ? new ResourceLocation(selector.substring(8, selector.length() - 1)).toString() : null;
        List<Entity> killed = player.m_284548_().entityList().stream()
                .filter(e -> type == null || type.equals(String.valueOf(e.m_6095_().getKey()))).toList();
        killed.forEach(Entity::kill);
        if (killed.isEmpty()) return "No entity was found";
        return killed.size() == 1 ? "Killed " + name(killed.get(0)) : "Killed " + killed.size() + " entities";
    }

    static String name(Entity entity) {
        return entity instanceof ServerPlayer player ? player.m_36316_().getName() : entity.m_6095_() + " id=" + entity.m_19879_();
    }

    private static String title(String word) {
        return word.substring(0, 1).toUpperCase(Locale.ROOT) + word.substring(1).toLowerCase(Locale.ROOT);
    }
}
