// Stand-in for FML's ModConfig.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public record ModConfig(Type getType, IConfigSpec getSpec, ModContainer getContainer) {
    public String getModId() { return getContainer.getModId(); }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
