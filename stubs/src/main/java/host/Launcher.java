// Stand-in for the host (Minecraft 1.20.1 / Forge 47): the stand-in host's launcher (HOST.md 'The start').
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/** Loads the mod, starts the integrated server and client with one player, and runs console lines. */
public final class Launcher {
    private static final int CHUNK_RADIUS = 4;
    /**
     * The same reach serves every game mode here. In vanilla 1.20.1, creative players reach 5
     * blocks and all others 4.5.
     */
    private static final double REACH = 4.5D;
    private static final IEventBus FORGE = MinecraftForge.EVENT_BUS;

    public final Path gameDir;
    public MinecraftServer server;
    public ServerPlayer player;
    public Minecraft client;
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    public boolean stopped;
    private final CommandDispatcher<CommandSourceStack> serverCommands = new CommandDispatcher<>();
    private final CommandDispatcher<CommandSourceStack> clientCommands = new CommandDispatcher<>();
    private final List<String> said = new ArrayList<>();
    private final Frame frame = new Frame();

    private Launcher(Path gameDir) {
        this.gameDir = gameDir;
    }

    public static void main(String[] args) throws Exception {
        Launcher game = boot(Path.of(System.getProperty("game.dir", "run")));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; !game.stopped && (line = in.readLine()) != null; ) game.run(line);
        if (!game.stopped) game.run("stop");
    }

    /** HOST.md 'The start', steps 1 to 5: the mod loaded, the world started, one player logged in. */
    public static Launcher boot(Path gameDir) throws Exception {
        Launcher game = new Launcher(gameDir);
        game.loadMod();
        game.start();
        return game;
    }

    private void loadMod() throws Exception {
        ClassLoader loader = Launcher.class.getClassLoader();
        URL modsToml = loader.getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        Config toml;
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            toml = new TomlParser().parse(reader);
        }
        String modId = toml.<List<Config>>get("mods").get(0).get("modId");
        // 1. The classes of the classpath entry holding mods.toml: the @Mod class and the subscribers.
        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : classNames(modsToml.toURI())) {
            Class<?> c = Class.forName(name, false, loader);
            Mod mod = c.getAnnotation(Mod.class);
            Mod.EventBusSubscriber sub = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (mod != null && mod.value().equals(modId)) modClass = c;
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(modId))) subscribers.add(c);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside " + modsToml);
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId);
        IEventBus modBus = context.getModEventBus();
        Constructor<?> constructor = Stream.of(modClass.getConstructors())
                .filter(k -> k.getParameterCount() == 0 || k.getParameterTypes()[0] == FMLJavaModLoadingContext.class)
                .max((a, b) -> a.getParameterCount() - b.getParameterCount()).orElseThrow();
        constructor.newInstance(constructor.getParameterCount() == 0 ? new Object[0] : new Object[] {context});
        // 2. Every subscriber on its bus; client ones too, as client and server share this process.
        for (Class<?> c : subscribers) c.getAnnotation(Mod.EventBusSubscriber.class).bus().bus().get().register(c);
        // 3. The configs, before common setup.
        for (ModConfig config : ModLoadingContext.get().getConfigs()) config.load(gameDir.resolve("config"));
        // 4. Registries in order, attributes, common setup, the client's renderers, the commands.
        for (ForgeRegistry<?> registry : ForgeRegistry.all()) modBus.post(new RegisterEvent(registry));
        DefaultAttributes.putAll(post(modBus, new EntityAttributeCreationEvent()).getAttributes());
        post(modBus, new FMLCommonSetupEvent()).runEnqueuedWork();
        var layers = post(modBus, new EntityRenderersEvent.RegisterLayerDefinitions()).layers();
        var renderersContext = new EntityRendererProvider.Context(layers);
        post(modBus, new EntityRenderersEvent.RegisterRenderers()).renderers()
                .forEach((type, provider) -> renderers.put(type, provider.create(renderersContext)));
        FORGE.post(new RegisterCommandsEvent(serverCommands));
        FORGE.post(new RegisterClientCommandsEvent(clientCommands));
    }

    /** The class names under the classpath root (directory or jar) that holds this resource. */
    private static List<String> classNames(URI resource) throws IOException {
        if (resource.getScheme().equals("jar")) {
            try {
                FileSystems.newFileSystem(resource, Map.of());
            } catch (FileSystemAlreadyExistsException ignored) {
                // opened before
            }
        }
        Path root = Path.of(resource).getParent().getParent();
        String separator = root.getFileSystem().getSeparator();
        try (Stream<Path> files = Files.walk(root)) {
            return files.map(p -> root.relativize(p).toString()).filter(n -> n.endsWith(".class") && !n.endsWith("module-info.class"))
                    .map(n -> n.substring(0, n.length() - 6).replace(separator, ".")).sorted().toList();
        }
    }

    private static <E extends Event> E post(IEventBus bus, E event) {
        bus.post(event);
        return event;
    }

    /** 5. The integrated server, the client over it, and the player's login with the chunks around him. */
    private void start() throws IOException {
        server = new MinecraftServer(gameDir.resolve("world"));
        String name = "Player";
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        CompoundTag saved = NbtIo.read(playerFile(id));
        ServerLevel level = server.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            ServerLevel in = server.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(saved.getString("Dimension"))));
            if (in != null) level = in;
        }
        player = new ServerPlayer(server, level, new GameProfile(id, name));
        if (saved != null) player.load(saved);
        else player.m_6027_(0.5D, Level.GROUND_Y + 1, 0.5D);
        level.m_7967_(player);
        client = new Minecraft(gameDir.toFile(), new Window(427, 240));
        showClient(level);
        say(name + " joined the game");
        FORGE.post(new PlayerEvent.PlayerLoggedInEvent(player));
        loadChunks();
        NetworkEvent.runQueuedWork(); // the client handles the login's packets before the console is read
    }

    private void loadChunks() {
        for (ServerLevel level : server.m_129785_()) {
            level.m_7726_().updateLoaded(level.m_6907_(), CHUNK_RADIUS,
                    chunk -> FORGE.post(new ChunkEvent.Load(chunk, level)), chunk -> FORGE.post(new ChunkEvent.Unload(chunk, level)));
        }
    }

    private Path playerFile(UUID id) {
        return gameDir.resolve("world").resolve("playerdata").resolve(id + ".dat");
    }

    /** The client shows this level, with a LocalPlayer mirroring the player, whose connection reaches the client. */
    private void showClient(ServerLevel level) {
        client.f_91073_ = new ClientLevel(level);
        client.f_91074_ = new LocalPlayer(client.f_91073_, player);
        player.f_8906_.setClient(packet -> client.m_91106_().playing().stream()
                .filter(sound -> packet.getName() == null || packet.getName().equals(sound.getLocation())).forEach(client.m_91106_()::m_120399_));
    }

    /** 6. One console line; returns the lines it printed. */
    public List<String> run(String line) throws IOException {
        said.clear();
        line = line.trim();
        if (line.isEmpty()) return List.of();
        String[] words = line.split("\\s+");
        String word = words[0], rest = line.substring(word.length()).trim();
        double[] xyz = numbers(words);
        try {
            if (line.startsWith("/")) {
                String vanilla = VanillaCommands.run(this, line.substring(1));
                if (vanilla != null) say(vanilla);
                else Commands.perform(new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), 4,
                        (message, failure) -> say(message.getString())), line, List.of(serverCommands, clientCommands));
            } else if (word.equals("tick") && words.length == 2 && words[1].matches("\\d{1,9}")) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
                say("Game time " + player.m_284548_().m_46467_() + ", day time " + player.m_284548_().m_46468_());
            } else if (word.equals("look") && xyz != null) {
                look(xyz[0], xyz[1], xyz[2]);
            } else if (word.equals("break") && xyz != null) {
                breakBlock(BlockPos.m_274561_(xyz[0], xyz[1], xyz[2]));
            } else if (line.equals("attack")) {
                attack();
            } else if (word.equals("hotbar") && words.length == 2 && words[1].matches("[0-8]")) {
                player.m_150109_().selected = Integer.parseInt(words[1]);
                say("Player holds " + held() + " (hotbar slot " + words[1] + ")");
            } else if (line.equals("use")) {
                use();
            } else if (line.equals("creative")) {
                creative();
            } else if (word.equals("craft") && words.length == 2) {
                craft(new ResourceLocation(rest));
            } else if (line.equals("respawn")) {
                respawn();
            } else if (word.equals("loot") && words.length == 2) {
                List<String> loot = LootModifierManager.chestLoot(new ResourceLocation(rest), player.m_284548_().f_46441_).stream().map(stack -> stack.getCount()
                        + " x " + Items.idOf(stack.getItem()) + (stack.getTag() != null ? " " + stack.getTag() : "")).toList();
                say("Chest loot of " + rest + ": " + (loot.isEmpty() ? "nothing" : String.join(", ", loot)));
            } else if (word.equals("dimension") && words.length == 2) {
                dimension(rest);
            } else if (line.equals("view")) {
                frame.view(client).forEach(this::say);
            } else if (word.equals("screenshot") && !rest.isEmpty()) {
                say("Saved screenshot as " + frame.screenshot(client, gameDir.resolve(rest)).toAbsolutePath().normalize());
            } else if (word.equals("click") && !rest.isEmpty()) {
                click(rest);
            } else if (line.equals("save")) {
                save();
            } else if (line.equals("stop")) {
                stop();
            } else {
                say("Unknown host word: " + line + " (host words: /command, tick N, look X Y Z, break X Y Z, attack, hotbar N, use, creative, craft RECIPE, respawn, loot TABLE,"
                        + " dimension NAME, view, screenshot FILE, click LABEL, save, stop; vanilla commands: /" + String.join(", /", VanillaCommands.NAMES) + ")");
            }
        } catch (RuntimeException e) {
            say("Failed: " + e);
        }
        return List.copyOf(said);
    }

    /** The three numbers of a line "word X Y Z", or null. */
    private static double[] numbers(String[] words) {
        try {
            return words.length != 4 ? null : new double[] {Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3])};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Turns the player to face the point from his eyes: the client's LocalPlayer (synced to the server each tick) and the server player at once. */
    private void look(double x, double y, double z) {
        Vec3 eye = player.m_146892_();
        double dx = x - eye.f_82479_, dy = y - eye.f_82480_, dz = z - eye.f_82481_;
        float yaw = Mth.m_14177_((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz)));
        for (Player turned : new Player[] {client.f_91074_, player}) {
            if (turned == null) continue;
            turned.m_146922_(yaw);
            turned.m_146926_(pitch);
            turned.m_5616_(yaw);
            turned.m_5618_(yaw);
        }
        say(String.format(Locale.ROOT, "Player looks at %.2f %.2f %.2f (yaw %.1f, pitch %.1f)", x, y, z, yaw, pitch));
    }

    /** The player breaks a block: the block's playerWillDestroy, its drops for the held tool unless in creative, its removal. */
    private void breakBlock(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        Block block = state.m_60734_();
        String at = block + " at " + pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_();
        if (state.m_60795_() || !player.m_6084_() || player.m_5833_() || player.getGameMode() == GameType.ADVENTURE
                || !player.m_7500_() && block.m_5880_(state, player, level, pos) <= 0.0F) {
            say("Player cannot break " + at);
            return;
        }
        // What a comparator would read off the block, and how long this break with the held item would take, both before it goes.
        float progress = block.m_5880_(state, player, level, pos);
        String how = (block.m_7278_(state) ? "comparator signal " + block.m_6782_(state, level, pos) + ", " : "") + (player.m_7500_() ? "creative"
                : String.format(Locale.ROOT, "destroy progress %.5f a tick, %d ticks", progress, (int) Math.ceil(1.0F / progress)));
        // Breaking here posts no Forge BlockEvent.BreakEvent, takes no durability from the held
        // tool and adds no exhaustion or mined-block stat. In vanilla and Forge, the break goes
        // through the item's mineBlock and the block's playerDestroy, which do these.
        block.m_5707_(level, pos, state, player);
        if (!player.m_7500_() && player.hasCorrectToolForDrops(state)) Block.dropResources(state, level, pos, player);
        level.removeBlock(pos, false);
        say("Player broke " + at + " (" + how + ")");
    }

    /** The player hits the living entity his look meets first within reach (a block in the way stops the look). */
    private void attack() {
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_(), end = eye.m_82549_(player.m_20252_(1.0F).m_82490_(REACH));
        HitResult block = level.m_45547_(new ClipContext(eye, end, ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (block.m_6662_() != HitResult.Type.MISS) end = block.m_82450_();
        LivingEntity target = null;
        double nearest = Double.MAX_VALUE;
        for (Entity entity : level.entityList()) {
            Optional<Vec3> hit = entity == player || !(entity instanceof LivingEntity) ? Optional.empty() : entity.m_20191_().m_82371_(eye, end);
            if (hit.isPresent() && hit.get().m_82557_(eye) < nearest) {
                nearest = hit.get().m_82557_(eye);
                target = (LivingEntity) entity;
            }
        }
        if (target == null || !player.m_6084_() || player.m_5833_()) {
            say(target == null ? "Player's attack meets no entity" : "Player cannot attack now");
            return;
        }
        // The damage is the bare attack-damage attribute. Unlike vanilla, no attack-strength
        // cooldown, critical hit, enchantment bonus, knockback or sweep applies, and Forge's
        // AttackEntityEvent is not posted.
        float damage = (float) player.getAttributeValue(Attributes.f_22281_);
        boolean taken = target.m_6469_(player.m_269291_().playerAttack(player), damage);
        say(String.format(Locale.ROOT, "Player attacks %s for %.1f: hit %s (health %.1f of %.1f)", VanillaCommands.name(target), damage,
                taken ? "taken" : "not taken", target.getHealth(), target.getMaxHealth()));
    }

    /** The held stack as "COUNT x ID", or "nothing". */
    private String held() {
        ItemStack stack = player.m_21205_();
        return stack.isEmpty() ? "nothing" : stack.getCount() + " x " + Items.idOf(stack.getItem());
    }

    /** A right-click with the held item: useOn the face of the block looked at within reach; nothing while on cooldown, and no item here acts in the air. */
    private void use() {
        ItemStack stack = player.m_21205_();
        if (stack.isEmpty() || !player.m_6084_() || player.m_5833_() || player.m_36335_().isOnCooldown(stack.getItem())) {
            say("Player uses " + held() + ": nothing happens" + (stack.isEmpty() ? "" : player.m_36335_().isOnCooldown(stack.getItem()) ? " (on cooldown)" : ""));
            return;
        }
        String what = held();
        ServerLevel level = player.m_284548_();
        Vec3 eye = player.m_146892_();
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20252_(1.0F).m_82490_(REACH)), ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        // Only useOn is tried here. Vanilla also falls back to the item's use when no block is hit
        // or useOn passes, and Forge first posts PlayerInteractEvent.RightClickBlock.
        boolean done = hit.m_6662_() == HitResult.Type.BLOCK && stack.getItem().useOn(level, player, stack, hit.getBlockPos(), hit.getDirection());
        say("Player uses " + what + (hit.m_6662_() == HitResult.Type.BLOCK ? " on " + level.m_8055_(hit.getBlockPos()).m_60734_() + " at "
                + hit.getBlockPos().m_123341_() + " " + hit.getBlockPos().m_123342_() + " " + hit.getBlockPos().m_123343_() + " ("
                + hit.getDirection().name().toLowerCase(Locale.ROOT) + " face)" : "") + ": " + (done ? "done; holds " + held() : "nothing happens"));
    }

    /** The creative inventory, plainly: each creative tab's id, title and icon, then its items in order, "*" where one glints. */
    private void creative() {
        ForgeRegistry<CreativeModeTab> tabs = ForgeRegistry.get(Registries.f_279569_);
        for (CreativeModeTab tab : tabs.getValues()) {
            say("Creative tab " + tabs.getKey(tab) + " \"" + tab.getDisplayName().getString() + "\", icon " + Items.idOf(tab.getIconItem().getItem()));
            int i = 0;
            for (ItemStack stack : tab.getDisplayItems(new CreativeModeTab.ItemDisplayParameters(true))) {
                say("  " + ++i + ". " + Items.idOf(stack.getItem()) + (stack.getItem().m_5812_(stack) ? " *glint*" : ""));
            }
        }
    }

    /** The crafting table, plainly: a shaped recipe of the data takes each key's item as often as its pattern uses it and gives the result. */
    private void craft(ResourceLocation id) throws IOException {
        URL url = Launcher.class.getClassLoader().getResource("data/" + id.getNamespace() + "/recipes/" + id.m_135815_() + ".json");
        JsonObject recipe = url == null ? null : LootModifierManager.read(url).getAsJsonObject();
        if (recipe == null || !recipe.get("type").getAsString().equals("minecraft:crafting_shaped")) {
            say("No shaped recipe " + id + " in the data");
            return;
        }
        // Unlike the vanilla crafting table, the pattern's layout is ignored and ingredients are
        // taken from anywhere in the main inventory. Each key must name one "item" (no tag or list
        // of items), and no remainder such as an empty bucket is given back.
        Map<Item, Integer> needed = new LinkedHashMap<>();
        for (JsonElement row : recipe.getAsJsonArray("pattern")) {
            for (char key : row.getAsString().replace(" ", "").toCharArray()) {
                needed.merge(Items.byId(recipe.getAsJsonObject("key").getAsJsonObject(String.valueOf(key)).get("item").getAsString()), 1, Integer::sum);
            }
        }
        List<ItemStack> inventory = player.m_150109_().items;
        List<String> missing = new ArrayList<>();
        needed.forEach((item, count) -> {
            int held = inventory.stream().filter(stack -> stack.m_150930_(item)).mapToInt(ItemStack::getCount).sum();
            if (held < count) missing.add(count - held + " x " + Items.idOf(item));
        });
        if (!missing.isEmpty()) {
            say("Cannot craft " + id + ": missing " + String.join(", ", missing));
            return;
        }
        needed.forEach((item, count) -> {
            for (ItemStack stack : inventory) {
                int taken = stack.m_150930_(item) ? Math.min(count, stack.getCount()) : 0;
                stack.m_41774_(taken);
                count -= taken;
            }
        });
        JsonObject result = recipe.getAsJsonObject("result");
        ItemStack made = new ItemStack(Items.byId(result.get("item").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1);
        say("Crafted " + made.getCount() + " x " + Items.idOf(made.getItem()));
        player.m_150109_().m_36054_(made);
        if (!made.isEmpty()) player.m_36176_(made, false);
    }

    /** After death: a new ServerPlayer at the world spawn, PlayerEvent.Clone, the old one removed, the client re-pointed. */
    private void respawn() {
        if (player.m_6084_()) {
            say("Player is alive; respawn follows death");
            return;
        }
        ServerPlayer old = player;
        ServerLevel spawn = server.m_129783_();
        // The player always comes back in the overworld at x 0.5, z 0.5. Vanilla uses his bed or
        // anchor respawn point, or else the world spawn, and Forge posts PlayerRespawnEvent after
        // Clone; neither happens here.
        player = new ServerPlayer(server, spawn, old.m_36316_());
        player.m_6027_(0.5D, Level.GROUND_Y + 1, 0.5D);
        player.setGameMode(old.getGameMode());
        player.m_8951_().load(old.m_8951_().save());
        old.m_284548_().removeEntity(old);
        old.m_142687_(Entity.RemovalReason.DISCARDED);
        FORGE.post(new PlayerEvent.Clone(player, old));
        spawn.m_7967_(player);
        showClient(spawn);
        loadChunks();
        say(String.format(Locale.ROOT, "Player respawned at %.2f %.2f %.2f in %s", player.m_20185_(), player.m_20186_(), player.m_20189_(), spawn.m_46472_().m_135782_()));
    }

    /** Moves the player into that level (same x and z, on the ground), with a new ClientLevel for the client and the chunks around him. */
    private void dimension(String name) {
        ServerLevel from = player.m_284548_(), to = server.getLevel(ResourceKey.create(Registries.DIMENSION, new ResourceLocation(name)));
        if (to == null || to == from) {
            say(to == null ? "Unknown dimension " + name + " (overworld, the_nether, the_end)" : "Player is already in " + name);
            return;
        }
        // No Forge EntityTravelToDimensionEvent or PlayerChangedDimensionEvent is posted here,
        // though Forge fires both when a player changes dimension.
        from.removeEntity(player);
        player.setLevel(to);
        player.m_6027_(player.m_20185_(), to.m_5452_(Heightmap.Types.MOTION_BLOCKING, player.m_20183_()).m_123342_(), player.m_20189_());
        to.m_7967_(player);
        showClient(to);
        loadChunks();
        say(String.format(Locale.ROOT, "Player moved to %s at %.2f %.2f %.2f", to.m_46472_().m_135782_(), player.m_20185_(), player.m_20186_(), player.m_20189_()));
    }

    /** Presses the button of that label on the current screen; when that leaves the world, the integrated server stops. */
    private void click(String label) throws IOException {
        Screen screen = client.f_91080_;
        boolean inWorld = client.f_91073_ != null;
        if (screen == null || !screen.click(label)) {
            say(screen == null ? "No screen is open" : "No button \"" + label + "\" on " + screen.getClass().getSimpleName());
            return;
        }
        say("Pressed " + label + " on " + screen.getClass().getSimpleName() + "; screen now "
                + (client.f_91080_ == null ? "none" : client.f_91080_.getClass().getSimpleName()));
        if (inWorld && client.f_91073_ == null) {
            // The owner left his single-player world: he logs out, and its integrated server saves and stops.
            say(player.m_36316_().getName() + " left the game");
            // Leaving here posts no Forge PlayerLoggedOutEvent, though Forge fires one when a
            // player is removed from the server.
            stop();
        }
    }

    private void tick() {
        // No Forge ServerTickEvent is posted around the level ticks, unlike Forge's server loop,
        // which posts one each server tick.
        for (ServerLevel level : server.m_129785_()) {
            FORGE.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            FORGE.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        FORGE.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
        FORGE.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        player.m_36246_(Stats.f_12988_.m_12902_(Stats.f_144255_));
        loadChunks();
        FORGE.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.m_91106_().tick();
        client.m_91397_().tick();
        NetworkEvent.runQueuedWork();
        if (client.f_91074_ != null) client.f_91074_.sync();
        FORGE.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        frame.render(client, renderers, CHUNK_RADIUS * 16.0F);
    }

    /** Saves, then the server stops: each level unloads. */
    private void stop() throws IOException {
        // Stopping here posts no Forge ServerStoppingEvent or ServerStoppedEvent, though a Forge
        // server fires both around its shutdown.
        save();
        for (ServerLevel level : server.m_129785_()) {
            FORGE.post(new LevelEvent.Unload(level));
            say("[" + level.m_46472_().m_135782_() + "] level unloaded");
        }
        stopped = true;
        say("Stopped.");
    }

    /** The world (levels, saved data, entities) and the player's data, under gameDir/world. */
    public void save() throws IOException {
        server.saveAll();
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        tag.m_128359_("Dimension", player.m_284548_().m_46472_().m_135782_().toString());
        NbtIo.write(tag, playerFile(player.m_20148_()));
        say("Saved the world.");
    }

    private void say(String line) {
        System.out.println(line);
        said.add(line);
    }
}
