/*
 * Drives client-side atmosphere for an encounter: darker and closer fog, fog tint, red sky
 * flashes, camera sway, on-screen hallucination text and temporary particle shapes in the world.
 * The public static start and stop methods only set targets and countdowns. The client tick
 * handler counts those down, eases the current fog and shake values toward their targets, and ages
 * and spawns flashes, texts and anomalies. The render event handlers then read that shared static
 * state each frame to change fog planes, fog colour, camera angles and the GUI. All state is
 * static and is reset whenever the tick handler finds f_91073_ or f_91074_ missing, or m_6084_
 * false on f_91074_, and whenever a start method finds environment effects disabled.
 */
package com.pelsavel.theoneoutside.client;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "theoneoutside", value = Dist.CLIENT)
public class TheOneOutsideEnvironmentController {
    /**
     * Stage codes are compared in the switches below; any other value falls to the default
     * branches, which give the lowest flash chance, the longest text delay and the lowest anomaly
     * multiplier.
     */
    public static final int STAGE_WAITING = 0;
    public static final int STAGE_STALKING = 1;
    public static final int STAGE_PRE_CHASE = 2;
    public static final int STAGE_CHASE = 3;

    /**
     * Each is the share of the remaining gap closed per tick by approach(); fog fades in faster
     * than it fades out, and shake uses its own faster rate in both directions.
     */
    private static final float FOG_FADE_IN_RATE = 0.08F;
    private static final float FOG_FADE_OUT_RATE = 0.05F;
    private static final float SHAKE_FADE_RATE = 0.18F;
    /**
     * An anomaly's particles are emitted again every sixth tick of its life, counted by its
     * particleTick.
     */
    private static final int ANOMALY_PARTICLE_INTERVAL = 6;
    /**
     * spawnHallucinationText picks one entry at random, using the array length as the bound.
     */
    private static final String[] HALLUCINATION_TEXTS = {
            "look outside",
            "do not turn around",
            "it saw you",
            "you let it in",
            "wrong window",
            "do not run",
            "behind the glass",
            "it remembers",
            "you should not be here",
            "the door will not help",
            "stop looking",
            "it is closer now"
    };

    /**
     * Single shared source for every random choice in this class.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    /**
     * The active flags and countdowns are separate from the faded values below, so an encounter
     * can end while fog is still fading out; isEncounterActive reports that fade as still active.
     */
    private static boolean encounterActive;
    private static boolean chaseActive;
    private static int encounterTicksRemaining;
    private static int chaseTicksRemaining;
    /**
     * stopEncounter keeps the stage; only clear() puts it back to STAGE_WAITING.
     */
    private static int stage = STAGE_WAITING;

    /**
     * Targets are set by the start and stop methods; the current values move toward them once per
     * tick, and rendering reads only the current values.
     */
    private static float targetFogIntensity;
    private static float currentFogIntensity;
    private static float targetShakeIntensity;
    private static float currentShakeIntensity;

    /**
     * Remaining and starting length of the running red flash; together they give the flash's
     * progress.
     */
    private static int redSkyFlashTicks;
    private static int redSkyFlashTotalTicks;

    /**
     * Ticks until the next spawn attempt; these count down only while an encounter is active.
     */
    private static int hallucinationTextCooldown;
    private static int anomalyCooldown;

    /**
     * Live effects, each aged by one tick per client tick and removed when it reaches zero.
     */
    private static final List<HallucinationText> hallucinationTexts = new ArrayList<>();
    private static final List<WorldAnomaly> anomalies = new ArrayList<>();

    private TheOneOutsideEnvironmentController() {
    }

