// Stand-in for Minecraft's SimpleBakedModel.
package net.minecraft.client.resources.model;

import java.util.*;

import net.minecraft.client.renderer.block.model.*;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

public class SimpleBakedModel implements BakedModel {
    private final Builder baked;

    private SimpleBakedModel(Builder baked) {
        this.baked = baked;
    }

    @Override
    public List<BakedQuad> getQuads(BlockState state, Direction direction, RandomSource random) {
        return direction == null ? baked.unculledFaces : baked.culledFaces.getOrDefault(direction, List.of());
    }

    @Override
    public boolean useAmbientOcclusion() { return baked.hasAmbientOcclusion; }
    @Override
    public boolean isGui3d() { return baked.isGui3d; }
    @Override
    public boolean usesBlockLight() { return baked.usesBlockLight; }
    @Override
    public boolean isCustomRenderer() { return false; }
    @Override
    public TextureAtlasSprite getParticleIcon() { return baked.particleIcon; }
    @Override
    public ItemTransforms getTransforms() { return baked.transforms; }
    @Override
    public ItemOverrides getOverrides() { return baked.overrides; }

    public static class Builder {
        private final List<BakedQuad> unculledFaces = new ArrayList<>();
        private final Map<Direction, List<BakedQuad>> culledFaces = new EnumMap<>(Direction.class);
        private final boolean hasAmbientOcclusion;
        private final boolean usesBlockLight;
        private final boolean isGui3d;
        private final ItemTransforms transforms;
        private final ItemOverrides overrides;
        private TextureAtlasSprite particleIcon;

        public Builder(boolean hasAmbientOcclusion, boolean usesBlockLight, boolean isGui3d, ItemTransforms transforms, ItemOverrides overrides) {
            this.hasAmbientOcclusion = hasAmbientOcclusion;
            this.usesBlockLight = usesBlockLight;
            this.isGui3d = isGui3d;
            this.transforms = transforms;
            this.overrides = overrides;
        }

        public Builder addCulledFace(Direction direction, BakedQuad quad) {
            culledFaces.computeIfAbsent(direction, key -> new ArrayList<>()).add(quad);
            return this;
        }

        public Builder addUnculledFace(BakedQuad quad) {
            unculledFaces.add(quad);
            return this;
        }

        public Builder particle(TextureAtlasSprite particleIcon) {
            this.particleIcon = particleIcon;
            return this;
        }

        /**
         * Builds even when no particle sprite was set, where the game's builder throws for a
         * missing particle.
         */
        public BakedModel build() { return new SimpleBakedModel(this); }
    }
}
