// Stand-in for NeoForge's ConfigurationScreen: the mod's config values by their translated names.
package net.neoforged.neoforge.client.gui;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;
    private final Screen parent;

    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModInfo().getDisplayName()));
        this.container = container;
        this.parent = parent;
    }

    public List<String> getEntries() {
        return ModConfigs.getModConfigs(container.getModId()).stream()
                .flatMap(config -> ((ModConfigSpec) config.getSpec()).getValues().stream())
                .map(value -> Component.translatable(value.getTranslationKey()).getString())
                .toList();
    }

    @Override
    public void onClose() { minecraft.setScreen(parent); }
}
