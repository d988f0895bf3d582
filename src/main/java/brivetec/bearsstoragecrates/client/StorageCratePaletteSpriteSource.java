/*
 * Atlas sprite source that, whenever the atlas is built, adds every palette definition's eight
 * textures: side, top, open top and bottom, each in a single-block and a large form. The
 * retextured crate quads rely on these sprites being present in the block atlas. It has no
 * settings of its own, which is why its codec is a unit codec around one instance.
 */
package brivetec.bearsstoragecrates.client;

import brivetec.bearsstoragecrates.block.StorageCratePalettes;

import com.mojang.serialization.MapCodec;

import net.minecraft.client.renderer.texture.atlas.SpriteSource;
import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public final class StorageCratePaletteSpriteSource implements SpriteSource {
    public static final SpriteSourceType TYPE = new SpriteSourceType(MapCodec.unit(new StorageCratePaletteSpriteSource()));

    @Override
    public void run(ResourceManager resourceManager, Output output) {
        for (StorageCratePalettes.Definition definition : StorageCratePalettes.definitions()) {
            add(resourceManager, output, definition.texture());
            add(resourceManager, output, definition.topTexture());
            add(resourceManager, output, definition.openTopTexture());
            add(resourceManager, output, definition.bottomTexture());
            add(resourceManager, output, definition.largeTexture());
            add(resourceManager, output, definition.largeTopTexture());
            add(resourceManager, output, definition.largeOpenTopTexture());
            add(resourceManager, output, definition.largeBottomTexture());
        }
    }

    private static void add(ResourceManager resourceManager, Output output, ResourceLocation texture) {
        // The texture id is converted to its file path under the textures folder with a .png
        // extension. A missing file is skipped silently instead of failing the atlas build.
        resourceManager.getResource(TEXTURE_ID_CONVERTER.idToFile(texture)).ifPresent(resource -> output.add(texture, resource));
    }

    @Override
    public SpriteSourceType type() {
        // Returns the same type that is registered under the palette sprite source id.
        return TYPE;
    }
}
