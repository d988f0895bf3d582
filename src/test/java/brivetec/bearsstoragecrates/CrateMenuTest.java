/*
 * Drives the crate menu through the joined client and checks what the server ends up with: opening
 * and closing with sounds and the OPEN block state, the row count the client asks for, storing and
 * taking stacks by clicks, and scrolling, sorting and searching. click sends the server menu's
 * container id from the client, so it relies on both menus sharing that id. Row and search changes
 * reach the server only after server.tickServer().
 */
package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import brivetec.bearsstoragecrates.block.StorageBlock;
import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.item.ModItems;
import brivetec.bearsstoragecrates.menu.StorageCrateMenu;
import brivetec.bearsstoragecrates.network.*;
import brivetec.bearsstoragecrates.sound.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import net.neoforged.neoforge.network.PacketDistributor;

import org.junit.jupiter.api.Test;

class CrateMenuTest extends GameTest {
    /**
     * The first corner of the placeCube cube, so opening here opens the whole large crate once one
     * is built.
     */
    static final BlockPos POS = new BlockPos(0, 64, 2);

    /**
     * Right-clicks POS empty-handed and returns the server player's menu; the cast fails if no
     * crate menu opened.
     */
    StorageCrateMenu open() {
        use(POS, ItemStack.EMPTY);
        return (StorageCrateMenu) player.containerMenu;
    }

    void click(int slot, int button, ClickType type) {
        client.gameMode.handleInventoryClick(player.containerMenu.containerId, slot, button, type, client.player);
    }

    StorageCrateMenu clientMenu() {
        return (StorageCrateMenu) client.player.containerMenu;
    }

    // The menu slot of the player's inventory slot.
    int inventorySlot(int slot) {
        // The menu ends with the 36 player slots, main rows first and hotbar last: with 84 slots,
        // inventory slot 9 maps to 84 - 36 = 48 and hotbar slot 3 to 48 + 27 + 3 = 78.
        return player.containerMenu.slots.size() - 36 + (slot < 9 ? 27 + slot : slot - 9);
    }

    @Test
    void openingShowsTheClientsRowsPlaysSoundsAndMarksEveryPartOpen() {
        rows(4);
        List<StorageBlockEntity> parts = placeCube();
        // Four rows of eight columns give 32 storage slots, on the server and on the client.
        assertEquals(32, open().getStorageSlots());
        assertEquals(32, clientMenu().getStorageSlots());
        assertTrue(parts.stream().allMatch(part -> part.getBlockState().getValue(StorageBlock.OPEN)));
        ServerPlayer second = server.placeNewPlayer();
        second.setPos(0.5D, 64.0D, 0.5D);
        // The second player opens the crate straight on the server, yet only one open sound is
        // expected for the two viewers.
        second.gameMode.useItemOn(second, level, ItemStack.EMPTY, net.minecraft.world.InteractionHand.MAIN_HAND, hit(POS));
        assertTrue(second.containerMenu instanceof StorageCrateMenu);
        assertEquals(1, level.playedSounds.stream().filter(sound -> sound.sound() == ModSounds.STORAGE_CRATE_OPEN.get()).count());
        second.closeContainer();
        client.screen.onClose();
        // With both viewers gone every part is closed again and exactly one close sound has
        // played.
        assertFalse(parts.stream().anyMatch(part -> part.getBlockState().getValue(StorageBlock.OPEN)));
        assertEquals(1, level.playedSounds.stream().filter(sound -> sound.sound() == ModSounds.STORAGE_CRATE_CLOSE.get()).count());
    }

    @Test
    void rowsFollowTheClientsConfigUntilLogout() {
        rows(8);
        place(POS);
        assertEquals(64, open().getStorageSlots());
        // Requests outside the allowed range are clamped, 12 to 9 and 1 to 3, and after logout the
        // server falls back to 6.
        PacketDistributor.sendToServer(new StorageCrateClientPreferences(12));
        server.tickServer();
        assertEquals(9, StorageCrateClientPreferences.visibleCrateRows(player));
        PacketDistributor.sendToServer(new StorageCrateClientPreferences(1));
        server.tickServer();
        assertEquals(3, StorageCrateClientPreferences.visibleCrateRows(player));
        client.disconnect();
        assertEquals(6, StorageCrateClientPreferences.visibleCrateRows(player));
    }

