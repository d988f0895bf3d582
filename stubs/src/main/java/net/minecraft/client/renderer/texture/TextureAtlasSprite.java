// Stand-in for Minecraft's TextureAtlasSprite: a sprite's cell of its atlas.
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.ResourceLocation;

public record TextureAtlasSprite(ResourceLocation name, float u0, float u1, float v0, float v1) {
    public float getU(float offset) { return this.u0 + (this.u1 - this.u0) * offset; }
    public float getV(float offset) { return this.v0 + (this.v1 - this.v0) * offset; }

    public float getUOffset(float u) { return (u - this.u0) / (this.u1 - this.u0); }
    public float getVOffset(float v) { return (v - this.v0) / (this.v1 - this.v0); }
}
