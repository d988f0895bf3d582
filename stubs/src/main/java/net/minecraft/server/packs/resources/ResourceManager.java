// Stand-in for Minecraft's ResourceManager: the class path's assets by location.
package net.minecraft.server.packs.resources;

import java.util.*;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.ModList;

public interface ResourceManager {
    ResourceManager CLASS_PATH = location -> Optional.ofNullable(ResourceManager.class.getClassLoader()
            .getResource("assets/" + location.getNamespace() + "/" + location.getPath())).map(Resource::new);

    Optional<Resource> getResource(ResourceLocation location);

    // The file at assets/<mod id>/<path> of each loaded mod.
    static List<Resource> eachMod(String path) {
        List<Resource> found = new ArrayList<>();
        ModList.get().forEachModFile(file -> file.getModInfos().forEach(info ->
                CLASS_PATH.getResource(ResourceLocation.fromNamespaceAndPath(info.getModId(), path)).ifPresent(found::add)));
        return found;
    }
}
