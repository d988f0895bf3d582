// Stand-in for Minecraft's BlockRenderDispatcher: drawing a block gives the quads that would be drawn.
package net.minecraft.client.renderer.block;

import java.util.*;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.*;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;

public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper;

    public BlockRenderDispatcher(BlockModelShaper blockModelShaper) { this.blockModelShaper = blockModelShaper; }
    public BakedModel getBlockModel(BlockState state) { return blockModelShaper.getBlockModel(state); }

    // As the level renderer draws a block: its model with its block entity's model data, each side's quads.
    public List<BakedQuad> renderBatched(BlockAndTintGetter level, BlockPos pos, RandomSource random, RenderType renderType) {
        BlockState state = level.getBlockState(pos);
        BakedModel model = getBlockModel(state);
        BlockEntity blockEntity = level.getBlockEntity(pos);
        ModelData data = model.getModelData(level, pos, state, blockEntity == null ? ModelData.EMPTY : blockEntity.getModelData());
        List<BakedQuad> quads = new ArrayList<>(model.getQuads(state, null, random, data, renderType));
        for (Direction direction : Direction.values()) {
            quads.addAll(model.getQuads(state, direction, random, data, renderType));
        }
        return quads;
    }
}
