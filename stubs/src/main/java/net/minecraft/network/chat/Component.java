// Stand-in for Minecraft's Component (a plain text or translated key).
package net.minecraft.network.chat;

import net.minecraft.locale.Language;

public final class Component {
    private final String text;
    private final boolean translatable;
    private final Object[] args;

    private Component(String text, boolean translatable, Object[] args) {
        this.text = text;
        this.translatable = translatable;
        this.args = args;
    }

    public static Component literal(String text) { return new Component(text, false, new Object[0]); }
    public static Component translatable(String key, Object... args) { return new Component(key, true, args); }

    public String getString() {
        if (!translatable) {
            return text;
        }
        String format = Language.getInstance().getOrDefault(text);
        return args.length == 0 ? format : String.format(format, args);
    }

    /**
     * Here toString gives the resolved text, whereas the game's components print their contents
     * and style.
     */
    @Override
    public String toString() { return getString(); }
}
