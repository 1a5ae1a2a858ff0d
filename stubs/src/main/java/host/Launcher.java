// Stand-in for the host (Minecraft 1.20.1 / Forge 47): the stand-in host's launcher (HOST.md 'The start').
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import java.awt.image.BufferedImage;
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
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.ChunkEvent;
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
        client.f_91073_ = new ClientLevel(level);
        client.f_91074_ = new LocalPlayer(client.f_91073_, player);
        say(name + " joined the game");
        FORGE.post(new PlayerEvent.PlayerLoggedInEvent(player));
        loadChunks();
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

    /** 6. One console line; returns the lines it printed. */
    public List<String> run(String line) throws IOException {
        said.clear();
        line = line.trim();
        String[] words = line.split("\\s+");
        if (line.isEmpty()) return List.of();
        if (line.startsWith("/")) {
            CommandSourceStack source = new CommandSourceStack(player, player.m_20182_(), player.m_284548_(), 4,
                    (message, failure) -> say(message.getString()));
            Commands.perform(source, line, List.of(serverCommands, clientCommands));
        } else if (words[0].equals("tick") && words.length == 2 && words[1].matches("\\d{1,9}")) {
            for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
            say("Game time " + player.m_284548_().m_46467_() + ", day time " + player.m_284548_().m_46468_());
        } else if (words[0].equals("save") && words.length == 1) {
            save();
        } else if (words[0].equals("stop") && words.length == 1) {
            save();
            stopped = true;
            say("Stopped.");
        } else {
            say("Unknown host word: " + line + " (host words: /command, tick N, save, stop)");
        }
        return List.copyOf(said);
    }

    private void tick() {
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
        client.f_91074_.sync();
        FORGE.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        // One frame: the viewport events, then the GUI overlay.
        FORGE.post(new ViewportEvent.RenderFog(1.0D, 0.0F, CHUNK_RADIUS * 16.0F));
        FORGE.post(new ViewportEvent.ComputeFogColor(1.0D, 0.75F, 0.85F, 1.0F));
        FORGE.post(new ViewportEvent.ComputeCameraAngles(1.0D, client.f_91074_.m_146909_(), 0.0F));
        FORGE.post(new ViewportEvent.ComputeFov(1.0D, 70.0D));
        Window window = client.m_91268_();
        BufferedImage image = new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        FORGE.post(new RenderGuiEvent.Post(new GuiGraphics(image), 1.0F));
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
