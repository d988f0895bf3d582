/*
 * Stores items in a crate that limits contents by weight rather than by slot count. Each distinct
 * item-and-components kind takes one entry in a dense list, and each item costs max(1, 64 /
 * maxStackSize) units of capacity. When crates join a large crate, almost every query and mutation
 * is forwarded through getController to the entity at the root position, so only the root holds
 * and saves contents while the other parts keep just the root pointer. The vanilla Container
 * methods, the inner IItemHandler and insert/removeFromEntry all end up working on the
 * controller's list. setChanged bumps contentVersion and refreshes comparators, and palette and
 * root changes reach clients through update packets and model data.
 */
package brivetec.bearsstoragecrates.block.entity;

import brivetec.bearsstoragecrates.ServerConfig;
import brivetec.bearsstoragecrates.block.LargeStorageCratePart;
import brivetec.bearsstoragecrates.block.StorageBlock;
import brivetec.bearsstoragecrates.block.StorageCratePalette;
import brivetec.bearsstoragecrates.block.StorageCratePalettes;
import brivetec.bearsstoragecrates.menu.StorageCrateMenu;
import brivetec.bearsstoragecrates.sound.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.ContainerHelper;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BaseContainerBlockEntity;
import net.minecraft.world.level.block.entity.ContainerOpenersCounter;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.data.ModelData;
import net.neoforged.neoforge.client.model.data.ModelProperty;
import net.neoforged.neoforge.items.IItemHandler;

public class StorageBlockEntity extends BaseContainerBlockEntity {
    /**
     * Model data key carrying the controller's palette id, so every part of a large crate renders
     * with the root's palette.
     */
    public static final ModelProperty<ResourceLocation> PALETTE_MODEL = new ModelProperty<>();

    /**
     * Initial list length and minimum growth step for the entry list; the weight capacity itself
     * comes from ServerConfig.
     */
    private static final int DEFAULT_CAPACITY = 1728;
    /**
     * A large crate's root gets this multiple of the base capacity; its parts span a 2x2x2 cube.
     */
    private static final int LARGE_CRATE_MULTIPLIER = 8;
    private static final String STORAGE_ITEMS_TAG = "StorageItems";
    private static final String ENTRY_TAG = "Entry";
    private static final String STACK_TAG = "Stack";
    private static final String STORED_COUNT_TAG = "StoredCount";
    private static final String LARGE_ROOT_TAG = "LargeRoot";
    private static final String PALETTE_TAG = "Palette";

    /**
     * Invariant: non-empty entries form a prefix with each item kind at most once, followed only
     * by EMPTY. Counts may exceed normal stack sizes, and the list length only bounds the number
     * of entries.
     */
    private NonNullList<ItemStack> items = NonNullList.withSize(DEFAULT_CAPACITY, ItemStack.EMPTY);
    /**
     * Incremented on every setChanged, on client and server alike; callers compare values read
     * through getContentVersion to detect content changes.
     */
    private long contentVersion;
    /**
     * Null for a standalone crate, equal to worldPosition on the root, and otherwise the position
     * of the root.
     */
    private BlockPos largeCrateRoot;
    private ResourceLocation paletteId = StorageCratePalettes.DEFAULT_ID;
    private final IItemHandler itemHandler = new StorageItemHandler();
    /**
     * Only the first open and the last close matter here: they toggle the open state across the
     * multiblock and play a sound. Players are counted as viewers only while their open menu
     * targets this entity.
     */
    private final ContainerOpenersCounter openersCounter = new ContainerOpenersCounter() {
        @Override
        protected void onOpen(Level level, BlockPos pos, BlockState state) {
            StorageCrateMultiblock.setOpen(level, pos, true);
            playOpenSound();
        }

        @Override
        protected void onClose(Level level, BlockPos pos, BlockState state) {
            StorageCrateMultiblock.setOpen(level, pos, false);
            playCloseSound();
        }

        @Override
        protected void openerCountChanged(Level level, BlockPos pos, BlockState state, int previousCount, int currentCount) {
        }

        @Override
        protected boolean isOwnContainer(Player player) {
            return player.containerMenu instanceof StorageCrateMenu menu && menu.isFor(StorageBlockEntity.this);
        }
    };

