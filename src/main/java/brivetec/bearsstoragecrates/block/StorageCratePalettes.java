/*
 * Keeps the set of storage crate palettes, each tying an item or item tag to crate models and
 * textures, and builds it from JSON files that installed mods ship under
 * assets/<modid>/storage_crate_palettes. loadFromInstalledMods walks the mod files, parses each
 * JSON into a Definition and then replaces two volatile snapshots: a list sorted by id string and
 * a map keyed by id. The built-in oak definition is put in first, so a loaded file with the same
 * id replaces it, and it is also the fallback for unknown ids. findPalette checks a stack against
 * exact-item palettes before tag palettes. Until loading runs, oak is the only palette.
 */
package brivetec.bearsstoragecrates.block;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.ModList;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.slf4j.Logger;

public final class StorageCratePalettes {
    public static final ResourceLocation DEFAULT_ID = ResourceLocation.fromNamespaceAndPath(
            "bearsstoragecrates",
            "oak");

    private static final Logger LOGGER = LogUtils.getLogger();
    private static final String DIRECTORY = "storage_crate_palettes";
    /**
     * The built-in oak palette matches the exact item minecraft:oak_planks, not a tag. Its
     * arguments follow the record's order: model, large model, texture, large texture, then top,
     * open top and bottom, then the same three for the large crate.
     */
    private static final Definition DEFAULT = new Definition(DEFAULT_ID, ResourceLocation.withDefaultNamespace(
            "oak_planks"), false,
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_oak"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_large_oak"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/oak"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/large_oak"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/oak_top"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/oak_top_open"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/oak_bottom"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/large_oak_top"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/large_oak_top_open"),
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates",
                    "block/storage_crate_palettes/large_oak_bottom"));

    /**
     * Both fields are replaced wholesale by loadFromInstalledMods and never mutated in place, so
     * readers on other threads get a whole immutable snapshot without locking.
     */
    private static volatile List<Definition> definitions = List.of(DEFAULT);
    private static volatile Map<ResourceLocation, Definition> definitionsById = Map.of(DEFAULT_ID, DEFAULT);

    private StorageCratePalettes() {
    }

    public static void loadFromInstalledMods() {
        // A later put with the same id replaces the earlier entry, so on an id clash the last file
        // loaded (by mod order, then sorted path) wins.
        Map<ResourceLocation, Definition> loaded = new LinkedHashMap<>();
        loaded.put(DEFAULT_ID, DEFAULT);

        ModList.get().forEachModFile(modFile -> loadModFile(modFile, loaded));

        // Sorting by the id's string form fixes the order findPalette scans in, e.g.
        // "bearsstoragecrates:oak" comes before "othermod:birch".
        List<Definition> resolved = loaded.values().stream()
                .sorted(Comparator.comparing(definition -> definition.id().toString()))
                .toList();
        definitions = resolved;
        definitionsById = Map.copyOf(loaded);
        LOGGER.info("Loaded {} storage crate palettes from installed mods", resolved.size());
    }

    private static void loadModFile(IModFile modFile, Map<ResourceLocation, Definition> loaded) {
        // A single mod file can declare several mods. Each mod id becomes the namespace and has
        // its own directory searched.
        for (IModInfo modInfo : modFile.getModInfos()) {
            String namespace = modInfo.getModId();
            Path directory = modFile.findResource("assets", namespace, DIRECTORY);
            // Mods that ship no palette directory are skipped without logging.
            if (!Files.isDirectory(directory)) {
                continue;
            }

            // Files.walk recurses into subfolders and the try closes the stream. Sorting the paths
            // makes load order, and so which file wins on an id clash, repeatable. An IOException
            // here skips only the rest of this mod.
            try (Stream<Path> paths = Files.walk(directory)) {
                paths.filter(Files::isRegularFile)
                        .filter(path -> path.getFileName().toString().endsWith(".json"))
                        .sorted()
                        .forEach(path -> loadDefinition(namespace, directory, path, loaded));
            } catch (IOException exception) {
                LOGGER.error("Couldn't read storage crate palettes from mod {}", namespace, exception);
            }
        }
    }

    private static void loadDefinition(String namespace, Path directory, Path path,
            Map<ResourceLocation, Definition> loaded) {
        // Backslashes are turned into slashes so ids come out the same on Windows, e.g.
        // <dir>/wood/birch.json gives "wood/birch.json" and the id <modid>:wood/birch.
        String relative = directory.relativize(path).toString().replace('\\', '/');
        try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
            // The id is built inside the try, so a file name with characters ResourceLocation
            // rejects is logged and skipped rather than aborting the load.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace,
                    relative.substring(0, relative.length() - ".json".length()));
            JsonElement element = JsonParser.parseReader(reader);
            loaded.put(id, parse(id, element));
        } catch (RuntimeException | IOException exception) {
            LOGGER.error("Couldn't parse storage crate palette {}", path, exception);
        }
    }

    /**
     * Returns null for an empty stack or when nothing matches. The first pass checks exact-item
     * palettes and the second tag palettes, so oak planks matching both an item palette and a
     * #minecraft:planks palette get the item one. Within a pass, the first match in id order wins.
     */
    public static ResourceLocation findPalette(ItemStack stack) {
        if (stack.isEmpty()) {
            return null;
        }

        for (Definition definition : definitions) {
            if (!definition.materialTag() && definition.matches(stack)) {
                return definition.id();
            }
        }

        for (Definition definition : definitions) {
            if (definition.materialTag() && definition.matches(stack)) {
                return definition.id();
            }
        }

        return null;
    }

    public static List<Definition> definitions() {
        return definitions;
    }

    /**
     * Unknown ids resolve to the oak default, so callers always get a Definition.
     */
    public static Definition definition(ResourceLocation id) {
        return definitionsById.getOrDefault(id, DEFAULT);
    }

    private static Definition parse(ResourceLocation id, JsonElement element) {
        // The element must be an object with string "material" and "texture" fields; otherwise
        // GsonHelper throws, and loadDefinition logs and skips the file.
        JsonObject json = GsonHelper.convertToJsonObject(element, "palette");
        String materialValue = GsonHelper.getAsString(json, "material");
        // A leading '#' marks a tag: "#minecraft:planks" gives tag minecraft:planks, while
        // "minecraft:oak_planks" names one item. "#" alone leaves an empty id, which the blank
        // check rejects.
        boolean materialTag = materialValue.startsWith("#");
        String materialId = materialTag ? materialValue.substring(1) : materialValue;
        if (materialId.isBlank()) {
            throw new IllegalArgumentException("material cannot be empty");
        }

        // Only "texture" is required. Large falls back to it; top and bottom fall back to it; open
        // top falls back to top, then texture. Large top and bottom fall back to large_texture,
        // then texture; large open top tries large_top, then large_texture, then texture. Each raw
        // string goes through texture() with this palette's namespace.
        ResourceLocation texture = texture(id, GsonHelper.getAsString(json, "texture"));
        ResourceLocation largeTexture = json.has("large_texture")
                ? texture(id, GsonHelper.getAsString(json, "large_texture"))
                : texture;
        ResourceLocation topTexture = texture(id, json.has("top_texture")
                ? GsonHelper.getAsString(json, "top_texture")
                : GsonHelper.getAsString(json, "texture"));
        ResourceLocation bottomTexture = texture(id, json.has("bottom_texture")
                ? GsonHelper.getAsString(json, "bottom_texture")
                : GsonHelper.getAsString(json, "texture"));
        ResourceLocation openTopTexture = texture(id, json.has("open_top_texture")
                ? GsonHelper.getAsString(json, "open_top_texture")
                : json.has("top_texture")
                        ? GsonHelper.getAsString(json, "top_texture")
                        : GsonHelper.getAsString(json, "texture"));
        ResourceLocation largeTopTexture = texture(id, json.has("large_top_texture")
                ? GsonHelper.getAsString(json, "large_top_texture")
                : json.has("large_texture")
                        ? GsonHelper.getAsString(json, "large_texture")
                        : GsonHelper.getAsString(json, "texture"));
        ResourceLocation largeBottomTexture = texture(id, json.has("large_bottom_texture")
                ? GsonHelper.getAsString(json, "large_bottom_texture")
                : json.has("large_texture")
                        ? GsonHelper.getAsString(json, "large_texture")
                        : GsonHelper.getAsString(json, "texture"));
        ResourceLocation largeOpenTopTexture = texture(id, json.has("large_open_top_texture")
                ? GsonHelper.getAsString(json, "large_open_top_texture")
                : json.has("large_top_texture")
                        ? GsonHelper.getAsString(json, "large_top_texture")
                        : json.has("large_texture")
                                ? GsonHelper.getAsString(json, "large_texture")
                                : GsonHelper.getAsString(json, "texture"));
        // Default models come from the texture's last path segment, e.g. texture
        // mymod:block/storage_crate_palettes/birch gives model mymod:block/storage_crate_birch, in
        // the texture's namespace, not the palette's.
        ResourceLocation defaultModel = modelFromTexture(texture, "storage_crate_");
        ResourceLocation defaultLargeModel = modelFromTexture(largeTexture, "storage_crate_");

        return new Definition(
                id,
                ResourceLocation.parse(materialId),
                materialTag,
                json.has("model") ? model(id, GsonHelper.getAsString(json, "model")) : defaultModel,
                json.has("large_model") ? model(id, GsonHelper.getAsString(json, "large_model")) : defaultLargeModel,
                texture,
                largeTexture,
                topTexture,
                openTopTexture,
                bottomTexture,
                largeTopTexture,
                largeOpenTopTexture,
                largeBottomTexture);
    }

    /**
     * A value with a colon is taken as a full id. A bare name is placed under
     * block/storage_crate_palettes/ in the palette's namespace, e.g. "birch" in mymod gives
     * mymod:block/storage_crate_palettes/birch.
     */
    private static ResourceLocation texture(ResourceLocation definitionId, String value) {
        if (value.indexOf(':') >= 0) {
            return ResourceLocation.parse(value);
        }
        return ResourceLocation.fromNamespaceAndPath(definitionId.getNamespace(),
                "block/" + DIRECTORY + "/" + value);
    }

    /**
     * Unlike texture(), a bare model value gets no prefix: "block/crate" in mymod gives
     * mymod:block/crate.
     */
    private static ResourceLocation model(ResourceLocation definitionId, String value) {
        if (value.indexOf(':') >= 0) {
            return ResourceLocation.parse(value);
        }
        return ResourceLocation.fromNamespaceAndPath(definitionId.getNamespace(), value);
    }

    private static ResourceLocation modelFromTexture(ResourceLocation texture, String prefix) {
        String path = texture.getPath();
        int separator = path.lastIndexOf('/');
        // With no slash the whole path is the name, e.g. path "birch" still yields
        // block/storage_crate_birch.
        String name = separator >= 0 ? path.substring(separator + 1) : path;
        return ResourceLocation.fromNamespaceAndPath(texture.getNamespace(), "block/" + prefix + name);
    }

    public record Definition(
            ResourceLocation id,
            ResourceLocation material,
            boolean materialTag,
            ResourceLocation model,
            ResourceLocation largeModel,
            ResourceLocation texture,
            ResourceLocation largeTexture,
            ResourceLocation topTexture,
            ResourceLocation openTopTexture,
            ResourceLocation bottomTexture,
            ResourceLocation largeTopTexture,
            ResourceLocation largeOpenTopTexture,
            ResourceLocation largeBottomTexture) {
        /**
         * Tag palettes test the stack's tag membership; item palettes compare the item's registry
         * key with the material exactly.
         */
        public boolean matches(ItemStack stack) {
            if (materialTag) {
                return stack.is(TagKey.create(Registries.ITEM, material));
            }
            return BuiltInRegistries.ITEM.getKey(stack.getItem()).equals(material);
        }

        /**
         * NONE selects the single-crate model. Any other part appends "_" and its serialized name
         * to the large model, e.g. part name p on mymod:block/storage_crate_birch gives
         * mymod:block/storage_crate_birch_p.
         */
        public ResourceLocation model(LargeStorageCratePart part) {
            if (part == LargeStorageCratePart.NONE) {
                return model;
            }
            return largeModel.withSuffix("_" + part.getSerializedName());
        }
    }
}
