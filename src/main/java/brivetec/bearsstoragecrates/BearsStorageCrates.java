/*
 * Constructed by NeoForge when the mod loads, the class wires everything up in one pass. Block,
 * item, block entity, menu and sound registers are attached to the mod bus, capability
 * registration listens there too, and the test command listens on the NeoForge game bus. A server
 * and a client config spec are then registered, and crate palettes are loaded from the installed
 * mods.
 */
package brivetec.bearsstoragecrates;

import brivetec.bearsstoragecrates.block.ModBlocks;
import brivetec.bearsstoragecrates.block.StorageCratePalettes;
import brivetec.bearsstoragecrates.block.entity.ModBlockEntities;
import brivetec.bearsstoragecrates.capability.ModCapabilities;
import brivetec.bearsstoragecrates.command.StorageCrateTestCommand;
import brivetec.bearsstoragecrates.item.ModItems;
import brivetec.bearsstoragecrates.menu.ModMenuTypes;
import brivetec.bearsstoragecrates.sound.ModSounds;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

@Mod("bearsstoragecrates")
public final class BearsStorageCrates {
    public BearsStorageCrates(IEventBus modBus, ModContainer container) {
        ModBlocks.register(modBus);
        ModItems.register(modBus);
        ModBlockEntities.register(modBus);
        ModMenuTypes.register(modBus);
        ModSounds.register(modBus);
        modBus.addListener(ModCapabilities::register);
        NeoForge.EVENT_BUS.addListener(StorageCrateTestCommand::register);
        container.registerConfig(ModConfig.Type.SERVER, ServerConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, ClientConfig.SPEC);
        StorageCratePalettes.loadFromInstalledMods();
    }
}