    @Test
    void carriedAndShiftClickedStacksGoInUntilTheCrateIsFull() {
        StorageBlockEntity crate = place(POS);
        crate.insert(new ItemStack(Items.STONE), 10);
        player.getInventory().setItem(9, new ItemStack(item("oak_planks"), 64));
        player.getInventory().setItem(10, new ItemStack(Items.ENDER_PEARL, 16));
        open();
        click(inventorySlot(9), 0, ClickType.PICKUP);
        // Dropping the carried 64 oak planks on storage slot 20 stores all of them.
        click(20, 0, ClickType.PICKUP);
        assertEquals(64, crate.getEntry(crate.findEntry(new ItemStack(item("oak_planks")))).getCount());
        player.containerMenu.setCarried(new ItemStack(item("birch_planks"), 5));
        // A right-click stores one of the five carried birch planks, leaving four carried.
        click(0, 1, ClickType.PICKUP);
        assertEquals(1, crate.getEntry(crate.findEntry(new ItemStack(item("birch_planks")))).getCount());
        click(inventorySlot(10), 0, ClickType.QUICK_MOVE);
        // The 16 shift-clicked ender pearls use 64 units, four each: 10 stone + 64 planks + 1
        // birch + 64 = 139.
        assertEquals(10 + 64 + 1 + 64, crate.getUsedCapacity());
        crate.insert(new ItemStack(Items.COBBLESTONE), crate.getAvailableCapacity());
        player.getInventory().setItem(11, new ItemStack(item("dirt"), 3));
        click(inventorySlot(11), 0, ClickType.QUICK_MOVE);
        // Once the crate is full, the shift-clicked dirt stays in the inventory and a plain click
        // on slot 0 neither stores nor swaps the four carried planks.
        assertEquals(3, player.getInventory().getItem(11).getCount());
        click(0, 0, ClickType.PICKUP);
        assertEquals(4, player.containerMenu.getCarried().getCount());
    }

    @Test
    void clicksTakeStacksSingleItemsAndShiftMovesToTheInventory() {
        StorageBlockEntity crate = place(POS);
        crate.insert(new ItemStack(Items.STONE), 200);
        crate.insert(new ItemStack(Items.COBBLESTONE), 150);
        open();
        click(0, 0, ClickType.PICKUP);
        // A left click takes one full stack of 64 from the 200 stone, and the client's carried
        // stack is synced to match.
        assertEquals(64, player.containerMenu.getCarried().getCount());
        assertEquals(64, client.player.containerMenu.getCarried().getCount());
        player.containerMenu.setCarried(ItemStack.EMPTY);
        click(0, 1, ClickType.PICKUP);
        click(0, 1, ClickType.PICKUP);
        assertEquals(2, player.containerMenu.getCarried().getCount());
        click(0, 0, ClickType.QUICK_MOVE);
        // 200 - 64 - 2 - 64 = 70 stone are left; the shift-clicked stack lands in inventory slot
        // 8.
        assertEquals(200 - 64 - 2 - 64, crate.getEntry(0).getCount());
        assertEquals(64, player.getInventory().getItem(8).getCount());
        // 70 stone is now less than the 150 cobblestone, yet slot 0 keeps the stone until the
        // sort-lock button is pressed.
        assertTrue(player.containerMenu.getSlot(0).getItem().is(Items.STONE));
        client.gameMode.handleInventoryButtonClick(player.containerMenu.containerId, StorageCrateMenu.RELEASE_SORT_LOCK_BUTTON);
        assertTrue(player.containerMenu.getSlot(0).getItem().is(Items.COBBLESTONE));
    }

    @Test
    void entriesAreSortedScrolledByRowsAndSearched() {
        rows(3);
        StorageBlockEntity crate = place(POS);
        // Thirty crate items plus registry items counted 1 to 29; sorting by quantity puts 30 in
        // slot 0 and 29 in slot 1.
        crate.insert(new ItemStack(ModItems.STORAGE_CRATE.get()), 30);
        int count = 1;
        for (Item item : BuiltInRegistries.ITEM) {
            if (!item.getDefaultInstance().isEmpty() && count < 30) {
                crate.insert(new ItemStack(item), count++);
            }
        }
        StorageCrateMenu menu = open();
        server.tickServer();
        assertEquals(30, clientMenu().getVisibleItemCount());
        assertEquals(30, menu.getSlot(0).getItem().getCount());
        assertEquals(29, clientMenu().getSlot(1).getItem().getCount());
        // Button 9 is expected to start the view one row down, at index 8. Button 100 clamps: 30
        // entries need 4 rows and 3 are visible, so the start is at most 8 * (4 - 3) = 8, and slot
        // 0 then shows the entry with 22.
        client.gameMode.handleInventoryButtonClick(menu.containerId, 9);
        assertEquals(8, menu.getStartIndex());
        client.gameMode.handleInventoryButtonClick(menu.containerId, 100);
        assertEquals(8 * (4 - 3), menu.getStartIndex());
        assertEquals(menu.getSlot(0).getItem().getCount(), 30 - 8);

        // Plain text, #tag and @namespace queries filter the 30 entries; the empty query shows all
        // of them again and resets the scroll to 0.
        assertEquals(4, search(menu, "spruce"));
        assertEquals(11, search(menu, "#planks"));
        assertEquals(29, search(menu, "@minecraft"));
        assertEquals(1, search(menu, "@bearsstoragecrates"));
        assertEquals(1, search(menu, "@bear's"));
        assertEquals(30, search(menu, ""));
        assertEquals(0, menu.getStartIndex());
    }

    /**
     * Sends the query, ticks so the server applies it and syncs back, and returns the count the
     * client sees.
     */
    int search(StorageCrateMenu menu, String query) {
        StorageCrateSearchPayload.send(menu.containerId, query);
        server.tickServer();
        return clientMenu().getVisibleItemCount();
    }
}
