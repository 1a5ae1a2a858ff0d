// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

/** Decodes a value from JSON; a bad input throws JsonParseException saying why. */
@FunctionalInterface
public interface Codec<A> {
    A decode(JsonElement json);

    /** A whole JSON number. */
    Codec<Integer> INT = json -> {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isNumber()) {
            throw new JsonParseException("Not a number: " + json);
        }
        double value = json.getAsDouble();
        if (value != Math.rint(value) || value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new JsonParseException("Not an int: " + json);
        }
        return (int) value;
    };

    Codec<String> STRING = json -> {
        if (json == null || !json.isJsonPrimitive() || !json.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("Not a string: " + json);
        }
        return json.getAsString();
    };

    /** The value of a required field of an object. */
    default MapCodec<A> fieldOf(String name) {
        return object -> {
            JsonElement value = object.get(name);
            if (value == null || value.isJsonNull()) {
                throw new JsonParseException("No key " + name + " in " + object);
            }
            return MapCodec.field(name, this, value);
        };
    }

    /** The value of a field, or defaultValue when the field is absent or null; a present bad value is an error. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return object -> {
            JsonElement value = object.get(name);
            return value == null || value.isJsonNull() ? defaultValue : MapCodec.field(name, this, value);
        };
    }
}
