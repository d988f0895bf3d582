/*
 * Shows a crate's stored entries as a scrollable, searchable grid of 8 columns and 3 to 9 rows
 * above the player inventory. On the server, the inner VisibleStorageContainer maps each visible
 * slot to a storage entry through a filtered, quantity-sorted snapshot that is rebuilt when the
 * crate's content version changes. On the client, it only holds the stacks that the server syncs
 * into its slot array. Clicks on storage slots run only on the server, in handleStoragePickup and
 * quickMoveStack, which lock the sort order while taking items. Five data slots sync usage,
 * capacity, entry counts and the scroll start to the client.
 */
package brivetec.bearsstoragecrates.menu;

import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.network.StorageCrateClientPreferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.fml.ModList;

public final class StorageCrateMenu extends AbstractContainerMenu {
	public static final int STORAGE_COLUMNS = 8;
	public static final int MIN_STORAGE_ROWS = 3;
	public static final int MAX_STORAGE_ROWS = 9;
	/**
	 * Negative ids are checked first in clickMenuButton; every other id is read as a scroll start
	 * index.
	 */
	public static final int RELEASE_SORT_LOCK_BUTTON = -1;
	public static final int LOCK_SORTING_BUTTON = -2;
	
	private final StorageBlockEntity storage;
	private final VisibleStorageContainer visibleStorage;
	private final Player menuPlayer;
	private final int storageRows;
	private final int storageSlots;
	private final int playerSlotsStart;
	/**
	 * These four fields start from the crate's values in the constructor and change only when a
	 * data slot's set receives a synced value.
	 */
	private int syncedCapacity;
	private int syncedCapacityLimit;
	private int syncedEntryCount;
	private int syncedVisibleEntryCount;
	
	/**
	 * Reads a block position followed by a varint row count, so whatever opens the menu must write
	 * them in that order.
	 */
	public StorageCrateMenu(int containerId, Inventory inventory, FriendlyByteBuf buffer) {
		this(containerId, inventory, getStorage(inventory, buffer.readBlockPos()), buffer.readVarInt());
	}
	
	/**
	 * On the server the row count comes from the player's stored preference; any other player gets
	 * the minimum of three rows.
	 */
	public StorageCrateMenu(int containerId, Inventory inventory, StorageBlockEntity storage) {
		this(containerId, inventory, storage,
			inventory.player instanceof ServerPlayer serverPlayer
				? StorageCrateClientPreferences.visibleCrateRows(serverPlayer)
				: MIN_STORAGE_ROWS);
	}
	
	private StorageCrateMenu(int containerId, Inventory inventory, StorageBlockEntity storage,
		int storageRows) {
		super(ModMenuTypes.STORAGE_CRATE_MENU.get(), containerId);
		this.storage = storage;
		// Out-of-range requests are clamped, for example 12 becomes 9 and 0 becomes 3, which gives
		// 72 and 24 storage slots.
		this.storageRows = Mth.clamp(storageRows, MIN_STORAGE_ROWS, MAX_STORAGE_ROWS);
		this.storageSlots = STORAGE_COLUMNS * this.storageRows;
		// Storage slots are added first, so they fill indices 0 to storageSlots-1 and the player's
		// slots begin right after them.
		this.playerSlotsStart = storageSlots;
		this.visibleStorage = new VisibleStorageContainer();
		this.menuPlayer = inventory.player;
		syncedCapacity = storage.getUsedCapacity();
		syncedCapacityLimit = storage.getCapacity();
		syncedEntryCount = storage.getStoredItemCount();
		syncedVisibleEntryCount = syncedEntryCount;
		
		// Paired with stopOpen in removed, so each open is balanced by a close.
		storage.startOpen(inventory.player);
		addDataSlot(new DataSlot() {
			@Override
			public int get() {
				return storage.getUsedCapacity();
			}
			
			@Override
			public void set(int value) {
				syncedCapacity = value;
			}
		});
		addDataSlot(new DataSlot() {
			@Override
			public int get() {
				return storage.getCapacity();
			}
			
			@Override
			public void set(int value) {
				syncedCapacityLimit = value;
			}
		});
		addDataSlot(new DataSlot() {
			@Override
			public int get() {
				return storage.getStoredItemCount();
			}
			
			@Override
			public void set(int value) {
				syncedEntryCount = value;
			}
		});
		addDataSlot(new DataSlot() {
			@Override
			public int get() {
				return visibleStorage.getFilteredEntryCount();
			}
			
			@Override
			public void set(int value) {
				syncedVisibleEntryCount = value;
			}
		});
		// Syncing the start index keeps the client's simple startIndex+slot mapping aligned with
		// the server's scroll position.
		addDataSlot(new DataSlot() {
			@Override
			public int get() {
				return visibleStorage.getStartIndex();
			}
			
			@Override
			public void set(int value) {
				visibleStorage.setStartIndex(value);
			}
		});
		
		addStorageSlots();
		addPlayerInventory(inventory);
		addPlayerHotbar(inventory);
	}
	
