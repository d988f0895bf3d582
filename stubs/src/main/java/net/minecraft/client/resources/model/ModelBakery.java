// Stand-in for Minecraft's ModelBakery: a model JSON and its parents baked into quads.
package net.minecraft.client.resources.model;

import com.google.gson.*;

import java.util.*;
import java.util.function.Function;

import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.*;
import net.neoforged.neoforge.client.model.IQuadTransformer;

public class ModelBakery {
    // The game's corners of each face by Direction: each vertex's min (0) or max (1) x, y and z.
    private static final String[] CORNERS = {"001000100101", "010011111110", "110100000010", "011001101111", "010000001011", "111101100110"};
    private final ResourceManager resources;
    private final Function<Material, TextureAtlasSprite> sprites;

    public ModelBakery(ResourceManager resources, Function<Material, TextureAtlasSprite> sprites) {
        this.resources = resources;
        this.sprites = sprites;
    }

    public boolean hasModel(ResourceLocation model) { return file(model).isPresent(); }

    private Optional<Resource> file(ResourceLocation model) {
        return resources.getResource(model.withPath("models/" + model.getPath() + ".json"));
    }

    public BakedModel bake(ResourceLocation model) { return bake(load(model)); }

    private JsonObject load(ResourceLocation model) {
        // A missing model or parent throws here, whereas the game logs it and uses its missing
        // model instead.
        return file(model).map(Resource::readJson).orElseThrow(() -> new IllegalStateException("Missing model " + model));
    }

    public BakedModel bake(JsonObject model) {
        Map<String, String> textures = new HashMap<>();
        JsonElement elements = null;
        for (JsonObject current = model; current != null;
                current = current.has("parent") ? load(ResourceLocation.parse(current.get("parent").getAsString())) : null) {
            if (current.has("textures")) {
                current.getAsJsonObject("textures").entrySet().forEach(entry -> textures.putIfAbsent(entry.getKey(), entry.getValue().getAsString()));
            }
            if (elements == null) {
                elements = current.get("elements");
            }
        }
        // Ambient occlusion, 3D GUI lighting and block light are all fixed on here, whereas the
        // game reads ambientocclusion and gui_light from the model JSON.
        SimpleBakedModel.Builder builder = new SimpleBakedModel.Builder(true, true, true, ItemTransforms.NO_TRANSFORMS, ItemOverrides.EMPTY)
                .particle(sprite(textures, "#particle"));
        for (JsonElement element : elements == null ? new com.google.gson.JsonArray() : elements.getAsJsonArray()) {
            JsonObject box = element.getAsJsonObject();
            for (Map.Entry<String, JsonElement> face : box.getAsJsonObject("faces").entrySet()) {
                JsonObject faceJson = face.getValue().getAsJsonObject();
                Direction direction = Direction.valueOf(face.getKey().toUpperCase(Locale.ROOT));
                BakedQuad quad = quad(box, direction, sprite(textures, faceJson.get("texture").getAsString()));
                if (faceJson.has("cullface")) {
                    builder.addCulledFace(Direction.valueOf(faceJson.get("cullface").getAsString().toUpperCase(Locale.ROOT)), quad);
                } else {
                    builder.addUnculledFace(quad);
                }
            }
        }
        return builder.build();
    }

    private TextureAtlasSprite sprite(Map<String, String> textures, String reference) {
        String name = reference;
        for (int depth = 0; depth < 8 && name.startsWith("#"); depth++) {
            name = textures.getOrDefault(name.substring(1), TextureAtlas.MISSING.toString());
        }
        return sprites.apply(new Material(TextureAtlas.LOCATION_BLOCKS, ResourceLocation.parse(name)));
    }

    // A face of the element's box, over the whole sprite (the stand-in's models have no face UVs).
    private static BakedQuad quad(JsonObject box, Direction direction, TextureAtlasSprite sprite) {
        // An element's rotation field is not applied here, whereas the game rotates the element
        // before baking its faces.
        int[] vertices = new int[4 * IQuadTransformer.STRIDE];
        String corners = CORNERS[direction.ordinal()];
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * IQuadTransformer.STRIDE;
            for (int axis = 0; axis < 3; axis++) {
                String corner = corners.charAt(vertex * 3 + axis) == '1' ? "to" : "from";
                vertices[offset + IQuadTransformer.POSITION + axis] = Float.floatToRawIntBits(box.getAsJsonArray(corner).get(axis).getAsFloat() / 16.0F);
            }
            vertices[offset + IQuadTransformer.COLOR] = -1;
            vertices[offset + IQuadTransformer.UV0] = Float.floatToRawIntBits(sprite.getU(vertex < 2 ? 0.0F : 1.0F));
            vertices[offset + IQuadTransformer.UV0 + 1] = Float.floatToRawIntBits(sprite.getV(vertex == 0 || vertex == 3 ? 0.0F : 1.0F));
            vertices[offset + IQuadTransformer.NORMAL] = direction.getStepX() * 127 & 255 | (direction.getStepY() * 127 & 255) << 8
                    | (direction.getStepZ() * 127 & 255) << 16;
        }
        // Every quad has tint index -1 and shade on in this stub, whereas the game takes them from
        // the face's tintindex and the element's shade field.
        return new BakedQuad(vertices, -1, direction, sprite, true, true);
    }
}
