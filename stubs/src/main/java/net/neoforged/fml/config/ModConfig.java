// Stand-in for FML's ModConfig: what is used here.
package net.neoforged.fml.config;

import net.neoforged.fml.ModContainer;

public class ModConfig {
    private final Type type;
    private final IConfigSpec spec;
    private final ModContainer container;

    public ModConfig(Type type, IConfigSpec spec, ModContainer container) {
        this.type = type;
        this.spec = spec;
        this.container = container;
    }

    public Type getType() { return this.type; }
    public IConfigSpec getSpec() { return this.spec; }

    public String getModId() { return this.container.getModId(); }
    public ModContainer getContainer() { return this.container; }

    public enum Type {
        COMMON,
        CLIENT,
        SERVER,
        STARTUP
    }
}
