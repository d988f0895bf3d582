// Stand-in for FML's ModList: the loaded mod files and mods.
package net.neoforged.fml;

import java.util.*;
import java.util.function.Consumer;

import net.neoforged.neoforgespi.locating.IModFile;

public class ModList {
    private static ModList instance;
    private final List<IModFile> files;
    private final Map<String, ModContainer> containers;

    ModList(List<IModFile> files, Map<String, ModContainer> containers) {
        this.files = files;
        this.containers = containers;
        instance = this;
    }

    public static ModList get() { return instance; }
    public void forEachModFile(Consumer<IModFile> action) { files.forEach(action); }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(containers.get(modId));
    }

    Collection<ModContainer> containers() { return containers.values(); }
}
