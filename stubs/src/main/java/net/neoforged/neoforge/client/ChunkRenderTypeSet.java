// Stand-in for NeoForge's ChunkRenderTypeSet.
package net.neoforged.neoforge.client;

import java.util.List;

import net.minecraft.client.renderer.RenderType;

public record ChunkRenderTypeSet(List<RenderType> asList) {
    public static ChunkRenderTypeSet of(RenderType... renderTypes) { return new ChunkRenderTypeSet(List.of(renderTypes)); }
}
