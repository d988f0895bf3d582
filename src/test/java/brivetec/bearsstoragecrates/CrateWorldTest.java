/*
 * Checks crates in the server world: what breaking one drops, eight crates in a 2x2x2 cube forming
 * one large crate and splitting when a part breaks, palettes set by items or taken from most
 * parts, loading saves in the current and an older format and with a part missing, and the item
 * handler and comparator signal. Loops give part i the offset x = i & 1, y = i >> 2, z = i >> 1 &
 * 1, the same order as placeCube.
 */
package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import brivetec.bearsstoragecrates.block.*;
import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.item.ModItems;

import java.util.List;
import java.util.stream.StreamSupport;

import net.minecraft.core.*;
import net.minecraft.nbt.*;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.items.IItemHandler;

import org.junit.jupiter.api.Test;

class CrateWorldTest extends GameTest {
    static final BlockPos ROOT = new BlockPos(0, 64, 2);

    /**
     * Adds up the counts of all dropped item entities in the level that hold item.
     */
    int dropped(Item item) {
        return StreamSupport.stream(level.getAllEntities().spliterator(), false)
                .mapToInt(entity -> entity instanceof ItemEntity drop && drop.getItem().is(item) ? drop.getItem().getCount() : 0).sum();
    }

    static ResourceLocation palette(String name) {
        return ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", name);
    }

