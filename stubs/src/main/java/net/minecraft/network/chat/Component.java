// Stand-in for the host (Minecraft 1.20.1 / Forge 47): only what the mod calls.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;

public interface Component {
    /** The text as shown: a literal's text, a translatable's key (no language is loaded). */
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, false);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, true);
    }

    class Serializer {
        private Serializer() {
        }

        public static String m_130703_(Component component) {
            JsonObject json = new JsonObject();
            if (component instanceof MutableComponent m && m.isTranslatable()) {
                json.addProperty("translate", m.getString());
            } else {
                json.addProperty("text", component.getString());
            }
            return json.toString();
        }
    }
}
