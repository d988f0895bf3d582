// Stand-in for Minecraft's ModelManager: stitches the block atlas and bakes the models.
package net.minecraft.client.resources.model;

import com.google.gson.*;

import java.util.*;

import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.client.renderer.texture.atlas.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.*;

import org.slf4j.LoggerFactory;

public class ModelManager {
    private final BlockModelShaper blockModelShaper = new BlockModelShaper(this);
    private Map<ModelResourceLocation, BakedModel> bakedRegistry = Map.of();
    private BakedModel missingModel;
    private TextureAtlas blockAtlas;

    public BakedModel getModel(ModelResourceLocation location) {
        return bakedRegistry.getOrDefault(location, missingModel);
    }

    public BlockModelShaper getBlockModelShaper() { return blockModelShaper; }
    /**
     * Any location returns the block atlas here, whereas the game looks the atlas up by its
     * location.
     */
    public TextureAtlas getAtlas(ResourceLocation location) { return blockAtlas; }

    public void reload() {
        ResourceManager resources = ResourceManager.CLASS_PATH;
        Map<ResourceLocation, SpriteSourceType> sourceTypes = new HashMap<>();
        ModLoader.postEvent(new RegisterSpriteSourceTypesEvent(sourceTypes));
        List<ResourceLocation> textures = new ArrayList<>();
        for (Resource atlas : ResourceManager.eachMod("atlases/blocks.json")) {
            for (JsonElement source : atlas.readJson().getAsJsonArray("sources")) {
                SpriteSourceType type = sourceTypes.get(ResourceLocation.parse(source.getAsJsonObject().get("type").getAsString()));
                if (type == null) {
                    LoggerFactory.getLogger(ModelManager.class).error("Unknown sprite source type in {}", source);
                } else {
                    SpriteSource spriteSource = type.codec().decode(source.getAsJsonObject());
                    spriteSource.run(resources, (location, resource) -> textures.add(location));
                }
            }
        }
        blockAtlas = new TextureAtlas(textures);

        java.util.function.Function<Material, TextureAtlasSprite> sprites = material -> blockAtlas.getSprite(material.texture());
        ModelBakery bakery = new ModelBakery(resources, sprites);
        missingModel = bakery.bake(JsonParser.parseString("{\"parent\": \"block/cube_all\", \"textures\": {\"all\": \"missingno\"}}").getAsJsonObject());
        Set<ModelResourceLocation> additional = new LinkedHashSet<>();
        ModLoader.postEvent(new ModelEvent.RegisterAdditional(additional));
        Map<ModelResourceLocation, BakedModel> models = new HashMap<>();
        for (ModelResourceLocation location : additional) {
            models.put(location, bakery.bake(location.id()));
        }
        for (Block block : BuiltInRegistries.BLOCK) {
            ResourceLocation id = BuiltInRegistries.BLOCK.getKey(block);
            resources.getResource(id.withPath("blockstates/" + id.getPath() + ".json")).map(Resource::readJson).ifPresent(blockstate -> {
                for (BlockState state : block.getStateDefinition().getPossibleStates()) {
                    ModelResourceLocation location = BlockModelShaper.stateToModelLocation(state);
                    // Only a variant given as a single object is baked, and only its model; the
                    // game also applies x and y rotation and uvlock, accepts weighted lists and
                    // reads multipart blockstates.
                    blockstate.getAsJsonObject("variants").entrySet().stream()
                            .filter(variant -> matches(variant.getKey(), location.getVariant()))
                            .findFirst()
                            .ifPresent(variant -> models.put(location, bakery.bake(ResourceLocation.parse(variant.getValue().getAsJsonObject().get("model").getAsString()))));
                }
            });
        }
        for (Item item : BuiltInRegistries.ITEM) {
            ResourceLocation id = BuiltInRegistries.ITEM.getKey(item);
            if (bakery.hasModel(id.withPath("item/" + id.getPath()))) {
                models.put(new ModelResourceLocation(id, "inventory"), bakery.bake(id.withPath("item/" + id.getPath())));
            }
        }
        ModLoader.postEvent(new ModelEvent.ModifyBakingResult(models, sprites));
        bakedRegistry = models;
    }

    // A variant key names some of the state's properties; the empty key matches every state.
    private static boolean matches(String variantKey, String stateVariant) {
        return variantKey.isEmpty() || List.of(stateVariant.split(",")).containsAll(List.of(variantKey.split(",")));
    }
}
