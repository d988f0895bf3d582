// Stand-in for Minecraft's BuiltInRegistries: the registries this mod uses, in the game's order.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    public static final Registry<Registry<?>> REGISTRY = new Registry<>(
            ResourceKey.createRegistryKey(ResourceLocation.withDefaultNamespace("root")), null);
    public static final Registry<SoundEvent> SOUND_EVENT = registerSimple(Registries.SOUND_EVENT, null);
    public static final Registry<Block> BLOCK = registerSimple(Registries.BLOCK, "air");
    public static final Registry<Item> ITEM = registerSimple(Registries.ITEM, "air");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = registerSimple(Registries.BLOCK_ENTITY_TYPE, null);
    public static final Registry<MenuType<?>> MENU = registerSimple(Registries.MENU, null);

    private BuiltInRegistries() {}

    private static <T> Registry<T> registerSimple(ResourceKey<Registry<T>> key, String defaultKey) {
        return Registry.register(REGISTRY, key.location(),
                new Registry<>(key, defaultKey == null ? null : ResourceLocation.withDefaultNamespace(defaultKey)));
    }
}
