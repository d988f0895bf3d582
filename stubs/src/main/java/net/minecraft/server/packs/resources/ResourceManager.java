// Stand-in for Minecraft's ResourceManager: the class path's assets by location.
package net.minecraft.server.packs.resources;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

@FunctionalInterface
public interface ResourceManager {
    ResourceManager CLASS_PATH = location -> Optional.ofNullable(ResourceManager.class.getClassLoader()
            .getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);

    Optional<Resource> getResource(ResourceLocation location);
}
