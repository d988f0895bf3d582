// Stand-in for FML's config tracking: configs loaded by type, server ones at server start.
package net.neoforged.fml.config;

import java.util.*;

public final class ModConfigs {
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private ModConfigs() {}
    public static void register(ModConfig config) { CONFIGS.add(config); }

    public static List<ModConfig> getModConfigs(String modId) {
        return CONFIGS.stream().filter(config -> config.getModId().equals(modId)).toList();
    }

    public static void loadConfigs(ModConfig.Type type) {
        CONFIGS.stream().filter(config -> config.getType() == type).forEach(config -> config.getSpec().acceptConfig(config));
    }
}
