// Stand-in for Minecraft's ItemOverrides: a model's item overrides, none here.
package net.minecraft.client.renderer.block.model;

public class ItemOverrides {
    public static final ItemOverrides EMPTY = new ItemOverrides();
}
