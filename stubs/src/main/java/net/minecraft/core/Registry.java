// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.core;

/** Only a type for registry keys (ResourceKey<Registry<T>>); the values are held by Forge's registries. */
public interface Registry<T> {
}