    @Test
    void brokenCrateDropsWhatItHolds() {
        place(ROOT);
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, ROOT, Direction.UP);
        assertTrue(handler.insertItem(0, new ItemStack(Items.STONE, 100), false).isEmpty());
        player.gameMode.destroyBlock(ROOT);
        assertNull(level.getBlockEntity(ROOT));
        assertEquals(100, dropped(Items.STONE));
        assertEquals(1, dropped(ModItems.STORAGE_CRATE.get()));
    }

    @Test
    void eightCratesFormOneLargeCrateAndBreakingAPartSplitsIt() {
        // The crate at (0, 64, 3) holds 10 stone before the cube forms; afterwards part 5 shows
        // that same entry, so the parts share one store.
        place(ROOT.offset(0, 0, 1)).insert(new ItemStack(Items.STONE), 10);
        List<StorageBlockEntity> parts = placeCube();
        StorageBlockEntity ninth = place(ROOT.offset(2, 0, 0));
        assertTrue(parts.stream().allMatch(part -> part.getBlockState().getValue(StorageBlock.LARGE_PART) != LargeStorageCratePart.NONE));
        assertEquals(8 * 1728, parts.get(7).getCapacity());
        assertEquals(10, parts.get(5).getEntry(0).getCount());
        assertEquals(1728, ninth.getCapacity());

        parts.get(3).insert(new ItemStack(Items.COBBLESTONE), 8 * 1728 - 10);
        player.gameMode.destroyBlock(ROOT);
        List<StorageBlockEntity> survivors = parts.subList(1, 8);
        // After the crate is filled to 8 * 1728, breaking ROOT turns the seven survivors back into
        // full single crates, and the remaining 1728 drop as items.
        assertTrue(survivors.stream().allMatch(part -> !part.isLargeCratePart() && part.getCapacity() == 1728));
        assertEquals(7 * 1728, survivors.stream().mapToInt(StorageBlockEntity::getUsedCapacity).sum());
        assertEquals(1728, dropped(Items.STONE) + dropped(Items.COBBLESTONE));
    }

    @Test
    void planksGiveTheWholeLargeCrateTheirPalette() {
        List<StorageBlockEntity> parts = placeCube();
        use(ROOT.above(), new ItemStack(item("spruce_planks")));
        assertTrue(parts.stream().allMatch(part -> part.getPaletteId().equals(palette("spruce"))
                && part.getBlockState().getValue(StorageBlock.PALETTE) == StorageCratePalette.SPRUCE));

        StorageBlockEntity single = place(ROOT.offset(3, 0, 0));
        ItemStack oakPlanks = new ItemStack(item("oak_planks"));
        use(single.getBlockPos(), oakPlanks);
        assertEquals(palette("oak"), single.getPaletteId());
        use(single.getBlockPos(), new ItemStack(item("diamond")));
        // Diamond picks the marble palette from the testpalettes namespace, while the block state
        // keeps OAK.
        assertEquals(ResourceLocation.fromNamespaceAndPath("testpalettes", "marble"), single.getPaletteId());
        assertEquals(StorageCratePalette.OAK, single.getBlockState().getValue(StorageBlock.PALETTE));
    }

    @Test
    void formingTakesThePaletteMostPartsHaveAndOnlyUnformedCrates() {
        for (int i = 0; i < 7; i++) {
            StorageBlockEntity part = place(ROOT.offset(i & 1, i >> 2, i >> 1 & 1));
            // Parts 0 to 2 get birch, 3 and 4 cherry, 5 and 6 oak; the eighth crate completes the
            // cube and takes birch, the palette most parts have.
            use(part.getBlockPos(), new ItemStack(item(i < 3 ? "birch_planks" : i < 5 ? "cherry_planks" : "oak_planks")));
        }
        StorageBlockEntity last = place(ROOT.offset(1, 1, 1));
        assertEquals(palette("birch"), last.getPaletteId());

        // These four crates at x = 2 would make a cube with the formed crate's x = 1 parts, but
        // those are already in a large crate, so none forms.
        assertFalse(List.of(0, 1, 2, 3).stream().anyMatch(i -> place(ROOT.offset(2, i >> 1, i & 1)).isLargeCratePart()));
    }

    @Test
    void savedCratesLoadTheirContentsOlderSavesAndRepairHalfFormedOnes() {
        StorageBlockEntity crate = placeCube().get(0);
        crate.insert(new ItemStack(Items.COBBLESTONE), 3000);
        crate.insert(new ItemStack(Items.ENDER_PEARL), 5);
        ServerLevel.SavedChunk saved = level.save();
        CompoundTag legacy = new CompoundTag();
        legacy.putString("id", "bearsstoragecrates:storage_crate");
        ListTag items = new ListTag();
        CompoundTag stack = (CompoundTag) new ItemStack(Items.DIAMOND_SWORD).save(level.registryAccess(), new CompoundTag());
        stack.putByte("Slot", (byte) 3);
        items.add(stack);
        legacy.put("Items", items);
        // The older format stores an Items list, here a diamond sword in Slot 3, and the tag has
        // no x, y or z; the test expects it at (0, 0, 0) under a JUNGLE, unformed state.
        saved.blockEntities().add(legacy);
        saved.states().put(new BlockPos(0, 0, 0), crate.getBlockState().setValue(StorageBlock.PALETTE, StorageCratePalette.JUNGLE)
                .setValue(StorageBlock.LARGE_PART, LargeStorageCratePart.NONE));

        ServerLevel loaded = new ServerLevel(server);
        loaded.load(saved);
        server.tickServer();
        StorageBlockEntity reloaded = (StorageBlockEntity) loaded.getBlockEntity(ROOT.above());
        assertEquals(3000, reloaded.getEntry(reloaded.findEntry(new ItemStack(Items.COBBLESTONE))).getCount());
        assertEquals(5, reloaded.getEntry(reloaded.findEntry(new ItemStack(Items.ENDER_PEARL))).getCount());
        StorageBlockEntity older = (StorageBlockEntity) loaded.getBlockEntity(new BlockPos(0, 0, 0));
        assertTrue(older.getEntry(0).is(Items.DIAMOND_SWORD));
        assertEquals(palette("jungle"), older.getPaletteId());

        // Deleting the part at (1, 65, 3) and its saved data leaves a half-formed cube, which
        // loading is expected to split.
        saved.states().remove(ROOT.offset(1, 1, 1));
        saved.blockEntities().removeIf(tag -> tag.getInt("x") == 1 && tag.getInt("y") == 65 && tag.getInt("z") == 3);
        ServerLevel halfFormed = new ServerLevel(server);
        halfFormed.load(saved);
        server.tickServer();
        StorageBlockEntity split = (StorageBlockEntity) halfFormed.getBlockEntity(ROOT);
        assertFalse(split.isLargeCratePart());
        assertEquals(LargeStorageCratePart.NONE, split.getBlockState().getValue(StorageBlock.LARGE_PART));
        assertEquals(1728, split.getUsedCapacity());
        // Nothing is lost: 3000 cobblestone plus 5 pearls at 4 units each make 3020 across the
        // seven parts, with ROOT full at 1728.
        assertEquals(3020, List.of(0, 1, 2, 3, 4, 5, 6).stream().mapToInt(i -> ((StorageBlockEntity) halfFormed.getBlockEntity(
                ROOT.offset(i & 1, i >> 2, i >> 1 & 1))).getUsedCapacity()).sum());
    }

    @Test
    void itemHandlerWeighsByStackSizeAndComparatorReadsTheFill() {
        StorageBlockEntity crate = place(ROOT);
        IItemHandler handler = level.getCapability(Capabilities.ItemHandler.BLOCK, ROOT, null);
        assertEquals(0, level.getBlockState(ROOT).getAnalogOutputSignal(level, ROOT));
        assertTrue(handler.insertItem(0, new ItemStack(Items.ENDER_PEARL, 16), false).isEmpty());
        // 16 pearls use 64 units, and a 64 / 1728 fill gives signal 1.
        assertEquals(64, crate.getUsedCapacity());
        assertEquals(1, level.getBlockState(ROOT).getAnalogOutputSignal(level, ROOT));
        // Only 1728 - 64 = 1664 cobblestone fit, so one of 1665 comes back, and a simulated pearl
        // needing 4 units is refused whole.
        assertEquals(1, handler.insertItem(1, new ItemStack(Items.COBBLESTONE, 1665), false).getCount());
        assertEquals(1, handler.insertItem(2, new ItemStack(Items.ENDER_PEARL), true).getCount());
        assertEquals(15, level.getBlockState(ROOT).getAnalogOutputSignal(level, ROOT));
        // Asking for 64 from slot 0 gives only the 16 pearls held there, and cobblestone then sits
        // in slot 0.
        assertEquals(16, handler.extractItem(0, 64, false).getCount());
        assertTrue(handler.getStackInSlot(0).is(Items.COBBLESTONE));
        crate.insert(new ItemStack(Items.STONE), 2);
        crate.insert(new ItemStack(Items.ENDER_PEARL), 1);
        // Removing two stone from slot 1 and all of slot 0 is expected to leave the pearl as entry
        // 0.
        crate.removeItem(1, 2);
        crate.removeItemNoUpdate(0);
        assertTrue(crate.getEntry(0).is(Items.ENDER_PEARL));
    }
}
