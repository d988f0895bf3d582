// Stand-in for NeoForge's IModInfo: what is used here.
package net.neoforged.neoforgespi.language;

public interface IModInfo {
    String getModId();

    String getDisplayName();
}