	public int getUsedCapacity() {
		return syncedCapacity;
	}
	
	public int getStoredItemCount() {
		return syncedEntryCount;
	}
	
	public int getCapacityLimit() {
		return syncedCapacityLimit;
	}
	
	/**
	 * The client keeps no sorted snapshot, so it relies on the synced count, while the server
	 * counts its filtered list directly.
	 */
	public int getVisibleItemCount() {
		return menuPlayer.level().isClientSide() ? syncedVisibleEntryCount
			: visibleStorage.getFilteredEntryCount();
	}
	
	public int getStartIndex() {
		return visibleStorage.getStartIndex();
	}
	
	public int getStorageRows() {
		return storageRows;
	}
	
	public int getStorageSlots() {
		return storageSlots;
	}
	
	public int getOffscreenRows() {
		// Ceiling division into rows: 50 entries need 7 rows, which leaves 4 offscreen when 3 rows
		// are visible.
		int rows = (getVisibleItemCount() + STORAGE_COLUMNS - 1) / STORAGE_COLUMNS;
		return Math.max(0, rows - storageRows);
	}
	
	public boolean isStorageSlot(Slot slot) {
		int slotIndex = slots.indexOf(slot);
		return slotIndex >= 0 && slotIndex < storageSlots;
	}
	
	public boolean setStartIndex(int requestedStartIndex) {
		// Snaps to a row boundary and clamps to the last full page, so with 50 entries and 3 rows
		// a request of 100 gives row 12, capped at 4, which is start index 32.
		int requestedRow = Math.max(0, requestedStartIndex / STORAGE_COLUMNS);
		int startIndex = Math.min(requestedRow, getOffscreenRows()) * STORAGE_COLUMNS;
		if (visibleStorage.getStartIndex() == startIndex)
			return false;
		
		visibleStorage.setStartIndex(startIndex);
		visibleStorage.refreshSortedEntries();
		return true;
	}
	
	/**
	 * Jumps back to the top only when the normalized filter actually changed.
	 */
	public void setSearchFilter(String searchFilter) {
		if (!visibleStorage.setSearchFilter(searchFilter))
			return;
		
		visibleStorage.setStartIndex(0);
		visibleStorage.refreshSortedEntries();
	}
	
	@Override
	public boolean clickMenuButton(Player player, int buttonId) {
		if (buttonId == LOCK_SORTING_BUTTON)
			return visibleStorage.lockSorting();
		if (buttonId == RELEASE_SORT_LOCK_BUTTON)
			return visibleStorage.releaseSorting();
		// Any other button id is a requested scroll start index
		return setStartIndex(buttonId);
	}
	
	@Override
	public void clicked(int slotId, int button, ClickType clickType, Player player) {
		// Storage slots skip vanilla click handling; the client returns early so it makes no local
		// change to the virtual slots, and click types other than pickup and quick move do
		// nothing.
		if (slotId >= 0 && slotId < storageSlots) {
			if (player.level().isClientSide())
				return;
			
			if (clickType == ClickType.PICKUP)
				handleStoragePickup(slotId, button == 1);
			else if (clickType == ClickType.QUICK_MOVE)
				quickMoveStack(player, slotId);
			return;
		}
		
		super.clicked(slotId, button, clickType, player);
	}
	