    /**
     * With environment effects off in config, everything is reset instead. Otherwise a call never
     * shortens a running encounter: with 150 ticks left, a request for 100 keeps 150, and a
     * duration of 0 or less counts as 1. Stage and fog target are replaced outright.
     */
    public static void startEncounter(int newStage, int durationTicks, float fogIntensity) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            clear();
            return;
        }

        stage = newStage;
        encounterActive = true;
        encounterTicksRemaining = Math.max(encounterTicksRemaining, Math.max(1, durationTicks));
        targetFogIntensity = Mth.m_14036_(fogIntensity, 0.0F, 1.0F);

        // Cooldowns are seeded only when none is pending, so repeated calls do not push back a
        // spawn that is already counting down; the first anomaly attempt comes 20 ticks in.
        if (hallucinationTextCooldown <= 0) {
            hallucinationTextCooldown = randomHallucinationDelay();
        }

        if (anomalyCooldown <= 0) {
            anomalyCooldown = 20;
        }
    }

    /**
     * Ends the encounter at once and drops all texts and anomalies. It leaves currentFogIntensity
     * to fade out over later ticks and does not touch the stage or the chase.
     */
    public static void stopEncounter() {
        encounterActive = false;
        encounterTicksRemaining = 0;
        targetFogIntensity = 0.0F;
        redSkyFlashTicks = 0;
        redSkyFlashTotalTicks = 0;
        hallucinationTextCooldown = 0;
        anomalyCooldown = 0;
        hallucinationTexts.clear();
        anomalies.clear();
    }

    /**
     * As with startEncounter, a running chase is lengthened but never shortened. Shake is forced
     * to 0 when light camera shake is disabled; otherwise the request goes through Mth.m_14036_
     * with the configured maximum.
     */
    public static void startChase(int durationTicks, float shakeIntensity) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            clear();
            return;
        }

        chaseActive = true;
        chaseTicksRemaining = Math.max(chaseTicksRemaining, Math.max(1, durationTicks));
        targetShakeIntensity = TheOneOutsideConfig.ENABLE_LIGHT_CAMERA_SHAKE.get()
                ? Mth.m_14036_(shakeIntensity, 0.0F, TheOneOutsideConfig.MAX_CAMERA_SHAKE_INTENSITY.get().floatValue())
                : 0.0F;
    }

    /**
     * currentShakeIntensity then fades down at SHAKE_FADE_RATE over the following ticks.
     */
    public static void stopChase() {
        chaseActive = false;
        chaseTicksRemaining = 0;
        targetShakeIntensity = 0.0F;
    }

    /**
     * Also true while leftover fog is above 0.01, the same threshold the fog handlers use.
     */
    public static boolean isEncounterActive() {
        return encounterActive || currentFogIntensity > 0.01F;
    }

    /**
     * The 0.001 threshold matches the one in onComputeCameraAngles.
     */
    public static boolean isChaseActive() {
        return chaseActive || currentShakeIntensity > 0.001F;
    }

    public static float currentFogIntensity() {
        return currentFogIntensity;
    }

    public static int currentStage() {
        return stage;
    }

    public static boolean isRedSkyFlashActive() {
        return redSkyFlashTicks > 0;
    }

    public static int hallucinationTextCooldown() {
        return hallucinationTextCooldown;
    }

    public static int anomalyCooldown() {
        return anomalyCooldown;
    }

    /**
     * Forces one anomaly, ignoring the two-anomaly cap and the random roll. It does nothing unless
     * effects, temporary anomalies and the client-side-only setting are all enabled. It opens or
     * extends an encounter for at least 20 ticks and only raises the fog target to the stalking
     * level, never lowers it. When that encounter ends, stopEncounter clears the list, which
     * removes the anomaly too.
     */
    public static void triggerAnomalyTest(int durationTicks) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()
                || !TheOneOutsideConfig.ENABLE_TEMPORARY_WORLD_ANOMALIES.get()
                || !TheOneOutsideConfig.ANOMALIES_ARE_CLIENT_SIDE_ONLY.get()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null) {
            return;
        }

        encounterActive = true;
        encounterTicksRemaining = Math.max(encounterTicksRemaining, Math.max(20, durationTicks));
        targetFogIntensity = Math.max(targetFogIntensity, TheOneOutsideConfig.STALKING_FOG_INTENSITY.get().floatValue());
        spawnWorldAnomaly(minecraft, true);
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Only the END phase is handled, so every countdown advances once per client tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        // With no f_91073_ or f_91074_, or with m_6084_ false on f_91074_, all state is reset so
        // nothing carries over.
        if (minecraft.f_91073_ == null || minecraft.f_91074_ == null || !minecraft.f_91074_.m_6084_()) {
            clear();
            return;
        }

        // Pre-decrement means a countdown of 1 ends on this tick. Stopping before the fades lets
        // the zeroed targets act in the same tick.
        if (encounterActive && --encounterTicksRemaining <= 0) {
            stopEncounter();
        }

        if (chaseActive && --chaseTicksRemaining <= 0) {
            stopChase();
        }

        // The fade-in rate is used while the target is above the current value, and the fade-out
        // rate otherwise.
        float fogRate = targetFogIntensity > currentFogIntensity ? FOG_FADE_IN_RATE : FOG_FADE_OUT_RATE;
        currentFogIntensity = approach(currentFogIntensity, targetFogIntensity, fogRate);
        currentShakeIntensity = approach(currentShakeIntensity, targetShakeIntensity, SHAKE_FADE_RATE);

        // Each helper ages its existing effects first and spawns new ones only while
        // encounterActive.
        tickRedSkyFlash();
        tickHallucinationTexts(minecraft);
        tickWorldAnomalies(minecraft);
    }

    @SubscribeEvent
    public static void onRenderFog(ViewportEvent.RenderFog event) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()
                || !TheOneOutsideConfig.ENABLE_FOG_EFFECTS.get()
                || currentFogIntensity <= 0.01F) {
            return;
        }

        float targetNear = Mth.m_14179_(currentFogIntensity, event.getNearPlaneDistance(), 0.35F);
        float targetFar = Mth.m_14179_(currentFogIntensity, event.getFarPlaneDistance(), stage == STAGE_CHASE ? 12.0F : 24.0F);

        event.setNearPlaneDistance(Math.max(0.05F, targetNear));
        event.setFarPlaneDistance(Math.max(6.0F, targetFar));
        // Cancelling makes the game use the modified plane distances
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            return;
        }

        if (TheOneOutsideConfig.ENABLE_FOG_EFFECTS.get() && currentFogIntensity > 0.01F) {
            // Red is cut most and blue least: at a darkness of 0.5, red is multiplied by 0.5,
            // green by 0.54 and blue by 0.61.
            float darkness = Mth.m_14036_(currentFogIntensity * 0.72F, 0.0F, 0.8F);
            event.setRed(event.getRed() * (1.0F - darkness));
            event.setGreen(event.getGreen() * (1.0F - darkness * 0.92F));
            event.setBlue(event.getBlue() * (1.0F - darkness * 0.78F));
        }

        // The flash is applied even when fog effects are off; only the red sky flash setting and a
        // strength above 0.001 gate it.
        float redFlash = redSkyFlashIntensity();
        if (!TheOneOutsideConfig.ENABLE_RED_SKY_FLASHES.get() || redFlash <= 0.001F) {
            return;
        }

        // Red goes through Mth.m_14179_ toward 0.92 while green and blue are scaled down. With a
        // flash of 0.5, green keeps 0.57 and blue 0.525 of its value.
        event.setRed(Mth.m_14179_(redFlash, event.getRed(), 0.92F));
        event.setGreen(event.getGreen() * (1.0F - redFlash * 0.86F));
        event.setBlue(event.getBlue() * (1.0F - redFlash * 0.95F));
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles event) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()
                || !TheOneOutsideConfig.ENABLE_CAMERA_EFFECTS.get()
                || currentShakeIntensity <= 0.001F) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        float time = minecraft.f_91074_.f_19797_ + (float) event.getPartialTick();
        event.setRoll(event.getRoll() + Mth.m_14031_(time * 1.71F) * currentShakeIntensity);
        event.setPitch(event.getPitch() + Mth.m_14031_(time * 2.13F) * currentShakeIntensity * 0.55F);
    }

    @SubscribeEvent
    public static void onRenderGui(RenderGuiEvent.Post event) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()
                || !TheOneOutsideConfig.ENABLE_HALLUCINATION_TEXT.get()
                || hallucinationTexts.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == null) {
            return;
        }

        GuiGraphics graphics = event.getGuiGraphics();
        float time = minecraft.f_91074_.f_19797_ + event.getPartialTick();

        for (HallucinationText text : hallucinationTexts) {
            // fadeIn grows as age/10 and fadeOut as ticksRemaining/22. The smaller of the two,
            // after Mth.m_14036_, is scaled by 185 into the alpha byte, so a text fades in over
            // about 10 ticks and out over its last 22.
            float age = text.totalTicks - text.ticksRemaining;
            float fadeIn = Mth.m_14036_(age / 10.0F, 0.0F, 1.0F);
            float fadeOut = Mth.m_14036_(text.ticksRemaining / 22.0F, 0.0F, 1.0F);
            int alpha = (int) (Mth.m_14036_(Math.min(fadeIn, fadeOut), 0.0F, 1.0F) * 185.0F);
            // The per-text seed shifts the jitter phase so texts do not move in step; offsets are
            // rounded to whole pixels.
            int jitterX = Math.round(Mth.m_14031_((time + text.seed) * 1.71F) * 1.4F);
            int jitterY = Math.round(Mth.m_14031_((time + text.seed) * 2.17F) * 1.2F);
            // Alpha sits in the top 8 bits above a fixed light grey RGB.
            int color = alpha << 24 | 0xD8D8D8;

            graphics.m_280056_(minecraft.f_91062_, text.text, text.x + jitterX, text.y + jitterY, color, false);
        }
    }

    /**
     * Counts the running flash down even outside an encounter. A new flash is rolled only once the
     * previous one has ended, so flashes never overlap; the roll happens each tick with the
     * stage's chance.
     */
    private static void tickRedSkyFlash() {
        if (redSkyFlashTicks > 0) {
            redSkyFlashTicks--;
        }

        if (!encounterActive || !TheOneOutsideConfig.ENABLE_RED_SKY_FLASHES.get()) {
            return;
        }

        if (redSkyFlashTicks <= 0 && RANDOM.m_188500_() < redSkyFlashChance()) {
            int duration = randomBetween(
                    TheOneOutsideConfig.RED_SKY_FLASH_MIN_TICKS.get(),
                    TheOneOutsideConfig.RED_SKY_FLASH_MAX_TICKS.get());
            redSkyFlashTicks = duration;
            redSkyFlashTotalTicks = duration;
        }
    }

    private static float redSkyFlashIntensity() {
        if (redSkyFlashTicks <= 0 || redSkyFlashTotalTicks <= 0) {
            return 0.0F;
        }

        // Rises and falls as a half sine wave over the flash duration
        float age = redSkyFlashTotalTicks - redSkyFlashTicks;
        float phase = Mth.m_14036_(age / Math.max(1.0F, redSkyFlashTotalTicks), 0.0F, 1.0F);
        return Mth.m_14031_(phase * 3.1415927F) * 0.82F;
    }

    /**
     * Per-tick probability of starting a flash; outside the three named stages it is 45% of the
     * stalking chance.
     */
    private static double redSkyFlashChance() {
        return switch (stage) {
            case STAGE_STALKING -> TheOneOutsideConfig.RED_SKY_FLASH_CHANCE_STALKING.get();
            case STAGE_PRE_CHASE -> TheOneOutsideConfig.RED_SKY_FLASH_CHANCE_PRE_CHASE.get();
            case STAGE_CHASE -> TheOneOutsideConfig.RED_SKY_FLASH_CHANCE_CHASE.get();
            default -> TheOneOutsideConfig.RED_SKY_FLASH_CHANCE_STALKING.get() * 0.45D;
        };
    }

    /**
     * Texts age even after the encounter ends. The spawn cooldown, however, counts down only
     * during an encounter with hallucination text enabled, and each spawn re-arms it with a new
     * stage-scaled delay.
     */
    private static void tickHallucinationTexts(Minecraft minecraft) {
        Iterator<HallucinationText> iterator = hallucinationTexts.iterator();
        while (iterator.hasNext()) {
            HallucinationText text = iterator.next();
            text.ticksRemaining--;
            if (text.ticksRemaining <= 0) {
                iterator.remove();
            }
        }

        if (!encounterActive || !TheOneOutsideConfig.ENABLE_HALLUCINATION_TEXT.get()) {
            return;
        }

        hallucinationTextCooldown--;
        if (hallucinationTextCooldown <= 0) {
            spawnHallucinationText(minecraft);
            hallucinationTextCooldown = randomHallucinationDelay();
        }
    }

    /**
     * Places the text starting 16 pixels in from the left and 22 from the top of m_91268_'s
     * m_85445_ and m_85446_ size. The bounds subtract 96 and 88 to keep it off the far edges. The
     * nested Math.max keeps each bound at least 1 for tiny or zero sizes; for example, a width of
     * 854 gives a bound of 758.
     */
    private static void spawnHallucinationText(Minecraft minecraft) {
        int width = minecraft.m_91268_().m_85445_();
        int height = minecraft.m_91268_().m_85446_();
        int duration = Math.max(1, TheOneOutsideConfig.HALLUCINATION_TEXT_DURATION_TICKS.get());
        int x = 16 + RANDOM.m_188503_(Math.max(1, Math.max(1, width) - 96));
        int y = 22 + RANDOM.m_188503_(Math.max(1, Math.max(1, height) - 88));
        String text = HALLUCINATION_TEXTS[RANDOM.m_188503_(HALLUCINATION_TEXTS.length)];

        hallucinationTexts.add(new HallucinationText(text, x, y, duration, RANDOM.m_188503_(10000)));
    }

    /**
     * Scales the configured range by stage so later stages spawn texts sooner, with a 20-tick
     * floor. A max below min is first lifted to min. For example, 200 to 400 in STAGE_PRE_CHASE
     * becomes 100 to 200, while a min of 30 in STAGE_CHASE rounds 12.6 to 13 and is then raised to
     * 20.
     */
    private static int randomHallucinationDelay() {
        int min = TheOneOutsideConfig.HALLUCINATION_TEXT_MIN_DELAY_TICKS.get();
        int max = Math.max(min, TheOneOutsideConfig.HALLUCINATION_TEXT_MAX_DELAY_TICKS.get());
        float multiplier = switch (stage) {
            case STAGE_STALKING -> 0.72F;
            case STAGE_PRE_CHASE -> 0.50F;
            case STAGE_CHASE -> 0.42F;
            default -> 1.0F;
        };
        int scaledMin = Math.max(20, Math.round(min * multiplier));
        int scaledMax = Math.max(scaledMin, Math.round(max * multiplier));
        return randomBetween(scaledMin, scaledMax);
    }

    /**
     * An anomaly removed on its last tick emits no particles that tick. Surviving anomalies
     * re-emit every ANOMALY_PARTICLE_INTERVAL ticks.
     */
    private static void tickWorldAnomalies(Minecraft minecraft) {
        Iterator<WorldAnomaly> iterator = anomalies.iterator();
        while (iterator.hasNext()) {
            WorldAnomaly anomaly = iterator.next();
            anomaly.ticksRemaining--;
            if (anomaly.ticksRemaining <= 0) {
                iterator.remove();
                continue;
            }

            anomaly.particleTick++;
            if (anomaly.particleTick >= ANOMALY_PARTICLE_INTERVAL) {
                anomaly.particleTick = 0;
                renderAnomalyParticles(minecraft, anomaly);
            }
        }

        if (!encounterActive
                || !TheOneOutsideConfig.ENABLE_TEMPORARY_WORLD_ANOMALIES.get()
                || !TheOneOutsideConfig.ANOMALIES_ARE_CLIENT_SIDE_ONLY.get()) {
            return;
        }

        // One roll happens each time the cooldown reaches zero; for example, a configured chance
        // of 0.1 in STAGE_PRE_CHASE becomes 0.175. The spawn is tried only if the roll passes.
        // Success waits 100 to 260 ticks, while a miss or a refused spawn retries after 20.
        anomalyCooldown--;
        if (anomalyCooldown <= 0) {
            double chance = TheOneOutsideConfig.ANOMALY_CHANCE_PER_SECOND.get() * anomalyStageMultiplier();
            boolean spawned = RANDOM.m_188500_() < chance && spawnWorldAnomaly(minecraft, false);
            anomalyCooldown = spawned ? randomBetween(100, 260) : 20;
        }
    }

    /**
     * The peak is in STAGE_PRE_CHASE, above STAGE_CHASE, and unnamed stages get 0.65.
     */
    private static double anomalyStageMultiplier() {
        return switch (stage) {
            case STAGE_STALKING -> 1.0D;
            case STAGE_PRE_CHASE -> 1.75D;
            case STAGE_CHASE -> 1.35D;
            default -> 0.65D;
        };
    }

    /**
     * Returns false when there is no f_91074_ or f_91073_, or when an unforced spawn finds two
     * anomalies already live, so the caller retries after 20 ticks. Otherwise it places one shape
     * on a random bearing around f_91074_. The distance lies between the configured min (at least
     * 4) and max (at least that min), and the height is raised by 4 plus a random offset bounded
     * by 10.
     */
    private static boolean spawnWorldAnomaly(Minecraft minecraft, boolean forced) {
        if (minecraft.f_91074_ == null || minecraft.f_91073_ == null) {
            return false;
        }

        if (!forced && anomalies.size() >= 2) {
            return false;
        }

        int minDistance = Math.max(4, TheOneOutsideConfig.ANOMALY_MIN_DISTANCE.get());
        int maxDistance = Math.max(minDistance, TheOneOutsideConfig.ANOMALY_MAX_DISTANCE.get());
        double angle = RANDOM.m_188500_() * Math.PI * 2.0D;
        double distance = minDistance + RANDOM.m_188500_() * (maxDistance - minDistance);
        Vec3 playerPos = minecraft.f_91074_.m_20182_();

        Vec3 base = playerPos.m_82520_(
                Math.cos(angle) * distance,
                4.0D + RANDOM.m_188503_(10),
                Math.sin(angle) * distance);

        // The duration goes through randomBetween, and WorldAnomaly floors it at 1 as well.
        WorldAnomaly anomaly = new WorldAnomaly(randomBetween(
                TheOneOutsideConfig.ANOMALY_DURATION_MIN_TICKS.get(),
                TheOneOutsideConfig.ANOMALY_DURATION_MAX_TICKS.get()));

        // The shape is chosen from five; the default branch is the fifth.
        switch (RANDOM.m_188503_(5)) {
            case 0 -> addDistantPillar(anomaly, base);
            case 1 -> addFloatingLine(anomaly, base);
            case 2 -> addWindowShape(anomaly, base);
            case 3 -> addSkyFormation(anomaly, base);
            default -> addMissingChunkIllusion(anomaly, base);
        }

        anomalies.add(anomaly);
        // Particles are emitted immediately so the shape shows on its spawn tick instead of after
        // the first interval.
        renderAnomalyParticles(minecraft, anomaly);
        return true;
    }

    /**
     * Builds a vertical column of height points, adding side points one block either way along x
     * on levels 0, 3, 6 and so on.
     */
    private static void addDistantPillar(WorldAnomaly anomaly, Vec3 base) {
        int height = 7 + RANDOM.m_188503_(8);
        for (int y = 0; y < height; y++) {
            anomaly.points.add(base.m_82520_(0.0D, y, 0.0D));
            if (y % 3 == 0) {
                anomaly.points.add(base.m_82520_(1.0D, y, 0.0D));
                anomaly.points.add(base.m_82520_(-1.0D, y, 0.0D));
            }
        }
    }

    /**
     * Places eleven points along x from -5 to 5, each shifted vertically by a random value bounded
     * by 3, minus 1.
     */
    private static void addFloatingLine(WorldAnomaly anomaly, Vec3 base) {
        for (int i = -5; i <= 5; i++) {
            anomaly.points.add(base.m_82520_(i, RANDOM.m_188503_(3) - 1, 0.0D));
        }
    }

    /**
     * Builds a frame 5 wide and 5 tall in the x-y plane. The sides cover only y 1 to 3 so corners
     * are not added twice, giving 16 points.
     */
    private static void addWindowShape(WorldAnomaly anomaly, Vec3 base) {
        for (int x = -2; x <= 2; x++) {
            anomaly.points.add(base.m_82520_(x, 0.0D, 0.0D));
            anomaly.points.add(base.m_82520_(x, 4.0D, 0.0D));
        }

        for (int y = 1; y <= 3; y++) {
            anomaly.points.add(base.m_82520_(-2.0D, y, 0.0D));
            anomaly.points.add(base.m_82520_(2.0D, y, 0.0D));
        }
    }

    /**
     * Makes a plus sign of 7 points along x and 7 along z at base height, with the centre in both
     * arms, plus 4 points rising from the centre.
     */
    private static void addSkyFormation(WorldAnomaly anomaly, Vec3 base) {
        for (int x = -3; x <= 3; x++) {
            anomaly.points.add(base.m_82520_(x, 0.0D, 0.0D));
        }
        for (int z = -3; z <= 3; z++) {
            anomaly.points.add(base.m_82520_(0.0D, 0.0D, z));
        }
        for (int y = 1; y <= 4; y++) {
            anomaly.points.add(base.m_82520_(0.0D, y, 0.0D));
        }
    }

    /**
     * Builds a square outline 9 blocks per side at base height. The z sides run from -3 to 3 so
     * corners come only from the x rows, giving 32 points.
     */
    private static void addMissingChunkIllusion(WorldAnomaly anomaly, Vec3 base) {
        for (int x = -4; x <= 4; x++) {
            anomaly.points.add(base.m_82520_(x, 0.0D, -4.0D));
            anomaly.points.add(base.m_82520_(x, 0.0D, 4.0D));
        }
        for (int z = -3; z <= 3; z++) {
            anomaly.points.add(base.m_82520_(-4.0D, 0.0D, z));
            anomaly.points.add(base.m_82520_(4.0D, 0.0D, z));
        }
    }

    /**
     * Emits one particle per point through m_7106_ on f_91073_, with zero velocity. One
     * BlockParticleOption is reused for every point, and each position is shifted by (random -
     * 0.5) * 0.08 on every axis.
     */
    private static void renderAnomalyParticles(Minecraft minecraft, WorldAnomaly anomaly) {
        if (minecraft.f_91073_ == null) {
            return;
        }

        BlockParticleOption particle = new BlockParticleOption(
                ParticleTypes.f_123794_,
                Blocks.f_50505_.m_49966_());

        for (Vec3 point : anomaly.points) {
            minecraft.f_91073_.m_7106_(
                    particle,
                    point.f_82479_ + (RANDOM.m_188500_() - 0.5D) * 0.08D,
                    point.f_82480_ + (RANDOM.m_188500_() - 0.5D) * 0.08D,
                    point.f_82481_ + (RANDOM.m_188500_() - 0.5D) * 0.08D,
                    0.0D,
                    0.0D,
                    0.0D);
        }
    }

    /**
     * Closes a share of the remaining gap on each call, set by the rate after Mth.m_14036_. The
     * value therefore eases toward the target rather than landing on it, which is why the checks
     * elsewhere use small thresholds instead of zero.
     */
    private static float approach(float current, float target, float rate) {
        return current + (target - current) * Mth.m_14036_(rate, 0.0F, 1.0F);
    }

    // Inclusive random value; the lower bound is never below 1
    private static int randomBetween(int min, int max) {
        // A reversed range such as (10, 3) collapses to 10 with a bound of 1, while (0, 5) starts
        // at 1 with a bound of 5.
        int safeMin = Math.max(1, min);
        int safeMax = Math.max(safeMin, max);
        return safeMin + RANDOM.m_188503_(safeMax - safeMin + 1);
    }

    /**
     * A full reset, unlike stopEncounter: it also ends the chase, drops current fog and shake at
     * once instead of fading them, and returns stage to STAGE_WAITING.
     */
    private static void clear() {
        encounterActive = false;
        chaseActive = false;
        encounterTicksRemaining = 0;
        chaseTicksRemaining = 0;
        stage = STAGE_WAITING;
        targetFogIntensity = 0.0F;
        currentFogIntensity = 0.0F;
        targetShakeIntensity = 0.0F;
        currentShakeIntensity = 0.0F;
        redSkyFlashTicks = 0;
        redSkyFlashTotalTicks = 0;
        hallucinationTextCooldown = 0;
        anomalyCooldown = 0;
        hallucinationTexts.clear();
        anomalies.clear();
    }

    /**
     * Holds the screen position, fixed lifetime and jitter seed of one text; only ticksRemaining
     * changes, counted down by tickHallucinationTexts.
     */
    private static class HallucinationText {
        private final String text;
        private final int x;
        private final int y;
        private final int totalTicks;
        private final int seed;
        private int ticksRemaining;

        private HallucinationText(String text, int x, int y, int totalTicks, int seed) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.totalTicks = totalTicks;
            this.ticksRemaining = totalTicks;
            this.seed = seed;
        }
    }

    /**
     * Holds the world-space points of one shape, plus its lifetime, floored at 1, and its particle
     * timer.
     */
    private static class WorldAnomaly {
        private final List<Vec3> points = new ArrayList<>();
        private int ticksRemaining;
        private int particleTick;

        private WorldAnomaly(int ticksRemaining) {
            this.ticksRemaining = Math.max(1, ticksRemaining);
        }
    }
}
