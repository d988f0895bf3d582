package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import brivetec.bearsstoragecrates.block.ModBlocks;
import brivetec.bearsstoragecrates.block.StorageCratePalettes;
import brivetec.bearsstoragecrates.block.entity.ModBlockEntities;
import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.item.ModItems;
import brivetec.bearsstoragecrates.menu.ModMenuTypes;
import brivetec.bearsstoragecrates.network.StorageCrateSearchPayload;
import brivetec.bearsstoragecrates.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.capabilities.Capabilities;

import org.junit.jupiter.api.Test;

class ModLoadTest extends GameTest {
    @Test
    void loadsRegistriesConfigsCapabilityPayloadsCommandAndPalettes() {
        ResourceLocation crate = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate");
        assertSame(ModBlocks.STORAGE_CRATE.get(), BuiltInRegistries.BLOCK.get(crate));
        assertSame(ModItems.STORAGE_CRATE.get(), BuiltInRegistries.ITEM.get(crate));
        assertSame(ModBlockEntities.STORAGE_BE.get(), BuiltInRegistries.BLOCK_ENTITY_TYPE.get(crate));
        assertSame(ModMenuTypes.STORAGE_CRATE_MENU.get(), BuiltInRegistries.MENU.get(crate.withSuffix("_menu")));
        assertSame(ModSounds.STORAGE_CRATE_OPEN.get(), BuiltInRegistries.SOUND_EVENT.get(crate.withSuffix("_open")));
        assertEquals(1728, ServerConfig.crateCapacity());
        assertEquals(6, ClientConfig.visibleCrateRows());

        BlockPos pos = new BlockPos(0, 64, 2);
        StorageBlockEntity storage = place(pos);
        assertSame(storage.getItemHandler(), this.level.getCapability(Capabilities.ItemHandler.BLOCK, pos, Direction.UP));
        assertDoesNotThrow(() -> StorageCrateSearchPayload.send(1, "stone"));

        this.server.getCommands().performPrefixedCommand(this.server.createCommandSourceStack(), "bearsstoragecrates filltest");
        assertEquals("This command must be run by a player.", this.server.consoleOutput.getLast().getString());

        assertTrue(StorageCratePalettes.definitions().stream().map(StorageCratePalettes.Definition::id).toList().containsAll(
                java.util.List.of(StorageCratePalettes.DEFAULT_ID, crate.withPath("spruce"), crate.withPath("warped"))));
    }
}
