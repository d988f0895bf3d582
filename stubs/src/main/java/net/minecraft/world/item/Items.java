// Stand-in for Minecraft's Items: a small set of vanilla items, enough for this mod's jobs.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Blocks;

public final class Items {
    public static final Item AIR = register("air", new BlockItem(Blocks.AIR, new Item.Properties()));
    public static final Item STONE = register("stone", new BlockItem(Blocks.STONE, new Item.Properties()));
    /**
     * A plain Item here, unlike the game, where cobblestone is a block item that places a block.
     */
    public static final Item COBBLESTONE = register("cobblestone", new Item(new Item.Properties()));
    public static final Item ENDER_PEARL = register("ender_pearl", new Item(new Item.Properties().stacksTo(16)));
    public static final Item DIAMOND_SWORD = register("diamond_sword", new Item(new Item.Properties().stacksTo(1)));

    static {
        for (String wood : "oak spruce birch jungle acacia dark_oak mangrove cherry bamboo crimson warped".split(" ")) {
            // The planks tag is attached in code, while the game reads item tags from data packs.
            register(wood + "_planks", new Item(new Item.Properties())).tags.add(TagKey.create(Registries.ITEM, ResourceLocation.withDefaultNamespace("planks")));
        }
        for (String name : ("dirt sand gravel oak_log spruce_log spruce_slab spruce_stairs chest stick coal iron_ingot gold_ingot"
                + " diamond redstone flint bone string feather wheat apple").split(" ")) {
            register(name, new Item(new Item.Properties()));
        }
        register("snowball", new Item(new Item.Properties().stacksTo(16)));
        register("iron_pickaxe", new Item(new Item.Properties().stacksTo(1)));
    }

    private Items() {}

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
