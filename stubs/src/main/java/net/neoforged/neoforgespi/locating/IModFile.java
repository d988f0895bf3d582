// Stand-in for NeoForge's IModFile.
package net.neoforged.neoforgespi.locating;

import java.nio.file.Path;
import java.util.List;

import net.neoforged.neoforgespi.language.IModInfo;

public interface IModFile {
    Path findResource(String... pathName);

    List<IModInfo> getModInfos();
}
