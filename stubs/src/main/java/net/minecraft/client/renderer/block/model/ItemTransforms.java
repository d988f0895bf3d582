// Stand-in for Minecraft's ItemTransforms: a model's item transforms, none here.
package net.minecraft.client.renderer.block.model;

public class ItemTransforms {
    public static final ItemTransforms NO_TRANSFORMS = new ItemTransforms();
}
