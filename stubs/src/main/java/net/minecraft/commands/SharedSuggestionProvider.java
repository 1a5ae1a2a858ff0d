// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.commands;

public interface SharedSuggestionProvider {
}
