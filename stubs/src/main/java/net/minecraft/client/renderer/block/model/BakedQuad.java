// Stand-in for Minecraft's BakedQuad: what is used here.
package net.minecraft.client.renderer.block.model;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;

public class BakedQuad {
    private final int[] vertices;
    private final int tintIndex;
    private final Direction direction;
    private final TextureAtlasSprite sprite;
    private final boolean shade;
    private final boolean hasAmbientOcclusion;

    public BakedQuad(int[] vertices, int tintIndex, Direction direction, TextureAtlasSprite sprite, boolean shade, boolean hasAmbientOcclusion) {
        this.vertices = vertices;
        this.tintIndex = tintIndex;
        this.direction = direction;
        this.sprite = sprite;
        this.shade = shade;
        this.hasAmbientOcclusion = hasAmbientOcclusion;
    }

    public int[] getVertices() { return this.vertices; }
    public int getTintIndex() { return this.tintIndex; }

    public Direction getDirection() { return this.direction; }
    public TextureAtlasSprite getSprite() { return this.sprite; }

    public boolean isShade() { return this.shade; }
    public boolean hasAmbientOcclusion() { return this.hasAmbientOcclusion; }
}
