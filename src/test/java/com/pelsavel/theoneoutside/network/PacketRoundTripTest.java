/*
 * Round-trips four packets through their encode method and static decode. roundTrip writes a
 * packet to one buffer, decodes it and requires that every byte was read, then encodes the decoded
 * packet into a second buffer. The test then reads that second buffer back field by field and
 * requires it to end exactly after the last field.
 */
package com.pelsavel.theoneoutside.network;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;

import org.junit.jupiter.api.Test;

/**
 * Each packet is encoded, decoded and encoded again: the second buffer must carry the same fields in
 * the same order, and nothing more.
 */
class PacketRoundTripTest {
    /**
     * encoder turns a packet into its encode method as a buffer consumer, so one generic helper
     * serves every packet type; the second buffer is returned unread.
     */
    private static <P> FriendlyByteBuf roundTrip(P packet, Function<P, Consumer<FriendlyByteBuf>> encoder,
                                                 Function<FriendlyByteBuf, P> decoder) {
        FriendlyByteBuf first = new FriendlyByteBuf();
        encoder.apply(packet).accept(first);
        P decoded = decoder.apply(first);
        // Decode must consume exactly what encode wrote; a byte left over means a field the
        // decoder skipped.
        assertEquals(0, first.readableBytes());
        FriendlyByteBuf second = new FriendlyByteBuf();
        encoder.apply(decoded).accept(second);
        return second;
    }

    @Test
    void packetsWithFieldsKeepThemInOrder() {
        // The four values differ, so a swapped or dropped field shows up as a mismatch at its
        // position.
        FriendlyByteBuf focus = roundTrip(new StartChaseFocusPacket(42, 80, 0.75f, 12),
                p -> p::encode, StartChaseFocusPacket::decode);
        assertEquals(42, focus.readInt());
        assertEquals(80, focus.readInt());
        assertEquals(0.75f, focus.readFloat());
        assertEquals(12, focus.readInt());
        // An empty buffer here means the encoder wrote nothing after the last field.
        assertEquals(0, focus.readableBytes());

        FriendlyByteBuf encounter = roundTrip(new StartEncounterEffectsPacket(3, 600, 0.5f),
                p -> p::encode, StartEncounterEffectsPacket::decode);
        assertEquals(3, encounter.readInt());
        assertEquals(600, encounter.readInt());
        assertEquals(0.5f, encounter.readFloat());
        assertEquals(0, encounter.readableBytes());

        FriendlyByteBuf chase = roundTrip(new StartChaseEffectsPacket(45, 1.25f),
                p -> p::encode, StartChaseEffectsPacket::decode);
        assertEquals(45, chase.readInt());
        assertEquals(1.25f, chase.readFloat());
        assertEquals(0, chase.readableBytes());

        FriendlyByteBuf anomaly = roundTrip(new TriggerEnvironmentAnomalyPacket(600),
                p -> p::encode, TriggerEnvironmentAnomalyPacket::decode);
        assertEquals(600, anomaly.readInt());
        assertEquals(0, anomaly.readableBytes());
    }
}