	@Override
	public ItemStack quickMoveStack(Player player, int index) {
		if (player.level().isClientSide())
			return ItemStack.EMPTY;
		
		if (index < 0 || index >= slots.size())
			return ItemStack.EMPTY;
		
		Slot slot = slots.get(index);
		if (!slot.hasItem())
			return ItemStack.EMPTY;
		
		ItemStack source = slot.getItem();
		ItemStack original = source.copy();
		// From storage, at most one full stack is moved into the player slots, filled from the end
		// of the slot list, and only the moved amount is then removed from the entry.
		if (index < storageSlots) {
			int entry = visibleStorage.getEntry(index);
			// For example, with 200 stored and a maximum stack of 64, the transfer is 64; if the
			// player has room for only 40, movedCount is 40.
			int maximumStack = Math.min(source.getCount(), source.getMaxStackSize());
			int sourceCount = source.getCount();
			ItemStack transfer = source.copyWithCount(maximumStack);
			boolean moved = moveItemStackTo(transfer, playerSlotsStart, slots.size(), true);
			
			int movedCount = maximumStack - transfer.getCount();
			if (!moved || movedCount <= 0)
				return ItemStack.EMPTY;
			
			// Locking keeps the grid order fixed while the entry shrinks; the lock is released
			// only once the entry is drained, so the gap can close.
			visibleStorage.lockSorting();
			storage.removeFromEntry(entry, movedCount);
			if (movedCount >= sourceCount)
				visibleStorage.releaseSorting();
			return original.copyWithCount(movedCount);
		}
		
		// From a player slot, the whole stack is offered; whatever the crate does not accept stays
		// in the slot.
		int inserted = storage.insert(source, source.getCount());
		if (inserted <= 0)
			return ItemStack.EMPTY;
		
		source.shrink(inserted);
		slot.setChanged();
		return original.copyWithCount(inserted);
	}
	
	@Override
	public boolean stillValid(Player player) {
		return storage.stillValid(player);
	}
	
	public boolean isFor(StorageBlockEntity storage) {
		return this.storage == storage;
	}
	
	@Override
	public void removed(Player player) {
		super.removed(player);
		storage.stopOpen(player);
	}
	
	private void addStorageSlots() {
		for (int row = 0; row < storageRows; row++)
			for (int column = 0; column < STORAGE_COLUMNS; column++) {
				int slot = column + row * STORAGE_COLUMNS;
				// Each slot indexes the visible grid, not a storage entry, and sits on an 18-pixel
				// grid starting at 8,17.
				addSlot(new Slot(visibleStorage, slot, 8 + column * 18, 17 + row * 18) {
					@Override
					public boolean mayPlace(ItemStack stack) {
						// Items never enter through vanilla slot placement; deposits go through
						// the click handlers.
						return false;
					}
					
					@Override
					public boolean isActive() {
						// Empty grid slots are inactive, so they are neither drawn nor clickable.
						return hasItem();
					}
				});
			}
	}
	
	private void addPlayerInventory(Inventory inventory) {
		for (int row = 0; row < 3; row++)
			for (int column = 0; column < 9; column++)
				addSlot(new Slot(inventory, column + row * 9 + 9, 8 + column * 18,
					86 + (storageRows - MIN_STORAGE_ROWS) * 18 + row * 18));
	}
	
	private void addPlayerHotbar(Inventory inventory) {
		for (int column = 0; column < 9; column++)
			addSlot(new Slot(inventory, column, 8 + column * 18,
				144 + (storageRows - MIN_STORAGE_ROWS) * 18));
	}
	
	/**
	 * There are three cases: an empty hand takes from the entry, a right-click with a matching
	 * stack pulls one more, and anything else deposits the carried stack.
	 */
	private void handleStoragePickup(int visibleSlot, boolean rightClick) {
		int entry = visibleStorage.getEntry(visibleSlot);
		ItemStack carried = getCarried();
		ItemStack stored = storage.getEntry(entry);
		if (carried.isEmpty()) {
			if (stored.isEmpty())
				return;
			
			int storedCount = stored.getCount();
			// A left-click takes up to one full stack, for example 64 out of 100 stored, and a
			// right-click takes one.
			int amount = rightClick ? 1 : Math.min(storedCount, stored.getMaxStackSize());
			visibleStorage.lockSorting();
			setCarried(storage.removeFromEntry(entry, amount));
			if (amount >= storedCount)
				visibleStorage.releaseSorting();
			return;
		}
		
		// A matching stack that is already full does not take this branch and falls through to
		// deposit one item.
		if (rightClick && !stored.isEmpty() && ItemStack.isSameItemSameComponents(carried, stored)
			&& carried.getCount() < carried.getMaxStackSize()) {
			int storedCount = stored.getCount();
			visibleStorage.lockSorting();
			ItemStack removed = storage.removeFromEntry(entry, 1);
			carried.grow(removed.getCount());
			setCarried(carried);
			if (storedCount <= 1)
				visibleStorage.releaseSorting();
			return;
		}
		
		// If the crate accepts nothing, the carried stack is left as it was.
		int amount = rightClick ? 1 : carried.getCount();
		int inserted = storage.insert(carried, amount);
		if (inserted > 0) {
			carried.shrink(inserted);
			setCarried(carried);
		}
	}
	
