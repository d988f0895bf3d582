// Stand-in for Minecraft's SpriteSource.
package net.minecraft.client.renderer.texture.atlas;

import net.minecraft.resources.*;
import net.minecraft.server.packs.resources.*;

public interface SpriteSource {
    FileToIdConverter TEXTURE_ID_CONVERTER = new FileToIdConverter("textures", ".png");

    void run(ResourceManager resourceManager, Output output);

    SpriteSourceType type();

    interface Output {
        void add(ResourceLocation location, Resource resource);
    }
}
