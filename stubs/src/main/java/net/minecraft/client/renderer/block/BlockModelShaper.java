// Stand-in for Minecraft's BlockModelShaper: a block state's model.
package net.minecraft.client.renderer.block;

import java.util.stream.Collectors;

import net.minecraft.client.resources.model.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.state.BlockState;

public class BlockModelShaper {
    private final ModelManager modelManager;

    public BlockModelShaper(ModelManager modelManager) { this.modelManager = modelManager; }
    public BakedModel getBlockModel(BlockState state) { return modelManager.getModel(stateToModelLocation(state)); }

    public static ModelResourceLocation stateToModelLocation(BlockState state) {
        String variant = state.getValues().keySet().stream()
                .map(property -> property.getName() + "=" + state.valueName(property))
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.BLOCK.getKey(state.getBlock()), variant);
    }
}
