// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package com.mojang.datafixers.kinds;

/** A value of type A inside the container type F (here only RecordCodecBuilder.Mu). */
public interface App<F, A> {
}
