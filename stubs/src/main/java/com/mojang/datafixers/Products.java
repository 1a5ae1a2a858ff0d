// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.datafixers;

import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.util.Function4;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** The fields of a record codec gathered so far; apply names the constructor that takes them. */
public final class Products {
    private Products() {
    }

    @SuppressWarnings("unchecked")
    private static <T> T decode(App<?, T> field, com.google.gson.JsonObject object) {
        return ((RecordCodecBuilder<?, T>) field).decoder().decode(object);
    }

    @SuppressWarnings("unchecked")
    private static <F, R> App<F, R> record(MapCodec<R> decoder) {
        return (App<F, R>) new RecordCodecBuilder<Object, R>(decoder);
    }

    public record P1<F, T1>(App<F, T1> t1) {
        public <T2> P2<F, T1, T2> and(App<F, T2> t2) {
            return new P2<>(t1, t2);
        }
    }

    public record P2<F, T1, T2>(App<F, T1> t1, App<F, T2> t2) {
        public <T3> P3<F, T1, T2, T3> and(App<F, T3> t3) {
            return new P3<>(t1, t2, t3);
        }
    }

    public record P3<F, T1, T2, T3>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3) {
        public <T4> P4<F, T1, T2, T3, T4> and(App<F, T4> t4) {
            return new P4<>(t1, t2, t3, t4);
        }
    }

    public record P4<F, T1, T2, T3, T4>(App<F, T1> t1, App<F, T2> t2, App<F, T3> t3, App<F, T4> t4) {
        /** Decodes the four fields in order and passes them to function. */
        public <R> App<F, R> apply(RecordCodecBuilder.Instance<?> instance, Function4<T1, T2, T3, T4, R> function) {
            return record(object -> function.apply(decode(t1, object), decode(t2, object), decode(t3, object), decode(t4, object)));
        }
    }
}
