/*
 * Exposes the storage block entity's item handler as the NeoForge block item-handler capability
 * for the storage block entity type. The lambda ignores the side argument, so every side, and a
 * null side, gets the same handler.
 */
package brivetec.bearsstoragecrates.capability;

import brivetec.bearsstoragecrates.block.entity.ModBlockEntities;

import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ModCapabilities {
    private ModCapabilities() {
    }

    public static void register(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(Capabilities.ItemHandler.BLOCK, ModBlockEntities.STORAGE_BE.get(),
                (blockEntity, side) -> blockEntity.getItemHandler());
    }
}
