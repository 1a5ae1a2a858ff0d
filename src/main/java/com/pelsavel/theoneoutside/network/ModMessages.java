/*
 * Sets up the mod's single network channel and sends server-to-client messages that drive the
 * warning screen, camera focus, encounter and chase effects, and environment anomalies on one
 * player's client. register must run before any send so each packet class has an id, encoder,
 * decoder and handler. Most start messages are skipped when the matching config toggles are off,
 * while stop messages are always sent. For encounter effects, the stage and fog strength are
 * worked out from the entity's form and chase flags by effectStage and effectFogIntensity.
 */
package com.pelsavel.theoneoutside.network;

import com.pelsavel.theoneoutside.config.TheOneOutsideConfig;
import com.pelsavel.theoneoutside.entity.custom.TheOneOutsideBaseEntity;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public class ModMessages {
    private static final String PROTOCOL_VERSION = "1";
    /**
     * Both predicates accept only the exact string "1", so a client and server must report the
     * same protocol version to connect on this channel.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
            ResourceLocation.fromNamespaceAndPath("theoneoutside", "main"),
            () -> PROTOCOL_VERSION,
            PROTOCOL_VERSION::equals,
            PROTOCOL_VERSION::equals
    );

    /**
     * Shared counter used only by nextId during register; each packet type takes the next id in
     * call order.
     */
    private static int packetId = 0;

    private ModMessages() {
    }

    /**
     * Ids follow the order of these calls, starting at 0 for OpenWarningScreenPacket and ending at
     * 7 for TriggerEnvironmentAnomalyPacket, so client and server must register the same types in
     * the same order for ids to match.
     */
    public static void register() {
        INSTANCE.messageBuilder(OpenWarningScreenPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(OpenWarningScreenPacket::encode)
                .decoder(OpenWarningScreenPacket::decode)
                .consumerMainThread(OpenWarningScreenPacket::handle)
                .add();

        INSTANCE.messageBuilder(StartChaseFocusPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StartChaseFocusPacket::encode)
                .decoder(StartChaseFocusPacket::decode)
                .consumerMainThread(StartChaseFocusPacket::handle)
                .add();

        INSTANCE.messageBuilder(StopChaseFocusPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StopChaseFocusPacket::encode)
                .decoder(StopChaseFocusPacket::decode)
                .consumerMainThread(StopChaseFocusPacket::handle)
                .add();

        INSTANCE.messageBuilder(StartEncounterEffectsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StartEncounterEffectsPacket::encode)
                .decoder(StartEncounterEffectsPacket::decode)
                .consumerMainThread(StartEncounterEffectsPacket::handle)
                .add();

        INSTANCE.messageBuilder(StopEncounterEffectsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StopEncounterEffectsPacket::encode)
                .decoder(StopEncounterEffectsPacket::decode)
                .consumerMainThread(StopEncounterEffectsPacket::handle)
                .add();

        INSTANCE.messageBuilder(StartChaseEffectsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StartChaseEffectsPacket::encode)
                .decoder(StartChaseEffectsPacket::decode)
                .consumerMainThread(StartChaseEffectsPacket::handle)
                .add();

        INSTANCE.messageBuilder(StopChaseEffectsPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(StopChaseEffectsPacket::encode)
                .decoder(StopChaseEffectsPacket::decode)
                .consumerMainThread(StopChaseEffectsPacket::handle)
                .add();

        INSTANCE.messageBuilder(TriggerEnvironmentAnomalyPacket.class, nextId(), NetworkDirection.PLAY_TO_CLIENT)
                .encoder(TriggerEnvironmentAnomalyPacket::encode)
                .decoder(TriggerEnvironmentAnomalyPacket::decode)
                .consumerMainThread(TriggerEnvironmentAnomalyPacket::handle)
                .add();
    }

    public static void sendWarning(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new OpenWarningScreenPacket());
    }

    /**
     * Sent only when both camera effects and pre-chase zoom are enabled; the packet carries the
     * value of entity.m_19879_() as the entity id, plus the config zoom multiplier and smoothing
     * ticks.
     */
    public static void sendChaseFocus(ServerPlayer player, TheOneOutsideBaseEntity entity, int durationTicks) {
        if (TheOneOutsideConfig.ENABLE_CAMERA_EFFECTS.get() && TheOneOutsideConfig.ENABLE_PRE_CHASE_ZOOM.get()) {
            INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                    new StartChaseFocusPacket(
                            entity.m_19879_(),
                            durationTicks,
                            TheOneOutsideConfig.PRE_CHASE_ZOOM_FOV_MULTIPLIER.get().floatValue(),
                            TheOneOutsideConfig.PRE_CHASE_ZOOM_SMOOTH_TICKS.get()));
        }
    }

    public static void stopChaseFocus(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new StopChaseFocusPacket());
    }

    /**
     * Duration is fixed at 45 ticks, while stage and fog come from the entity's current state, so
     * calling this again after a form change sends updated values.
     */
    public static void startEncounterEffects(ServerPlayer player, TheOneOutsideBaseEntity entity) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            return;
        }
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new StartEncounterEffectsPacket(effectStage(entity), 45, effectFogIntensity(entity)));
    }

    /**
     * Always stage 0; duration is raised to at least 20 ticks and fog to at least 0, so inputs of
     * 5 ticks and -0.3 fog send 20 and 0.0.
     */
    public static void startSubtleEncounterEffects(ServerPlayer player, int durationTicks, float fogIntensity) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            return;
        }
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new StartEncounterEffectsPacket(0, Math.max(20, durationTicks), Math.max(0.0f, fogIntensity)));
    }

    /**
     * Unlike the start messages, this stop is not gated by the environment toggle, so it is sent
     * even when a matching start would have been skipped.
     */
    public static void stopEncounterEffects(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new StopEncounterEffectsPacket());
    }

    /**
     * Runs for a fixed 45 ticks with the configured maximum camera shake as its strength.
     */
    public static void startChaseEffects(ServerPlayer player) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            return;
        }

        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new StartChaseEffectsPacket(45, TheOneOutsideConfig.MAX_CAMERA_SHAKE_INTENSITY.get().floatValue()));
    }

    public static void stopChaseEffects(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new StopChaseEffectsPacket());
    }

    /**
     * Not gated by any config toggle; the anomaly duration is fixed at 600 ticks.
     */
    public static void triggerEnvironmentAnomaly(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new TriggerEnvironmentAnomalyPacket(600));
    }

    /**
     * Forces the strongest stage 3 encounter with chase fog, plus chase effects, both lasting 600
     * ticks, regardless of the entity's state.
     */
    public static void startDebugEffects(ServerPlayer player) {
        if (!TheOneOutsideConfig.ENABLE_ENVIRONMENT_EFFECTS.get()) {
            return;
        }
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new StartEncounterEffectsPacket(3, 600, TheOneOutsideConfig.CHASE_FOG_INTENSITY.get().floatValue()));
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player),
                new StartChaseEffectsPacket(600, TheOneOutsideConfig.MAX_CAMERA_SHAKE_INTENSITY.get().floatValue()));
    }

    /**
     * Sends both stop messages, chase first and then encounter, reversing the order
     * startDebugEffects used.
     */
    public static void stopDebugEffects(ServerPlayer player) {
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new StopChaseEffectsPacket());
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), new StopEncounterEffectsPacket());
    }

    /**
     * Checks run in order and the first match wins: CHASING gives 3; PRE_CHASE, or an active chase
     * sequence with its cinematic triggered, gives 2; no active chase sequence and any form other
     * than IDLE gives 1; anything else, including IDLE or an active sequence without its
     * cinematic, gives 0.
     */
    private static int effectStage(TheOneOutsideBaseEntity entity) {
        if (entity.getForm() == TheOneOutsideBaseEntity.Form.CHASING) {
            return 3;
        }
        if (entity.getForm() == TheOneOutsideBaseEntity.Form.PRE_CHASE || (entity.isChaseSequenceActive() && entity.isCinematicTriggered())) {
            return 2;
        }
        if (!entity.isChaseSequenceActive() && entity.getForm() != TheOneOutsideBaseEntity.Form.IDLE) {
            return 1;
        }
        return 0;
    }

    /**
     * Uses the same first two tests as effectStage, but stages 1 and 0 both fall through to the
     * stalking fog value.
     */
    private static float effectFogIntensity(TheOneOutsideBaseEntity entity) {
        if (entity.getForm() == TheOneOutsideBaseEntity.Form.CHASING) {
            return TheOneOutsideConfig.CHASE_FOG_INTENSITY.get().floatValue();
        }
        if (entity.getForm() == TheOneOutsideBaseEntity.Form.PRE_CHASE || (entity.isChaseSequenceActive() && entity.isCinematicTriggered())) {
            return TheOneOutsideConfig.PRE_CHASE_FOG_INTENSITY.get().floatValue();
        }
        return TheOneOutsideConfig.STALKING_FOG_INTENSITY.get().floatValue();
    }

    /**
     * Post-increment returns the current value before advancing it, so the first call yields 0.
     */
    private static int nextId() {
        return packetId++;
    }
}
