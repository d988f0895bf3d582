// Stand-in for Minecraft's Font: the screens only hand it to their draws.
package net.minecraft.client.gui;

public class Font {
    public final int lineHeight = 9;
}