	private static StorageBlockEntity getStorage(Inventory inventory, BlockPos pos) {
		BlockEntity blockEntity = inventory.player.level().getBlockEntity(pos);
		if (blockEntity instanceof StorageBlockEntity storage)
			return storage;
		// Throws when the block entity at the synced position is not a storage crate.
		throw new IllegalStateException("Storage crate menu opened without storage crate");
	}
	
	/**
	 * A Container view over the crate whose slot indices are positions in the sorted, filtered
	 * grid offset by startIndex, not raw entry indices.
	 */
	private final class VisibleStorageContainer implements Container {
		private int startIndex;
		private final List<ItemStack> sortedEntries = new ArrayList<>();
		/**
		 * Used only on the client, where the server's synced slot contents are written and read
		 * back.
		 */
		private final NonNullList<ItemStack> clientVisibleEntries =
			NonNullList.withSize(storageSlots, ItemStack.EMPTY);
		/**
		 * The minimum value means no snapshot has been built yet, so the first refresh does a full
		 * rebuild.
		 */
		private long sortedContentVersion = Long.MIN_VALUE;
		/**
		 * While locked, the existing order is kept and new entries are only appended.
		 */
		private boolean sortingLocked;
		private String searchFilter = "";
		
		@Override
		public int getContainerSize() {
			return storageSlots;
		}
		
		@Override
		public boolean isEmpty() {
			return storage.isEmpty();
		}
		
		@Override
		public ItemStack getItem(int slot) {
			if (isClientSide())
				return clientVisibleEntries.get(slot);
			return storage.getEntry(getEntry(slot));
		}
		
		@Override
		public ItemStack removeItem(int slot, int amount) {
			return storage.removeFromEntry(getEntry(slot), amount);
		}
		
		@Override
		public ItemStack removeItemNoUpdate(int slot) {
			// Asking for Integer.MAX_VALUE removes the whole entry.
			return storage.removeFromEntry(getEntry(slot), Integer.MAX_VALUE);
		}
		
		@Override
		public void setItem(int slot, ItemStack stack) {
			if (isClientSide()) {
				clientVisibleEntries.set(slot, stack);
				return;
			}
			
			int entry = getEntry(slot);
			// Skips slots that map to no valid entry, such as -1 for positions past the end of the
			// list.
			if (storage.isValidEntry(entry))
				storage.setItem(entry, stack);
		}
		
		@Override
		public void setChanged() {
			storage.setChanged();
		}
		
		@Override
		public boolean stillValid(Player player) {
			return storage.stillValid(player);
		}
		
		@Override
		public void clearContent() {
			storage.clearContent();
		}
		
		private int getStartIndex() {
			return startIndex;
		}
		
		private void setStartIndex(int startIndex) {
			this.startIndex = startIndex;
		}
		
		/**
		 * The server keeps copies of stacks in its snapshot and uses findEntry to get the entry's
		 * current index, so the grid stays correct when storage indices shift.
		 */
		private int getEntry(int visibleSlot) {
			if (isClientSide())
				return startIndex + visibleSlot;
			
			refreshSortedEntries();
			int index = startIndex + visibleSlot;
			return index >= 0 && index < sortedEntries.size()
				? storage.findEntry(sortedEntries.get(index))
				: -1;
		}
		
