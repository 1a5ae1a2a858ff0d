// Stand-in for the host (Minecraft 1.20.1 / Forge 47): one client frame, kept for the host words view and screenshot.
package host;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;

/** The viewport events, the entity renderers near the player, the GUI overlay over the fog colour and the open screen; what they gave is kept. */
final class Frame {
    private static final double RENDER_DISTANCE = 64.0D;
    private ViewportEvent.RenderFog fog;
    private ViewportEvent.ComputeFogColor fogColor;
    private ViewportEvent.ComputeCameraAngles angles;
    private ViewportEvent.ComputeFov fov;
    private float yaw;
    private List<ClientLevel.Particle> particles = List.of();
    private final List<String> entities = new ArrayList<>();
    private List<String> guiTexts = List.of();
    private BufferedImage gui;

    @SuppressWarnings({"unchecked", "rawtypes"})
    void render(Minecraft client, Map<EntityType<?>, EntityRenderer<?>> renderers, float fogFar) {
        Window window = client.m_91268_();
        BufferedImage image = new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        GuiGraphics graphics = new GuiGraphics(image);
        LocalPlayer player = client.f_91074_;
        entities.clear();
        fog = null;
        particles = List.of();
        if (player != null && client.f_91073_ != null) {
            fog = post(new ViewportEvent.RenderFog(1.0D, 0.0F, fogFar));
            // Listeners get a fixed colour here, whereas the game computes the fog colour every
            // frame from the sky, biome, weather and time of day.
            fogColor = post(new ViewportEvent.ComputeFogColor(1.0D, 0.75F, 0.85F, 1.0F));
            angles = post(new ViewportEvent.ComputeCameraAngles(1.0D, player.m_146909_(), 0.0F));
            // Listeners get a fixed base of 70 degrees, whereas the game starts from the player's
            // field-of-view option.
            fov = post(new ViewportEvent.ComputeFov(1.0D, 70.0D));
            yaw = player.m_146908_();
            graphics.m_280509_(0, 0, image.getWidth(), image.getHeight(), 0xFF000000 | channel(fogColor.getRed()) << 16 | channel(fogColor.getGreen()) << 8 | channel(fogColor.getBlue()));
            Vec3 camera = player.m_146892_();
            for (Entity entity : client.f_91073_.m_104735_()) {
                EntityRenderer renderer = renderers.get(entity.m_6095_());
                if (renderer == null || entity.m_20238_(player.m_20182_()) > RENDER_DISTANCE * RENDER_DISTANCE) continue;
                PoseStack pose = new PoseStack();
                pose.m_85837_(entity.m_20185_() - camera.f_82479_, entity.m_20186_() - camera.f_82480_, entity.m_20189_() - camera.f_82481_);
                int[] vertices = {0};
                float[] box = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
                VertexConsumer counter = (x, y, z, r, g, b, a, light, overlay) -> {
                    vertices[0]++;
                    float[] at = {x, y, z};
                    for (int i = 0; i < 3; i++) {
                        box[i] = Math.min(box[i], at[i]);
                        box[i + 3] = Math.max(box[i + 3], at[i]);
                    }
                };
                int brightness = entity.m_9236_().m_46803_(entity.m_20183_());
                renderer.render(entity, 1.0F, pose, counter, brightness << 4 | brightness << 20);
                entities.add(String.format(Locale.ROOT, "%s id=%d at %.2f %.2f %.2f: %s, %d vertices spanning %.2f x %.2f x %.2f",
                        entity.m_6095_(), entity.m_19879_(), entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), renderer.m_5478_(entity),
                        vertices[0], box[3] - box[0], box[4] - box[1], box[5] - box[2]));
            }
            particles = client.f_91073_.takeParticles();
            post(new RenderGuiEvent.Post(graphics, 1.0F));
        }
        gui = copy(image);
        guiTexts = List.copyOf(graphics.texts());
        if (client.f_91080_ != null) client.f_91080_.m_88315_(graphics, 0, 0, 1.0F);
    }

    private static int channel(float value) {
        return Math.round(Math.max(0.0F, Math.min(1.0F, value)) * 255.0F);
    }

    private static <E extends net.minecraftforge.eventbus.api.Event> E post(E event) {
        MinecraftForge.EVENT_BUS.post(event);
        return event;
    }

    /** What the last frame's events returned, the playing sounds, the last frame's particles and entities, and the texts. */
    List<String> view(Minecraft client) {
        List<String> lines = new ArrayList<>();
        if (fog == null) {
            lines.add("No world in the last frame (none drawn yet, or the client left the world).");
        } else {
            lines.add(String.format(Locale.ROOT, "fog: near %.2f far %.2f (%s)", fog.getNearPlaneDistance(), fog.getFarPlaneDistance(),
                    fog.isCanceled() ? "set by a listener" : "the game's own"));
            lines.add(String.format(Locale.ROOT, "fog colour: %.3f %.3f %.3f", fogColor.getRed(), fogColor.getGreen(), fogColor.getBlue()));
            lines.add(String.format(Locale.ROOT, "camera: yaw %.2f pitch %.2f roll %.2f; fov %.2f", yaw, angles.getPitch(), angles.getRoll(), fov.getFOV()));
        }
        List<String> sounds = new ArrayList<>();
        for (SoundInstance s : client.m_91106_().playing()) {
            sounds.add(String.format(Locale.ROOT, "%s at %.1f %.1f %.1f volume %.2f pitch %.2f", s.getLocation(), s.getX(), s.getY(), s.getZ(), s.getVolume(), s.getPitch()));
        }
        lines.add("sounds playing: " + (sounds.isEmpty() ? "none" : String.join("; ", sounds)));
        Map<String, Integer> byType = new TreeMap<>();
        particles.forEach(p -> byType.merge(String.valueOf(p.options().getType()), 1, Integer::sum));
        lines.add("particles last frame: " + (particles.isEmpty() ? "none" : particles.size() + " " + byType));
        lines.add("entities drawn: " + (entities.isEmpty() ? "none" : String.join("; ", entities)));
        lines.add("GUI texts last frame: " + (guiTexts.isEmpty() ? "none" : String.join(" | ", guiTexts)));
        Screen screen = client.f_91080_;
        lines.add("screen: " + (screen == null ? "none" : screen.getClass().getSimpleName() + ": " + String.join(" | ", drawScreen(client, null))));
        return lines;
    }

    /** Saves the last frame's GUI image with the current screen, if one is open, drawn over it; returns the file. */
    Path screenshot(Minecraft client, Path file) throws IOException {
        Window window = client.m_91268_();
        BufferedImage image = gui != null ? copy(gui) : new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB);
        drawScreen(client, image);
        if (file.getParent() != null) Files.createDirectories(file.getParent());
        ImageIO.write(image, "png", file.toFile());
        return file;
    }

    /** Draws the open screen (into a scratch image when none is given) and returns its texts. */
    private static List<String> drawScreen(Minecraft client, BufferedImage image) {
        if (client.f_91080_ == null) return List.of();
        Window window = client.m_91268_();
        GuiGraphics graphics = new GuiGraphics(image != null ? image : new BufferedImage(window.m_85445_(), window.m_85446_(), BufferedImage.TYPE_INT_ARGB));
        client.f_91080_.m_88315_(graphics, 0, 0, 1.0F);
        return graphics.texts();
    }

    private static BufferedImage copy(BufferedImage image) {
        // A plain copy of the pixels (a drawImage blit would cost more than the rest of a tick).
        return new BufferedImage(image.getColorModel(), image.copyData(null), image.isAlphaPremultiplied(), null);
    }
}
