// Stand-in for Minecraft's GuiGraphics: records each draw, and what is missing.
package net.minecraft.client.gui;

import java.util.*;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public final List<Draw> draws = new ArrayList<>();

    public void blit(ResourceLocation atlasLocation, int x, int y, int uOffset, int vOffset, int uWidth, int vHeight) {
        record("blit", atlasLocation, atlasLocation, x, y, uWidth, vHeight, null);
    }

    public void blit(ResourceLocation atlasLocation, int x, int y, float uOffset, float vOffset, int width, int height, int textureWidth, int textureHeight) {
        record("blit", atlasLocation, atlasLocation, x, y, width, height, null);
    }

    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        record("sprite", sprite, sprite.withPath("textures/gui/sprites/" + sprite.getPath() + ".png"), x, y, width, height, null);
    }

    public void fill(int minX, int minY, int maxX, int maxY, int color) {
        record("fill", null, null, minX, minY, maxX - minX, maxY - minY, Integer.toHexString(color));
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        record("text", null, null, x, y, 0, font.lineHeight, text.getString());
        // Returns x unchanged, unlike the real method, which returns the x position just past the
        // drawn text.
        return x;
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        record("tooltip", null, null, mouseX, mouseY, 0, 0, text.getString());
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("item", null, null, x, y, 16, 16, stack.getHoverName().getString());
    }

    public void renderItemDecorations(Font font, ItemStack stack, int x, int y, String text) {
        // Only the count text is recorded; the real method also draws the durability bar and the
        // cooldown overlay.
        if (text != null || stack.getCount() != 1) {
            record("count", null, null, x, y, 16, 16, text != null ? text : String.valueOf(stack.getCount()));
        }
    }

    private void record(String kind, ResourceLocation texture, ResourceLocation file, int x, int y, int width, int height, String text) {
        boolean missing = file != null && GuiGraphics.class.getClassLoader()
                .getResource("assets/" + file.getNamespace() + "/" + file.getPath()) == null;
        draws.add(new Draw(kind, texture, x, y, width, height, missing, text));
    }

    public record Draw(String kind, ResourceLocation texture, int x, int y, int width, int height, boolean missing, String text) {
    }
}
