// Stand-in for Minecraft's Main, the example start: boots the stand-in host, places a crate.
package net.minecraft.client.main;

import brivetec.bearsstoragecrates.block.StorageCratePalettes;
import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.*;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.config.ModConfigs;
import net.neoforged.neoforge.common.ModConfigSpec;

public final class Main {
    private Main() {}

    /**
     * Arguments are ignored here; the real entry point parses them to configure and launch the
     * game.
     */
    public static void main(String[] args) throws Exception {
        ModLoader.load(Dist.CLIENT);
        MinecraftServer server = new MinecraftServer();
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.joinServer(server).getInventory().setItem(0, new ItemStack(BuiltInRegistries.ITEM.get(
                ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate"))));
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            for (Object entry : registry) {
                if (((Registry<Object>) registry).getKey(entry).getNamespace().equals("bearsstoragecrates")) {
                    System.out.println("Registered " + registry.key().location() + " " + ((Registry<Object>) registry).getKey(entry));
                }
            }
        }
        ModConfigs.getModConfigs("bearsstoragecrates").forEach(config -> ((ModConfigSpec) config.getSpec()).getValues()
                .forEach(value -> System.out.println("Config " + config.getType() + " " + value.getPath() + " = " + value.get())));
        StorageCratePalettes.definitions().forEach(palette -> System.out.println("Palette " + palette.id() + " from " + palette.material()));

        BlockPos ground = new BlockPos(0, 63, 2);
        server.overworld().setBlock(ground, Blocks.STONE.defaultBlockState(), 3);
        minecraft.gameMode.useItemOn(minecraft.player, InteractionHand.MAIN_HAND, new BlockHitResult(new Vec3(0.5D, 64.0D, 2.5D), Direction.UP, ground, false));
        server.tickServer();
        StorageBlockEntity crate = (StorageBlockEntity) server.overworld().getBlockEntity(ground.above());
        System.out.println("Placed " + crate.getBlockState() + " holding up to " + crate.getCapacity() + " items");
        minecraft.disconnect();
    }
}
