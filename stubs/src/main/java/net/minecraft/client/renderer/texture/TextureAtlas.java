// Stand-in for Minecraft's TextureAtlas: a cell per added sprite, else the missing sprite.
package net.minecraft.client.renderer.texture;

import java.util.*;

import net.minecraft.resources.ResourceLocation;

public class TextureAtlas {
    public static final ResourceLocation LOCATION_BLOCKS = ResourceLocation.withDefaultNamespace("textures/atlas/blocks.png");
    public static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");
    private final Map<ResourceLocation, TextureAtlasSprite> sprites = new LinkedHashMap<>();

    public TextureAtlas(List<ResourceLocation> textures) {
        List<ResourceLocation> cells = new ArrayList<>(List.of(MISSING));
        textures.stream().filter(texture -> !cells.contains(texture)).forEach(cells::add);
        // Unlike the game's atlas, which packs sprites by their image sizes, this stub gives each
        // distinct texture an equal cell in a square grid.
        int side = (int) Math.ceil(Math.sqrt(cells.size()));
        for (int cell = 0; cell < cells.size(); cell++) {
            float u = (float) (cell % side) / side;
            float v = (float) (cell / side) / side;
            sprites.put(cells.get(cell), new TextureAtlasSprite(cells.get(cell), u, u + 1.0F / side, v, v + 1.0F / side));
        }
    }

    public TextureAtlasSprite getSprite(ResourceLocation texture) {
        return sprites.getOrDefault(texture, sprites.get(MISSING));
    }
}
