// Stand-in for Minecraft's FileToIdConverter.
package net.minecraft.resources;

public record FileToIdConverter(String prefix, String extension) {
    public ResourceLocation idToFile(ResourceLocation id) {
        return id.withPath(prefix + "/" + id.getPath() + extension);
    }
}
