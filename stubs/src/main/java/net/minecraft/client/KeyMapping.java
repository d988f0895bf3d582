// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

public class KeyMapping {
    private final int key;

    public KeyMapping(String name, int keyCode, String category) {
        key = keyCode;
    }

    /**
     * Compares only the key code and ignores the scancode, unlike the game's KeyMapping, which can
     * also match a key bound by scancode.
     */
    public boolean matches(int keysym, int scancode) { return keysym == key; }
}
