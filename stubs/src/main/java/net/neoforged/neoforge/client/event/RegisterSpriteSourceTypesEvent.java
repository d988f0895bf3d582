// Stand-in for NeoForge's RegisterSpriteSourceTypesEvent.
package net.neoforged.neoforge.client.event;

import java.util.Map;

import net.minecraft.client.renderer.texture.atlas.SpriteSourceType;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;

public class RegisterSpriteSourceTypesEvent extends Event {
    private final Map<ResourceLocation, SpriteSourceType> types;

    public RegisterSpriteSourceTypesEvent(Map<ResourceLocation, SpriteSourceType> types) { this.types = types; }

    public void register(ResourceLocation id, SpriteSourceType type) {
        types.put(id, type);
    }
}
