/*
 * Loads the mod through GameTest and checks that its block, item, block entity, menu and sound are
 * registered under bearsstoragecrates:storage_crate and its suffixes, the default config values,
 * the item-handler capability, payload sending and the palette list.
 */
package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import brivetec.bearsstoragecrates.block.*;
import brivetec.bearsstoragecrates.block.entity.*;
import brivetec.bearsstoragecrates.item.ModItems;
import brivetec.bearsstoragecrates.menu.ModMenuTypes;
import brivetec.bearsstoragecrates.network.StorageCrateSearchPayload;
import brivetec.bearsstoragecrates.sound.ModSounds;

import net.minecraft.core.*;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class ModLoadTest extends GameTest {
    @Test
    void loadsRegistriesConfigsCapabilityPayloadsAndPalettes() {
        ResourceLocation crate = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate");
        assertSame(ModBlocks.STORAGE_CRATE.get(), BuiltInRegistries.BLOCK.get(crate));
        assertSame(ModItems.STORAGE_CRATE.get(), BuiltInRegistries.ITEM.get(crate));
        assertSame(ModBlockEntities.STORAGE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(crate));
        assertSame(ModMenuTypes.STORAGE_CRATE_MENU.get(), BuiltInRegistries.MENU.get(crate.withSuffix("_menu")));
        assertSame(ModSounds.STORAGE_CRATE_OPEN.get(), BuiltInRegistries.SOUND_EVENT.get(crate.withSuffix("_open")));
        // The defaults: 1728 capacity per crate and 6 visible rows.
        assertEquals(1728, ServerConfig.crateCapacity());
        assertEquals(6, ClientConfig.visibleCrateRows());

        BlockPos pos = new BlockPos(0, 64, 2);
        StorageBlockEntity storage = place(pos);
        // The capability lookup must return the block entity's own handler object.
        assertSame(storage.getItemHandler(), level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP));
        // No menu is open here, yet sending a search for container 1 must not throw.
        assertDoesNotThrow(() -> StorageCrateSearchPayload.send(1, "stone"));

        // Only checks that these three ids are among the loaded definitions.
        assertTrue(StorageCratePalettes.definitions().stream().map(StorageCratePalettes.Definition::id).toList().containsAll(
                java.util.List.of(StorageCratePalettes.DEFAULT_ID, crate.withPath("spruce"), crate.withPath("warped"))));
    }
}