		private void refreshSortedEntries() {
			if (isClientSide())
				return;
			
			// Does nothing unless the crate's content version has changed since the last build.
			long contentVersion = storage.getContentVersion();
			if (contentVersion == sortedContentVersion)
				return;
			
			// While locked, keep the current order and only append entries that are new
			if (sortingLocked) {
				appendNewEntries();
				sortedContentVersion = contentVersion;
				return;
			}
			
			// A full rebuild takes entries in the order getEntriesSortedByQuantity gives, keeps
			// those matching the filter and stores copies of them.
			sortedEntries.clear();
			for (int entry : storage.getEntriesSortedByQuantity()) {
				ItemStack stack = storage.getEntry(entry);
				if (matchesSearch(stack))
					sortedEntries.add(stack.copy());
			}
			
			sortedContentVersion = contentVersion;
		}
		
		private boolean lockSorting() {
			if (isClientSide())
				return false;
			
			// Refreshing before locking means the frozen order reflects the current contents.
			refreshSortedEntries();
			if (sortingLocked)
				return false;
			
			sortingLocked = true;
			return true;
		}
		
		private boolean releaseSorting() {
			if (!sortingLocked)
				return false;
			
			sortingLocked = false;
			// Resetting the version makes the refresh below rebuild and re-sort at once.
			sortedContentVersion = Long.MIN_VALUE;
			refreshSortedEntries();
			return true;
		}
		
		private boolean setSearchFilter(String searchFilter) {
			// For example, "  #Logs " becomes "#logs".
			String normalized = searchFilter.toLowerCase(Locale.ROOT).trim();
			if (this.searchFilter.equals(normalized))
				return false;
			
			this.searchFilter = normalized;
			// A new filter drops any lock and invalidates the snapshot, so the next refresh
			// rebuilds it.
			sortingLocked = false;
			sortedContentVersion = Long.MIN_VALUE;
			return true;
		}
		
		private int getFilteredEntryCount() {
			refreshSortedEntries();
			return sortedEntries.size();
		}
		
		private void appendNewEntries() {
			// Adds entries not yet in the list, matched by item and components, so stacks added
			// while locked appear at the end.
			for (int entry = 0; entry < storage.getStoredItemCount(); entry++) {
				ItemStack stack = storage.getEntry(entry);
				if (!stack.isEmpty() && !containsEntry(stack) && matchesSearch(stack))
					sortedEntries.add(stack.copy());
			}
		}
		
		private boolean containsEntry(ItemStack stack) {
			for (ItemStack entry : sortedEntries)
				if (ItemStack.isSameItemSameComponents(entry, stack))
					return true;
			return false;
		}
		
		// '#' searches item tags, '@' searches mod id or name, anything else the item name
		private boolean matchesSearch(ItemStack stack) {
			if (searchFilter.isEmpty())
				return true;
			
			char searchType = searchFilter.charAt(0);
			// A lone prefix such as "#" leaves an empty query, which matches everything.
			String query = (searchType == '#' || searchType == '@') ? searchFilter.substring(1).trim() : searchFilter;
			if (query.isEmpty())
				return true;
			
			if (searchType == '#')
				return stack.getTags().anyMatch(tag -> identifierMatches(tag.location(), query));
			if (searchType == '@')
				return matchesMod(stack, query);
			// Without a prefix, the lower-cased display name must contain the query.
			return stack.getHoverName().getString().toLowerCase(Locale.ROOT).contains(query);
		}
		
		private boolean matchesMod(ItemStack stack, String query) {
			ResourceLocation itemId = BuiltInRegistries.ITEM.getKey(stack.getItem());
			// Matches the namespace first, then the mod's display name when ModList has a
			// container for it.
			String modId = itemId.getNamespace();
			if (modId.toLowerCase(Locale.ROOT).contains(query))
				return true;
			
			return ModList.get().getModContainerById(modId)
				.map(container -> container.getModInfo().getDisplayName())
				.map(name -> name.toLowerCase(Locale.ROOT).contains(query))
				.orElse(false);
		}
		
		private boolean identifierMatches(ResourceLocation id, String query) {
			String name = id.toString().toLowerCase(Locale.ROOT);
			// Underscores also match as spaces, so the query "oak logs" finds minecraft:oak_logs.
			return name.contains(query) || name.replace('_', ' ').contains(query);
		}
		
		private boolean isClientSide() {
			// With no level, the container behaves as server-side.
			return storage.getLevel() != null && storage.getLevel().isClientSide();
		}
	}
}