    public StorageBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.STORAGE_BE.get(), pos, state);
    }

    public IItemHandler getItemHandler() {
        return this.itemHandler;
    }

    /**
     * Returns this entity when it is standalone, has no level, or is the root itself. Otherwise it
     * accepts the root entity only if that entity records the same root. If the root is missing or
     * disagrees, it falls back to this entity, so forwarded calls act on this part's own list.
     */
    public StorageBlockEntity getController() {
        if (this.largeCrateRoot == null || this.level == null || this.largeCrateRoot.equals(this.worldPosition)) {
            return this;
        }

        var rootEntity = this.level.getBlockEntity(this.largeCrateRoot);
        return rootEntity instanceof StorageBlockEntity controller && this.largeCrateRoot.equals(controller.largeCrateRoot) ? controller : this;
    }

    /**
     * False only for a non-root part whose root cannot be resolved; the item handler uses this to
     * refuse access instead of working on the part's own list.
     */
    public boolean hasAvailableController() {
        return this.largeCrateRoot == null || this.largeCrateRoot.equals(this.worldPosition) || this.getController() != this;
    }

    BlockPos getSavedLargeCrateRoot() {
        return this.largeCrateRoot;
    }

    public boolean isLargeCratePart() {
        return this.largeCrateRoot != null;
    }

    boolean belongsToLargeCrate(BlockPos root) {
        return root.equals(this.largeCrateRoot);
    }

    public ResourceLocation getPaletteId() {
        return this.paletteId;
    }

    void setPaletteId(ResourceLocation paletteId) {
        this.setPaletteId(paletteId, true);
    }

    /**
     * Returns early when the id is unchanged, which avoids a needless save, model refresh and
     * packet. Passing false lets a caller defer the client sync.
     */
    void setPaletteId(ResourceLocation paletteId, boolean syncToClient) {
        if (this.paletteId.equals(paletteId)) {
            return;
        }

        this.paletteId = paletteId;
        this.setChanged();
        this.requestModelDataUpdate();
        if (syncToClient) {
            this.sendBlockUpdate();
        }
    }

    @Override
    public ModelData getModelData() {
        var controller = this.getController();
        return ModelData.of(PALETTE_MODEL, controller.paletteId);
    }

    /**
     * The root is sized for the large capacity and every other part for the base capacity.
     * resizeOwnStorage never shrinks the list below the number of stored entries.
     */
    void setLargeCrateRoot(BlockPos root) {
        this.largeCrateRoot = root;
        this.resizeOwnStorage(root.equals(this.worldPosition) ? getLargeCapacity() : getBaseCapacity());
        this.setChanged();
        this.sendBlockUpdate();
    }

    void clearLargeCrateRoot() {
        this.largeCrateRoot = null;
        this.resizeOwnStorage(getBaseCapacity());
        this.setChanged();
        this.sendBlockUpdate();
    }

    /**
     * Capacity is measured in weight units. With base capacity C, a root or any part that resolves
     * to it reports 8C, and a standalone crate reports C.
     */
    public int getCapacity() {
        var controller = this.getController();
        if (controller != this) {
            return controller.getCapacity();
        }
        return this.largeCrateRoot != null && this.largeCrateRoot.equals(this.worldPosition) ? getLargeCapacity() : getBaseCapacity();
    }

    /**
     * Upper bound on entry indices: the larger of the list length and the weight capacity, so the
     * list can grow on demand up to capacity.
     */
    private int getMaxEntries() {
        return Math.max(this.items.size(), this.getCapacity());
    }

    public boolean isValidEntry(int entry) {
        return entry >= 0 && entry < this.getMaxEntries();
    }

    public int getStoredItemCount() {
        var controller = this.getController();
        if (controller != this) {
            return controller.getStoredItemCount();
        }
        return this.getOwnStoredItemCount();
    }

    /**
     * Counts up to the first EMPTY, so it relies on the dense-prefix invariant; a gap would hide
     * every entry after it.
     */
    private int getOwnStoredItemCount() {
        int entries = 0;
        while (entries < this.items.size() && !this.items.get(entries).isEmpty()) {
            entries++;
        }
        return entries;
    }

    /**
     * Orders entry indices by stored item count, largest first, with ties broken by lower index.
     * For counts [5, 20, 5] the result is [1, 0, 2]; weight plays no part in the order.
     */
    public List<Integer> getEntriesSortedByQuantity() {
        var controller = this.getController();
        if (controller != this) {
            return controller.getEntriesSortedByQuantity();
        }

        List<Integer> entries = new ArrayList<>();
        for (int i = 0; i < this.getStoredItemCount(); i++) {
            entries.add(i);
        }

        entries.sort(Comparator
                .comparingInt((Integer entry) -> this.items.get(entry).getCount())
                .reversed()
                .thenComparingInt(Integer::intValue));
        return entries;
    }

    public long getContentVersion() {
        var controller = this.getController();
        return controller == this ? this.contentVersion : controller.getContentVersion();
    }

    /**
     * Sums count times weight over all entries. For example, 10 items whose max stack size is 16
     * use 10 * 4 = 40 units.
     */
    public int getUsedCapacity() {
        var controller = this.getController();
        if (controller != this) {
            return controller.getUsedCapacity();
        }

        int used = 0;
        for (int i = 0; i < this.getStoredItemCount(); i++) {
            var stack = this.items.get(i);
            used += stack.getCount() * itemWeight(stack);
        }
        return used;
    }

    /**
     * Clamped at zero because used capacity can exceed capacity after the capacity drops while the
     * contents are kept.
     */
    public int getAvailableCapacity() {
        return Math.max(0, this.getCapacity() - this.getUsedCapacity());
    }

    /**
     * Returns how many items were accepted and never modifies the caller's stack. The accepted
     * amount is capped at floor(available / weight): with 100 units free, weight 4 and amount 30,
     * it accepts min(30, 25) = 25. The items merge into a matching entry or are appended right
     * after the last entry, which keeps the list dense.
     */
    public int insert(ItemStack stack, int amount) {
        var controller = this.getController();
        if (controller != this) {
            return controller.insert(stack, amount);
        }

        if (stack.isEmpty() || amount <= 0) {
            return 0;
        }

        int weight = itemWeight(stack);
        int inserted = Math.min(amount, this.getAvailableCapacity() / weight);
        if (inserted <= 0) {
            return 0;
        }

        int matchingEntry = this.findMatchingEntry(stack);
        if (matchingEntry >= 0) {
            this.items.get(matchingEntry).grow(inserted);
        } else {
            int nextEntry = this.getStoredItemCount();
            // No free entry index remains, so nothing is accepted even if there is weight capacity
            // left.
            if (nextEntry >= this.getMaxEntries()) {
                return 0;
            }

            // Grows the list first, so the set below cannot go out of bounds.
            this.ensureEntryCapacity(nextEntry + 1);
            this.items.set(nextEntry, stack.copyWithCount(inserted));
        }

        this.setChanged();
        return inserted;
    }

    /**
     * Returns a copy holding the removed items. When an entry empties, every later entry shifts
     * down by one, so indices that callers held before the call may now point at different items.
     */
    public ItemStack removeFromEntry(int entry, int amount) {
        var controller = this.getController();
        if (controller != this) {
            return controller.removeFromEntry(entry, amount);
        }

        if (entry < 0 || entry >= this.getStoredItemCount() || amount <= 0) {
            return ItemStack.EMPTY;
        }

        ItemStack stored = this.items.get(entry);
        int removed = Math.min(amount, stored.getCount());
        ItemStack result = stored.copyWithCount(removed);
        stored.shrink(removed);
        if (stored.isEmpty()) {
            this.removeEntry(entry);
        }

        this.setChanged();
        return result;
    }

    /**
     * Returns the stored stack object itself rather than a copy; the item handler copies it before
     * handing it out.
     */
    public ItemStack getEntry(int entry) {
        var controller = this.getController();
        if (controller != this) {
            return controller.getEntry(entry);
        }

        return entry >= 0 && entry < this.getStoredItemCount() ? this.items.get(entry) : ItemStack.EMPTY;
    }

    public int findEntry(ItemStack stack) {
        var controller = this.getController();
        if (controller != this) {
            return controller.findEntry(stack);
        }

        return stack.isEmpty() ? -1 : this.findMatchingEntry(stack);
    }

    /**
     * Comparator output: 0 when empty, otherwise 1 to 15. With capacity 1728 and 864 units used,
     * the result is 1 + 864 * 14 / 1728 = 8; at full capacity it is 15.
     */
    public int getRedstoneSignal() {
        int used = Math.min(this.getUsedCapacity(), this.getCapacity());
        if (used <= 0) {
            return 0;
        }

        return 1 + used * 14 / this.getCapacity();
    }

    /**
     * Reports every stored entry plus one empty slot for inserting a new kind, capped at the entry
     * limit.
     */
    @Override
    public int getContainerSize() {
        var controller = this.getController();
        if (controller != this) {
            return controller.getContainerSize();
        }
        return Math.min(this.getOwnStoredItemCount() + 1, this.getMaxEntries());
    }

    @Override
    public ItemStack getItem(int slot) {
        var controller = this.getController();
        return controller == this ? super.getItem(slot) : controller.getItem(slot);
    }

    /**
     * Shares removeFromEntry, so emptying a slot shifts all later slots down.
     */
    @Override
    public ItemStack removeItem(int slot, int amount) {
        return this.removeFromEntry(slot, amount);
    }

    @Override
    public ItemStack removeItemNoUpdate(int slot) {
        // Integer.MAX_VALUE takes the whole entry.
        return this.removeFromEntry(slot, Integer.MAX_VALUE);
    }

    @Override
    protected Component getDefaultName() {
        if (this.largeCrateRoot != null && this.largeCrateRoot.equals(this.worldPosition)) {
            return Component.translatable("block.bearsstoragecrates.large_storage_crate");
        }

        return Component.translatable(this.getBlockState().getBlock().getDescriptionId());
    }

    @Override
    protected NonNullList<ItemStack> getItems() {
        return this.items;
    }

    @Override
    protected void setItems(NonNullList<ItemStack> items) {
        // The incoming list may contain gaps or repeated item kinds, so it is compacted
        // immediately.
        this.items = items;
        this.compactEntries();
    }

    /**
     * On the client the slot is written as given, mirroring server values. On the server every
     * write is held to the capacity. An empty stack clears the slot and compacts. For the same
     * item kind, a lower count is taken as given and a higher one is capped by the free capacity:
     * current 10, requested 50, weight 1 and 30 free gives 40. A different kind replaces the slot,
     * counting capacity without the old stack; if none of it fits, the slot stays unchanged.
     */
    @Override
    public void setItem(int slot, ItemStack stack) {
        var controller = this.getController();
        if (controller != this) {
            controller.setItem(slot, stack);
            return;
        }

        if (slot < 0 || slot >= this.getMaxEntries()) {
            return;
        }

        this.ensureEntryCapacity(slot + 1);
        if (this.level != null && this.level.isClientSide()) {
            this.items.set(slot, stack);
            return;
        }

        var current = this.items.get(slot);
        if (stack.isEmpty()) {
            this.items.set(slot, ItemStack.EMPTY);
            this.compactEntries();
            this.setChanged();
            return;
        }

        if (ItemStack.isSameItemSameComponents(current, stack)) {
            int difference = stack.getCount() - current.getCount();
            if (difference <= 0) {
                current.setCount(stack.getCount());
            } else {
                current.grow(Math.min(difference, this.getAvailableCapacity() / itemWeight(stack)));
            }
            this.setChanged();
            return;
        }

        int usedWithoutCurrent = this.getUsedCapacity() - current.getCount() * itemWeight(current);
        int availableForStack = Math.max(0, this.getCapacity() - usedWithoutCurrent) / itemWeight(stack);
        int kept = Math.min(stack.getCount(), availableForStack);
        if (kept <= 0) {
            return;
        }

        this.items.set(slot, stack.copyWithCount(kept));
        // Compaction merges the new stack into an earlier entry of the same kind, so it may not
        // remain at this slot.
        this.compactEntries();
        this.setChanged();
    }

    @Override
    public boolean canPlaceItem(int slot, ItemStack stack) {
        var controller = this.getController();
        if (controller != this) {
            return controller.canPlaceItem(slot, stack);
        }
        // Accepts only when the whole stack fits in the free capacity; a partial fit is refused.
        return slot >= 0 && slot < this.getMaxEntries()
                && !stack.isEmpty()
                && stack.getCount() <= this.getAvailableCapacity() / itemWeight(stack);
    }

    @Override
    public void clearContent() {
        var controller = this.getController();
        if (controller != this) {
            controller.clearContent();
            return;
        }

        // The new list keeps at least its current length, so clearing never shrinks it.
        int ownSize = this.largeCrateRoot != null && this.largeCrateRoot.equals(this.worldPosition)
                ? getLargeCapacity()
                : getBaseCapacity();
        this.items = NonNullList.withSize(Math.max(ownSize, this.items.size()), ItemStack.EMPTY);
        this.setChanged();
    }

    @Override
    protected AbstractContainerMenu createMenu(int containerId, Inventory playerInventory) {
        // The menu always works on the controller, so opening any part shows the shared contents.
        return new StorageCrateMenu(containerId, playerInventory, this.getController());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (this.largeCrateRoot != null) {
            tag.putLong(LARGE_ROOT_TAG, this.largeCrateRoot.asLong());
        }
        tag.putString(PALETTE_TAG, this.paletteId.toString());

        if (this.largeCrateRoot != null && !this.largeCrateRoot.equals(this.worldPosition)) {
            tag.remove("Items");
            tag.remove(STORAGE_ITEMS_TAG);
            return;
        }

        ListTag storedItems = new ListTag();
        for (int entry = 0; entry < this.getOwnStoredItemCount(); entry++) {
            var stack = this.items.get(entry);
            if (stack.isEmpty()) {
                continue;
            }

            CompoundTag storedEntry = new CompoundTag();
            storedEntry.putInt(ENTRY_TAG, entry);
            storedEntry.put(STACK_TAG, stack.copyWithCount(1).save(registries, new CompoundTag()));
            storedEntry.putInt(STORED_COUNT_TAG, stack.getCount());
            storedItems.add(storedEntry);
        }

        tag.remove("Items");
        tag.put(STORAGE_ITEMS_TAG, storedItems);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.largeCrateRoot = tag.contains(LARGE_ROOT_TAG, Tag.TAG_LONG) ? BlockPos.of(tag.getLong(LARGE_ROOT_TAG)) : null;
        if (tag.contains(PALETTE_TAG, Tag.TAG_STRING)) {
            var savedPalette = ResourceLocation.tryParse(tag.getString(PALETTE_TAG));
            this.paletteId = savedPalette != null ? savedPalette : StorageCratePalettes.DEFAULT_ID;
        } else if (this.getBlockState().hasProperty(StorageBlock.PALETTE)) {
            this.paletteId = this.getBlockState().getValue(StorageBlock.PALETTE).legacyId();
        } else {
            this.paletteId = StorageCratePalettes.DEFAULT_ID;
        }
        this.requestLargeCrateModelDataUpdate();

        if (tag.contains(STORAGE_ITEMS_TAG, Tag.TAG_LIST)) {
            ListTag storedItems = tag.getList(STORAGE_ITEMS_TAG, Tag.TAG_COMPOUND);
            int savedEntries = 0;
            for (int i = 0; i < storedItems.size(); i++) {
                savedEntries = Math.max(savedEntries, storedItems.getCompound(i).getInt(ENTRY_TAG) + 1);
            }

            // The level may not be set yet here, in which case getCapacity uses this entity's own
            // root flag.
            this.items = NonNullList.withSize(Math.max(Math.max(this.getCapacity(), DEFAULT_CAPACITY), savedEntries), ItemStack.EMPTY);
            for (int i = 0; i < storedItems.size(); i++) {
                CompoundTag storedEntry = storedItems.getCompound(i);
                int entry = storedEntry.getInt(ENTRY_TAG);
                if (entry < 0 || entry >= this.items.size()) {
                    continue;
                }

                ItemStack.parse(registries, storedEntry.getCompound(STACK_TAG)).ifPresent(stack -> {
                    int storedCount = Math.max(1, storedEntry.getInt(STORED_COUNT_TAG));
                    stack.setCount(storedCount);
                    this.items.set(entry, stack);
                });
            }
        } else {
            this.items = NonNullList.withSize(Math.max(this.getCapacity(), DEFAULT_CAPACITY), ItemStack.EMPTY);
            ContainerHelper.loadAllItems(tag, this.items, registries);
        }
        this.compactEntries();
    }

    @Override
    public void setChanged() {
        super.setChanged();
        this.contentVersion++;
        if (this.level != null && !this.level.isClientSide()) {
            this.level.updateNeighbourForOutputSignal(this.worldPosition, this.getBlockState().getBlock());
        }
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        this.saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        if (this.level != null && this.level.isClientSide()) {
            this.requestLargeCrateModelDataUpdate();
        }

        boolean markedLargeCratePart = this.getBlockState().hasProperty(StorageBlock.LARGE_PART)
                && this.getBlockState().getValue(StorageBlock.LARGE_PART) != LargeStorageCratePart.NONE;
        if ((this.largeCrateRoot != null || markedLargeCratePart) && this.level instanceof ServerLevel serverLevel) {
            serverLevel.getServer().execute(() -> {
                if (!this.isRemoved()) {
                    StorageCrateMultiblock.reconcileOnLoad(serverLevel, this.worldPosition);
                }
            });
        }
    }

    /**
     * Never drops stored entries: the list is at least as long as the stored count. For example,
     * shrinking a list of 13824 slots with 2000 entries to a base of 1728 keeps 2000 slots.
     */
    private void resizeOwnStorage(int size) {
        int retainedSize = Math.max(size, this.getOwnStoredItemCount());
        if (this.items.size() == retainedSize) {
            return;
        }

        var resized = NonNullList.withSize(retainedSize, ItemStack.EMPTY);
        int copied = Math.min(this.items.size(), resized.size());
        for (int i = 0; i < copied; i++) {
            resized.set(i, this.items.get(i));
        }
        this.items = resized;
        this.compactEntries();
    }

    /**
     * Doubles the list, by at least DEFAULT_CAPACITY, capped at the capacity but never below the
     * requested size. For a 1728-slot list, a request for 1729 slots and capacity 13824, the list
     * grows to 3456.
     */
    private void ensureEntryCapacity(int size) {
        if (this.items.size() >= size) {
            return;
        }

        int grownSize = Math.max(this.items.size() * 2, DEFAULT_CAPACITY);
        this.resizeOwnStorage(Math.max(size, Math.min(grownSize, this.getCapacity())));
    }

    /**
     * Copies, then clears; clearing keeps the list length.
     */
    List<ItemStack> drainOwnContents() {
        List<ItemStack> drained = copyOwnContents();
        clearOwnContents();
        return drained;
    }

    public List<ItemStack> drainContentsForDrop() {
        // Drains the controller, or this entity's own list when no controller resolves.
        return this.getController().drainOwnContents();
    }

    List<ItemStack> copyOwnContents() {
        List<ItemStack> copied = new ArrayList<>();
        for (int entry = 0; entry < this.getOwnStoredItemCount(); entry++) {
            var stack = this.items.get(entry);
            if (!stack.isEmpty()) {
                copied.add(stack.copy());
            }
        }
        return copied;
    }

    void clearOwnContents() {
        this.items = NonNullList.withSize(this.items.size(), ItemStack.EMPTY);
        this.setChanged();
    }

    /**
     * Refuses when this entity is not the root, or when there are more non-empty stacks than the
     * large capacity allows as entries. Otherwise it packs copies of the non-empty stacks from
     * index 0 into a fresh list of large-capacity length. It sends no block update itself;
     * syncBlockUpdate exists for that.
     */
    boolean promoteToLargeCrateRoot(BlockPos root, List<ItemStack> contents) {
        if (!this.worldPosition.equals(root)) {
            return false;
        }

        int entries = 0;
        for (var stack : contents) {
            if (stack.isEmpty()) {
                continue;
            }
            entries++;
            if (entries > getLargeCapacity()) {
                return false;
            }
        }

        var prepared = NonNullList.withSize(getLargeCapacity(), ItemStack.EMPTY);
        int entry = 0;
        for (var stack : contents) {
            if (!stack.isEmpty()) {
                prepared.set(entry++, stack.copy());
            }
        }

        this.largeCrateRoot = root;
        this.items = prepared;
        this.setChanged();
        return true;
    }

    void syncBlockUpdate() {
        this.sendBlockUpdate();
    }

    int insertOwn(ItemStack stack, int amount) {
        // Goes through insert, so it is also forwarded to a controller when one resolves.
        return this.insert(stack, amount);
    }

    private void sendBlockUpdate() {
        // Block updates are sent only from the server.
        if (this.level != null && !this.level.isClientSide()) {
            this.level.sendBlockUpdated(this.worldPosition, this.getBlockState(), this.getBlockState(), Block.UPDATE_ALL);
        }
    }

    /**
     * On the client, refreshes model data for each position in the 2x2x2 cube at offsets 0 to 1
     * from the root that records the same root, so a palette change re-renders every part.
     */
    private void requestLargeCrateModelDataUpdate() {
        this.requestModelDataUpdate();
        if (this.level == null || !this.level.isClientSide() || this.largeCrateRoot == null) {
            return;
        }

        for (int y = 0; y <= 1; y++) {
            for (int z = 0; z <= 1; z++) {
                for (int x = 0; x <= 1; x++) {
                    var partEntity = this.level.getBlockEntity(this.largeCrateRoot.offset(x, y, z));
                    if (partEntity instanceof StorageBlockEntity storagePart && storagePart.belongsToLargeCrate(this.largeCrateRoot)) {
                        storagePart.requestModelDataUpdate();
                    }
                }
            }
        }
    }

    @Override
    public void startOpen(Player player) {
        // Spectators are never counted as openers.
        if (!this.isRemoved() && !player.isSpectator() && this.level != null) {
            this.openersCounter.incrementOpeners(player, this.level, this.worldPosition, this.getBlockState());
        }
    }

    @Override
    public void stopOpen(Player player) {
        if (!this.isRemoved() && !player.isSpectator() && this.level != null) {
            this.openersCounter.decrementOpeners(player, this.level, this.worldPosition, this.getBlockState());
        }
    }

    public void recheckOpen() {
        if (!this.isRemoved() && this.level != null) {
            // Recounts the players whose open menu targets this entity, using isOwnContainer.
            this.openersCounter.recheckOpeners(this.level, this.worldPosition, this.getBlockState());
        }
    }

    private void playOpenSound() {
        // Pitch varies between 0.95 and 1.05.
        this.level.playSound(
                null,
                this.worldPosition,
                ModSounds.STORAGE_CRATE_OPEN.get(),
                SoundSource.BLOCKS,
                1.0F,
                0.95F + this.level.random.nextFloat() * 0.10F);
    }

    private void playCloseSound() {
        // Lower pitch than opening, varying between 0.72 and 0.80.
        this.level.playSound(
                null,
                this.worldPosition,
                ModSounds.STORAGE_CRATE_CLOSE.get(),
                SoundSource.BLOCKS,
                1.0F,
                0.72F + this.level.random.nextFloat() * 0.08F);
    }

    /**
     * Scans only the stored prefix and compares item and components; the count is ignored.
     */
    private int findMatchingEntry(ItemStack stack) {
        for (int i = 0; i < this.getStoredItemCount(); i++) {
            if (ItemStack.isSameItemSameComponents(this.items.get(i), stack)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shifts the following entries left up to the first EMPTY: removing entry 0 from [A, B, C,
     * empty] gives [B, C, empty, empty].
     */
    private void removeEntry(int entry) {
        if (entry < 0 || entry >= this.items.size()) {
            return;
        }

        int i = entry;
        while (i + 1 < this.items.size() && !this.items.get(i + 1).isEmpty()) {
            this.items.set(i, this.items.get(i + 1));
            i++;
        }

        this.items.set(i, ItemStack.EMPTY);
    }

    /**
     * Rebuilds a list of the same length, merging stacks of the same kind into their first
     * occurrence and packing them from index 0. For example, [A5, empty, B2, A3] becomes [A8, B2,
     * empty, empty]. The merge grows the original stack objects rather than copies.
     */
    private void compactEntries() {
        int entryLimit = this.items.size();
        var compacted = NonNullList.withSize(entryLimit, ItemStack.EMPTY);
        int entries = 0;

        for (int i = 0; i < this.items.size(); i++) {
            var stack = this.items.get(i);
            if (stack.isEmpty()) {
                continue;
            }

            int matchingEntry = findMatchingEntry(compacted, entries, stack);
            if (matchingEntry >= 0) {
                compacted.get(matchingEntry).grow(stack.getCount());
            } else if (entries < entryLimit) {
                compacted.set(entries++, stack);
            }
        }

        this.items = compacted;
    }

    private static int findMatchingEntry(NonNullList<ItemStack> entries, int entryCount, ItemStack stack) {
        for (int i = 0; i < entryCount; i++) {
            if (ItemStack.isSameItemSameComponents(entries.get(i), stack)) {
                return i;
            }
        }

        return -1;
    }

    private static int itemWeight(ItemStack stack) {
        // A max stack of 64 gives weight 1, 16 gives 4, 1 gives 64; a max stack above 64 gives 0,
        // which is raised to 1.
        return Math.max(1, 64 / stack.getMaxStackSize());
    }

    private static int getBaseCapacity() {
        // Read from the config on every call, so a config change applies without resizing lists.
        return ServerConfig.crateCapacity();
    }

    private static int getLargeCapacity() {
        return getBaseCapacity() * LARGE_CRATE_MULTIPLIER;
    }

    /**
     * Exposes the entries as slots plus one empty slot. Insertion ignores the slot index: items go
     * to the matching entry or a new one. Every operation is refused when this part's controller
     * cannot be resolved.
     */
    private final class StorageItemHandler implements IItemHandler {
        @Override
        public int getSlots() {
            return Math.min(StorageBlockEntity.this.getStoredItemCount() + 1, StorageBlockEntity.this.getMaxEntries());
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            if (!StorageBlockEntity.this.hasAvailableController()) {
                return ItemStack.EMPTY;
            }

            // Copied so callers cannot change stored counts directly.
            return StorageBlockEntity.this.getEntry(slot).copy();
        }

        @Override
        public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
            if (!StorageBlockEntity.this.hasAvailableController()) {
                return stack;
            }

            if (slot < 0 || slot >= StorageBlockEntity.this.getMaxEntries()) {
                return stack;
            }

            if (stack.isEmpty()) {
                return ItemStack.EMPTY;
            }

            // Uses the same cap as insert. For a stack of 40 with weight 4 and 60 units free, 15
            // are accepted and 25 are returned.
            int inserted = Math.min(stack.getCount(), StorageBlockEntity.this.getAvailableCapacity() / itemWeight(stack));
            if (inserted <= 0) {
                return stack;
            }

            // A simulated insert returns the same remainder without changing storage.
            if (!simulate) {
                StorageBlockEntity.this.insert(stack, inserted);
            }

            return stack.copyWithCount(stack.getCount() - inserted);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            if (!StorageBlockEntity.this.hasAvailableController()) {
                return ItemStack.EMPTY;
            }

            if (slot < 0 || slot >= StorageBlockEntity.this.getMaxEntries()) {
                return ItemStack.EMPTY;
            }

            var stack = StorageBlockEntity.this.getEntry(slot);
            if (stack.isEmpty() || amount <= 0) {
                return ItemStack.EMPTY;
            }

            // Capped at the stored count; a simulated extract returns a copy and leaves storage
            // unchanged.
            int extracted = Math.min(amount, stack.getCount());
            return simulate
                    ? stack.copyWithCount(extracted)
                    : StorageBlockEntity.this.removeFromEntry(slot, extracted);
        }

        @Override
        public int getSlotLimit(int slot) {
            // Reports the whole weight capacity as the limit for every slot.
            return StorageBlockEntity.this.getCapacity();
        }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Requires room for at least one item of the stack, not for the whole stack.
            return StorageBlockEntity.this.hasAvailableController()
                    && slot >= 0
                    && slot < StorageBlockEntity.this.getMaxEntries()
                    && !stack.isEmpty()
                    && StorageBlockEntity.this.getAvailableCapacity() >= itemWeight(stack);
        }
    }
}
