// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** Decodes a value from (some fields of) a JSON object. */
@FunctionalInterface
public interface MapCodec<A> {
    A decode(JsonObject object);

    /** This field of the record type O; getter would serve encoding, which nothing here does. */
    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this);
    }

    static <A> A field(String name, Codec<A> codec, JsonElement value) {
        try {
            return codec.decode(value);
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException e) {
            throw new JsonParseException(name + ": " + e.getMessage(), e);
        }
    }
}
