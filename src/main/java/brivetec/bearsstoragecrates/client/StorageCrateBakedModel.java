/*
 * Replaces each block-state variant of the storage crate model with a selector model that, on
 * every render query, picks a retextured model by palette, open state and large-crate part. At
 * bake time the default palette's standalone part models are looked up once, and for each palette
 * definition a closed and an open copy is built by moving every quad's UVs onto that palette's
 * side, top and bottom sprites. At render time getModelData puts the palette id of the block
 * entity's controller into the model data, and select combines it with the block-state properties.
 * Any combination that cannot be resolved falls back to the default palette's closed single-block
 * model.
 */
package brivetec.bearsstoragecrates.client;

import brivetec.bearsstoragecrates.block.LargeStorageCratePart;
import brivetec.bearsstoragecrates.block.StorageBlock;
import brivetec.bearsstoragecrates.block.StorageCratePalette;
import brivetec.bearsstoragecrates.block.StorageCratePalettes;
import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;

import com.mojang.logging.LogUtils;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.block.model.ItemOverrides;
import net.minecraft.client.renderer.block.model.ItemTransforms;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.Material;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.ChunkRenderTypeSet;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.model.IQuadTransformer;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.common.util.TriState;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public final class StorageCrateBakedModel implements BakedModel {
    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Model id whose block-state variants are swapped for the selector; its "inventory" variant is
     * left alone.
     */
    private static final ResourceLocation STORAGE_CRATE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate");

    /**
     * Palette id to its closed and open model sets. It is an immutable copy built once per bake.
     */
    private final Map<ResourceLocation, PaletteModels> palettes;
    /**
     * Default palette retextured. It serves palettes that are unknown or missing a part, and it
     * answers every query that has no block state or model data.
     */
    private final PaletteModels fallback;

    private StorageCrateBakedModel(Map<ResourceLocation, PaletteModels> palettes, PaletteModels fallback) {
        this.palettes = palettes;
        this.fallback = fallback;
    }

    /**
     * Only the default definition's part models are registered, because every other palette reuses
     * their geometry and changes only the sprites.
     */
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        StorageCratePalettes.Definition definition = StorageCratePalettes.definition(StorageCratePalettes.DEFAULT_ID);
        for (LargeStorageCratePart part : LargeStorageCratePart.values()) {
            event.register(ModelResourceLocation.standalone(definition.model(part)));
        }
    }

    public static void replaceStorageCrateModels(ModelEvent.ModifyBakingResult event) {
        Map<ModelResourceLocation, BakedModel> bakedModels = event.getModels();
        Map<ResourceLocation, PaletteModels> palettes = new LinkedHashMap<>();
        // An empty fallback map means any part model missing from the bake is logged and left out,
        // not replaced.
        Map<LargeStorageCratePart, BakedModel> baseModels = bakePalette(bakedModels, StorageCratePalettes.definition(StorageCratePalettes.DEFAULT_ID), Map.of());
        PaletteModels fallback = retexturePalette(baseModels, StorageCratePalettes.definition(StorageCratePalettes.DEFAULT_ID), event.getTextureGetter());
        for (StorageCratePalettes.Definition definition : StorageCratePalettes.definitions()) {
            palettes.put(definition.id(), retexturePalette(baseModels, definition, event.getTextureGetter()));
        }
        StorageCrateBakedModel selector = new StorageCrateBakedModel(Map.copyOf(palettes), fallback);
        // Block-state variants of the crate use the selector; the item model stays as baked.
        for (ModelResourceLocation location : List.copyOf(bakedModels.keySet())) {
            if (location.id().equals(STORAGE_CRATE) && !location.getVariant().equals("inventory")) {
                bakedModels.put(location, selector);
            }
        }
    }

    /**
     * Builds the closed and open model sets for one palette from the same base geometry.
     */
    private static PaletteModels retexturePalette(
            Map<LargeStorageCratePart, BakedModel> baseModels,
            StorageCratePalettes.Definition definition,
            Function<Material, TextureAtlasSprite> textureGetter
    ) {
        return new PaletteModels(
                retexturePalette(baseModels, definition, textureGetter, false),
                retexturePalette(baseModels, definition, textureGetter, true)
        );
    }

    /**
     * Parts without a base model are skipped, so the returned map can lack them, and select then
     * uses the global fallback. Any part other than NONE uses the large textures. For example,
     * NONE with open=true gets texture() on the sides, openTopTexture() on top and bottomTexture()
     * on the bottom.
     */
    private static Map<LargeStorageCratePart, BakedModel> retexturePalette(
            Map<LargeStorageCratePart, BakedModel> baseModels,
            StorageCratePalettes.Definition definition,
            Function<Material, TextureAtlasSprite> textureGetter,
            boolean open
    ) {
        Map<LargeStorageCratePart, BakedModel> models = new EnumMap<>(LargeStorageCratePart.class);
        for (LargeStorageCratePart part : LargeStorageCratePart.values()) {
            BakedModel baseModel = baseModels.get(part);
            if (baseModel == null) {
                continue;
            }
            boolean large = part != LargeStorageCratePart.NONE;
            TextureAtlasSprite side = sprite(textureGetter, large ? definition.largeTexture() : definition.texture());
            TextureAtlasSprite top = sprite(textureGetter, large
                    ? open ? definition.largeOpenTopTexture() : definition.largeTopTexture()
                    : open ? definition.openTopTexture() : definition.topTexture());
            TextureAtlasSprite bottom = sprite(textureGetter, large ? definition.largeBottomTexture() : definition.bottomTexture());
            models.put(part, retextureModel(baseModel, side, top, bottom));
        }
        return Map.copyOf(models);
    }

    /**
     * Looks the texture up in the block atlas. The texture must have been stitched there, which
     * the palette sprite source arranges.
     */
    private static TextureAtlasSprite sprite(Function<Material, TextureAtlasSprite> textureGetter, ResourceLocation texture) {
        return textureGetter.apply(new Material(TextureAtlas.LOCATION_BLOCKS, texture));
    }

    /**
     * Copies the base model's lighting, transforms and overrides, and uses the side sprite as the
     * particle. Quads are read once with a null state. Unculled quads come from the null
     * direction, and each culled quad is re-added under its own direction, so face culling behaves
     * as in the base model.
     */
    private static BakedModel retextureModel(BakedModel base, TextureAtlasSprite side, TextureAtlasSprite top, TextureAtlasSprite bottom) {
        SimpleBakedModel.Builder builder = new SimpleBakedModel.Builder(
                base.useAmbientOcclusion(),
                base.usesBlockLight(),
                base.isGui3d(),
                base.getTransforms(),
                base.getOverrides()
        ).particle(side);
        RandomSource random = RandomSource.create();
        for (BakedQuad quad : base.getQuads(null, null, random)) {
            builder.addUnculledFace(retextureQuad(quad, side, top, bottom));
        }
        for (Direction direction : Direction.values()) {
            for (BakedQuad quad : base.getQuads(null, direction, random)) {
                builder.addCulledFace(direction, retextureQuad(quad, side, top, bottom));
            }
        }
        return builder.build();
    }

    // Maps each vertex UV from the original sprite's atlas region onto the replacement sprite.
    private static BakedQuad retextureQuad(BakedQuad quad, TextureAtlasSprite side, TextureAtlasSprite top, TextureAtlasSprite bottom) {
        TextureAtlasSprite replacement = switch (quad.getDirection()) {
            case UP -> top;
            case DOWN -> bottom;
            default -> side;
        };
        TextureAtlasSprite original = quad.getSprite();
        int[] vertices = Arrays.copyOf(quad.getVertices(), quad.getVertices().length);
        // Handles exactly four vertices per quad. STRIDE is the number of ints per vertex, and UV0
        // is where the texture coordinates sit inside a vertex. Each coordinate is stored as the
        // raw bits of a float.
        for (int vertex = 0; vertex < 4; vertex++) {
            int offset = vertex * IQuadTransformer.STRIDE + IQuadTransformer.UV0;
            float u = Float.intBitsToFloat(vertices[offset]);
            float v = Float.intBitsToFloat(vertices[offset + 1]);
            // The original sprite turns the atlas coordinate back into a position within that
            // sprite, and the replacement maps that position into its own atlas region. For
            // example, a u value halfway across the original sprite's region lands halfway across
            // the replacement's region.
            vertices[offset] = Float.floatToRawIntBits(replacement.getU(original.getUOffset(u)));
            vertices[offset + 1] = Float.floatToRawIntBits(replacement.getV(original.getVOffset(v)));
        }
        // Keeps the tint index, face, shading and ambient-occlusion flag, and records the
        // replacement as the quad's sprite.
        return new BakedQuad(vertices, quad.getTintIndex(), quad.getDirection(), replacement, quad.isShade(), quad.hasAmbientOcclusion());
    }

    /**
     * Finds each part's standalone model in the baked map. When a part is missing it logs an error
     * and tries the fallback map; if that also lacks the part, the part is omitted.
     */
    private static Map<LargeStorageCratePart, BakedModel> bakePalette(
            Map<ModelResourceLocation, BakedModel> bakedModels,
            StorageCratePalettes.Definition definition,
            Map<LargeStorageCratePart, BakedModel> fallback
    ) {
        Map<LargeStorageCratePart, BakedModel> models = new EnumMap<>(LargeStorageCratePart.class);
        for (LargeStorageCratePart part : LargeStorageCratePart.values()) {
            ResourceLocation modelId = definition.model(part);
            BakedModel model = bakedModels.get(ModelResourceLocation.standalone(modelId));
            if (model == null) {
                model = fallback.get(part);
                LOGGER.error("Missing storage crate model {} for palette {}", modelId, definition.id());
            }
            if (model != null) {
                models.put(part, model);
            }
        }
        return Map.copyOf(models);
    }

    /**
     * The palette from model data is null when the data carries none, for example with
     * ModelData.EMPTY from the plain getQuads.
     */
    private BakedModel select(@Nullable BlockState state, ModelData data) {
        ResourceLocation palette = data.get(StorageBlockEntity.PALETTE_MODEL);
        // The block-state palette wins unless the model data names a palette unknown to the legacy property.
        if (state != null && state.hasProperty(StorageBlock.PALETTE)) {
            StorageCratePalette statePalette = state.getValue(StorageBlock.PALETTE);
            if (palette == null || StorageCratePalette.fromId(palette) != null) {
                palette = statePalette.legacyId();
            }
        }
        // A null or unregistered palette id resolves to the default palette.
        PaletteModels paletteModels = palette == null ? fallback : palettes.getOrDefault(palette, fallback);
        // Without a block state, or without an OPEN property, the closed models are used.
        boolean open = state != null && state.hasProperty(StorageBlock.OPEN) && state.getValue(StorageBlock.OPEN);
        Map<LargeStorageCratePart, BakedModel> models = open ? paletteModels.open() : paletteModels.closed();
        LargeStorageCratePart part = state != null && state.hasProperty(StorageBlock.LARGE_PART)
                ? state.getValue(StorageBlock.LARGE_PART)
                : LargeStorageCratePart.NONE;
        BakedModel selected = models.get(part);
        // A missing part falls back to the default palette's closed single-block model, even when
        // the crate is open or large.
        return selected != null ? selected : fallback.closed().get(LargeStorageCratePart.NONE);
    }

    @Override
    public ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData modelData) {
        BlockEntity blockEntity = level.getBlockEntity(pos);
        // Takes the palette from the entity returned by getController, not from this position's
        // own entity. Any other block entity leaves the data unchanged, so select then relies on
        // the block state alone.
        if (blockEntity instanceof StorageBlockEntity storage) {
            StorageBlockEntity controller = storage.getController();
            return modelData.derive()
                    .with(StorageBlockEntity.PALETTE_MODEL, controller.getPaletteId())
                    .build();
        }
        return modelData;
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction direction, RandomSource random) {
        // With no model data, the palette comes only from the block state, or else from the
        // default palette.
        return select(state, ModelData.EMPTY).getQuads(state, direction, random);
    }

    @Override
    public List<BakedQuad> getQuads(@Nullable BlockState state, @Nullable Direction direction, RandomSource random, ModelData data, @Nullable RenderType renderType) {
        return select(state, data).getQuads(state, direction, random, data, renderType);
    }

    @Override
    public TriState useAmbientOcclusion(BlockState state, ModelData data, RenderType renderType) {
        return select(state, data).useAmbientOcclusion(state, data, renderType);
    }

    @Override
    public TextureAtlasSprite getParticleIcon(ModelData data) {
        // No block state is available here, so the model-data palette is used with the closed
        // single-block part.
        return select(null, data).getParticleIcon(data);
    }

    @Override
    public ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        return select(state, data).getRenderTypes(state, random, data);
    }

    /**
     * This query and the other state-independent ones below answer from the default palette's
     * closed single-block model.
     */
    @Override
    public boolean useAmbientOcclusion() {
        return fallback.closed().get(LargeStorageCratePart.NONE).useAmbientOcclusion();
    }

    @Override
    public boolean isGui3d() {
        return fallback.closed().get(LargeStorageCratePart.NONE).isGui3d();
    }

    @Override
    public boolean usesBlockLight() {
        return fallback.closed().get(LargeStorageCratePart.NONE).usesBlockLight();
    }

    @Override
    public boolean isCustomRenderer() {
        return false;
    }

    @Override
    public TextureAtlasSprite getParticleIcon() {
        return fallback.closed().get(LargeStorageCratePart.NONE).getParticleIcon();
    }

    @Override
    public ItemTransforms getTransforms() {
        return fallback.closed().get(LargeStorageCratePart.NONE).getTransforms();
    }

    @Override
    public ItemOverrides getOverrides() {
        return fallback.closed().get(LargeStorageCratePart.NONE).getOverrides();
    }

    /**
     * Model sets for one palette, each keyed by large-crate part; the closed set is used unless
     * the block state is open.
     */
    private record PaletteModels(Map<LargeStorageCratePart, BakedModel> closed, Map<LargeStorageCratePart, BakedModel> open) {
    }
}
