// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.network.chat;

public class MutableComponent implements Component {
    private final String text;
    private final boolean translatable;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    @Override
    public String getString() {
        return text;
    }

    public boolean isTranslatable() {
        return translatable;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent m && m.translatable == translatable && m.text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + (translatable ? 1 : 0);
    }

    @Override
    public String toString() {
        // Gives the bare text, while Minecraft's toString gives a debug form such as literal{...}
        // with style.
        return text;
    }
}
