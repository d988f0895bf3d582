// Stand-in for FML's IConfigSpec: a config's spec, told when its config is loaded.
package net.neoforged.fml.config;

public interface IConfigSpec {
    void acceptConfig(ModConfig config);
}
