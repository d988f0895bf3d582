/*
 * Client-side screen for a storage crate menu that draws a scrollable grid of stored entries above
 * the player inventory, plus a capacity bar and an optional search box. Scrolling is held as a
 * fraction, scrollOffs, from 0 to 1, which is turned into a start index and sent to the server as
 * an inventory button click. containerTick reads the start index and visible item count synced
 * back through the menu and derives scrollOffs again from them. Hovering an entry sends a
 * lock-sorting button id and moving off sends a release id. Clicks in the storage panel go
 * straight to slotClicked instead of the vanilla handling.
 */
package brivetec.bearsstoragecrates.client.screen;

import brivetec.bearsstoragecrates.ClientConfig;
import brivetec.bearsstoragecrates.menu.StorageCrateMenu;
import brivetec.bearsstoragecrates.network.StorageCrateSearchPayload;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import org.lwjgl.glfw.GLFW;

public final class StorageCrateScreen extends AbstractContainerScreen<StorageCrateMenu> {
    private static final ResourceLocation SCROLLER_TEXTURE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "textures/gui/container/storage_crate_scroller.png");
    private static final ResourceLocation SCROLLER_DISABLED_TEXTURE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "textures/gui/container/storage_crate_scroller_disabled.png");
    private static final ResourceLocation ENTRY_SLOT_SPRITE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/storage_crate/entry");
    private static final ResourceLocation ENTRY_SLOT_HIGHLIGHTED_SPRITE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/storage_crate/entry_highlighted");
    private static final ResourceLocation CHEST_BACKGROUND = ResourceLocation.withDefaultNamespace("textures/gui/container/generic_54.png");
    private static final SixSliceTextures CRATE_BACKGROUND_TEXTURES = sixSliceTextures("storage_crate_background");
    private static final ResourceLocation ITEM_AREA_SPRITE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/storage_crate/item_area");
    private static final ResourceLocation SCROLLER_RAIL_SPRITE = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/storage_crate/scroller_rail");
    private static final ResourceLocation BUNDLE_PROGRESS_BAR_BORDER = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/bundle/bundle_progressbar_border");
    private static final ResourceLocation BUNDLE_PROGRESS_BAR_FILL = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/bundle/bundle_progressbar_fill");
    private static final ResourceLocation BUNDLE_PROGRESS_BAR_FULL = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "container/bundle/bundle_progressbar_full");
    private static final int CAPACITY_BAR_WIDTH = 105;
    private static final int CAPACITY_BAR_HEIGHT = 10;
    private static final int CAPACITY_BAR_BORDER = 1;
    private static final int CAPACITY_BAR_BACKGROUND = 0xFF303030;
    private static final int STORAGE_X = 8;
    private static final int STORAGE_Y = 17;
    private static final int ENTRY_WIDTH = 18;
    private static final int ENTRY_HEIGHT = 18;
    private static final int STORAGE_WIDTH = ENTRY_WIDTH * StorageCrateMenu.STORAGE_COLUMNS;
    private static final int ITEM_AREA_WIDTH = STORAGE_WIDTH + 2;
    private static final int SCROLLER_RAIL_X = 154;
    private static final int SCROLLER_RAIL_Y = 15;
    private static final int SCROLLER_RAIL_WIDTH = 14;
    private static final int SCROLLER_X = 155;
    private static final int SCROLLER_Y = 16;
    private static final int SCROLLER_THUMB_WIDTH = 12;
    private static final int SCROLLER_THUMB_HEIGHT = 15;
    /**
     * Inventory background top when the menu has MIN_STORAGE_ROWS rows; the 96-pixel inventory
     * strip drawn from here gives 72 + 96 = 168, which is BASE_IMAGE_HEIGHT.
     */
    private static final int BASE_INVENTORY_BACKGROUND_Y = 72;
    private static final int BASE_IMAGE_HEIGHT = 168;
    /**
     * Row in the vanilla chest texture where its player-inventory section begins, so only that
     * part is copied below the crate panel.
     */
    private static final int CHEST_INVENTORY_SOURCE_Y = 126;
    /**
     * Scroll position as a fraction from 0 (top) to 1 (bottom); both the thumb position and the
     * requested start row are derived from it.
     */
    private float scrollOffs;
    private boolean scrolling;
    /**
     * Set when a press was taken by the scroller rail or the storage panel, so the matching
     * release is swallowed too.
     */
    private boolean handlingStorageClick;
    /**
     * Entry the pointer is locked on for sorting, or -1 when no lock is held.
     */
    private int sortLockedEntry = -1;
    /**
     * Last start index sent to or adopted from the server; updateScrollIndex sends nothing while
     * the computed index equals it.
     */
    private int requestedStartIndex;
    /**
     * Both start at -1 so the first containerTick always syncs scroll state from the menu.
     */
    private int lastSyncedStartIndex = -1;
    private int lastSyncedVisibleItemCount = -1;
    /**
     * Read once per screen, so a config change only applies to screens opened after it.
     */
    private final boolean searchEnabled = ClientConfig.ENABLE_CRATE_SEARCH.get();
    private EditBox searchBox;

    public StorageCrateScreen(StorageCrateMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // Each row beyond the minimum adds 18 pixels; for example two extra rows give an image
        // height of 168 + 36 = 204 and an inventory label y of 72 + 2 + 36 = 110.
        int extraRows = menu.getStorageRows() - StorageCrateMenu.MIN_STORAGE_ROWS;
        this.imageHeight = BASE_IMAGE_HEIGHT + extraRows * ENTRY_HEIGHT;
        this.titleLabelX = 8;
        this.titleLabelY = 6;
        this.inventoryLabelX = 8;
        this.inventoryLabelY = BASE_INVENTORY_BACKGROUND_Y + 2 + extraRows * ENTRY_HEIGHT;
    }

    @Override
    protected void init() {
        super.init();
        if (!this.searchEnabled) {
            return;
        }
        // Placed on the title row at the right edge: x from 89 to 168 relative to the panel, 12
        // pixels tall.
        this.searchBox = new EditBox(this.font, this.leftPos + 89, this.topPos + 3, 79, 12, Component.translatable("container.bearsstoragecrates.storage_crate.search"));
        this.searchBox.setMaxLength(64);
        this.searchBox.setHint(Component.translatable("container.bearsstoragecrates.storage_crate.search"));
        // The responder runs on every text change, so each keystroke resets scrolling and sends a
        // new query.
        this.searchBox.setResponder(this::updateSearchFilter);
        this.addRenderableWidget(this.searchBox);
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        super.render(graphics, mouseX, mouseY, partialTick);
        // The capacity tooltip is drawn after the item tooltip, so it ends up on top when the
        // pointer is over the bar.
        this.renderTooltip(graphics, mouseX, mouseY);
        if (this.isHoveringCapacityBar(mouseX, mouseY)) {
            graphics.renderTooltip(this.font, Component.literal(this.menu.getUsedCapacity() + " / " + this.menu.getCapacityLimit()), mouseX, mouseY);
        }
    }

    @Override
    protected void renderBg(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        this.drawBackground(graphics);
        this.drawStoragePanels(graphics);
        this.drawEntryButtons(graphics, mouseX, mouseY);
        this.drawCapacityBar(graphics);
        // The thumb travels storageHeight minus its own 15-pixel height; with 3 rows that is 54 -
        // 15 = 39 pixels, so scrollOffs 0.5 puts it 19 pixels down.
        int scrollStep = (int)(this.scrollOffs * (this.storageHeight() - SCROLLER_THUMB_HEIGHT));
        graphics.blit(
                this.isScrollBarActive() ? SCROLLER_TEXTURE : SCROLLER_DISABLED_TEXTURE,
                this.leftPos + SCROLLER_X,
                this.topPos + SCROLLER_Y + scrollStep,
                0.0F,
                0.0F,
                SCROLLER_THUMB_WIDTH,
                SCROLLER_THUMB_HEIGHT,
                SCROLLER_THUMB_WIDTH,
                SCROLLER_THUMB_HEIGHT
        );
    }

    @Override
    protected void renderLabels(GuiGraphics graphics, int mouseX, int mouseY) {
        super.renderLabels(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderTooltip(GuiGraphics graphics, int mouseX, int mouseY) {
        int entry = this.getEntryAt(mouseX, mouseY);
        if (entry >= 0) {
            ItemStack stack = this.menu.slots.get(entry).getItem();
            // Counts of 1000 or more are abbreviated in the slot, so the exact number is added to
            // the name, e.g. "Name (1500)", in place of the vanilla tooltip.
            if (!stack.isEmpty() && stack.getCount() >= 1000) {
                graphics.renderTooltip(this.font, Component.literal(stack.getHoverName().getString() + " (" + stack.getCount() + ")"), mouseX, mouseY);
                return;
            }
        }

        super.renderTooltip(graphics, mouseX, mouseY);
    }

    @Override
    protected void renderSlotContents(GuiGraphics graphics, ItemStack stack, Slot slot, String countString) {
        String visibleCount = countString;
        if (this.menu.isStorageSlot(slot) && stack.getCount() >= 1000) {
            // Rounds to whole thousands: 1499 shows as "1k" and 1500 as "2k". Only storage slots
            // are abbreviated; player inventory slots keep the vanilla count.
            visibleCount = Math.round(stack.getCount() / 1000.0F) + "k";
        }

        super.renderSlotContents(graphics, stack, slot, visibleCount);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Clicking anywhere outside the search box takes its focus away.
        if (this.searchBox != null && !this.searchBox.isMouseOver(mouseX, mouseY)) {
            this.searchBox.setFocused(false);
        }

        // Release comes before lock so that a click on a different entry first frees the old lock
        // and then locks the new one.
        this.releaseSortLockIfMoved(mouseX, mouseY);
        this.lockSortingForHoveredEntry(mouseX, mouseY);
        this.scrolling = false;
        this.handlingStorageClick = false;
        // Rail hit test spans the full item area height, not just the thumb, so pressing anywhere
        // on the rail starts a drag.
        if (this.isScrollBarActive() && mouseX >= this.leftPos + SCROLLER_RAIL_X && mouseX < this.leftPos + SCROLLER_RAIL_X + SCROLLER_RAIL_WIDTH && mouseY >= this.topPos + SCROLLER_RAIL_Y && mouseY < this.topPos + SCROLLER_RAIL_Y + this.itemAreaHeight()) {
            this.scrolling = true;
            this.handlingStorageClick = true;
            return true;
        }

        if (this.isInStoragePanel(mouseX, mouseY)) {
            this.handlingStorageClick = true;
            int entry = this.getEntryAt(mouseX, mouseY);
            if (entry >= 0) {
                // Keeps the lock on the entry being taken from so the stack does not move under
                // the pointer during the pickup.
                if (this.takesFromStorage(entry, button)) {
                    this.sortLockedEntry = entry;
                }

                this.slotClicked(this.menu.slots.get(entry), entry, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            } else if (!this.menu.getCarried().isEmpty()) {
                this.slotClicked(this.menu.slots.get(0), 0, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
            }

            // Every click inside the panel is consumed, including ones on empty gaps with nothing
            // carried.
            return true;
        }

        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (this.searchBox != null && this.searchBox.isFocused()) {
            // Enter only leaves the search box; it does not close the screen.
            if (keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
                this.searchBox.setFocused(false);
                return true;
            }
            // Swallows the inventory key so typing its letter into the search box does not close
            // the screen.
            if (this.minecraft != null && this.minecraft.options.keyInventory.matches(keyCode, scanCode)) {
                return true;
            }
            // While focused, every key is consumed except an Escape the box did not handle, which
            // falls through to super and closes the screen.
            if (this.searchBox.keyPressed(keyCode, scanCode, modifiers) || keyCode != GLFW.GLFW_KEY_ESCAPE) {
                return true;
            }
        }

        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    @Override
    public void mouseMoved(double mouseX, double mouseY) {
        this.releaseSortLockIfMoved(mouseX, mouseY);
        this.lockSortingForHoveredEntry(mouseX, mouseY);
        super.mouseMoved(mouseX, mouseY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // Ends a press that was taken by the rail or panel so the base class never sees an
        // unmatched release.
        if (this.handlingStorageClick) {
            this.handlingStorageClick = false;
            this.scrolling = false;
            return true;
        }

        return super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.scrolling && this.isScrollBarActive()) {
            int top = this.topPos + SCROLLER_Y;
            int bottom = top + this.storageHeight();
            // Centres the thumb on the pointer: with a 54-pixel storage, a pointer at top + 27
            // gives (27 - 7.5) / 39 = 0.5.
            this.scrollOffs = ((float)mouseY - top - SCROLLER_THUMB_HEIGHT / 2.0F) / (bottom - top - SCROLLER_THUMB_HEIGHT);
            this.scrollOffs = Mth.clamp(this.scrollOffs, 0.0F, 1.0F);
            this.updateScrollIndex();
            return true;
        }

        return super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (!this.isScrollBarActive()) {
            return super.mouseScrolled(mouseX, mouseY, horizontalAmount, verticalAmount);
        }

        // Scrolling moves different entries under the pointer, so any sort lock is released first.
        this.releaseSortLock();
        int offscreenRows = this.menu.getOffscreenRows();
        // One wheel notch moves one row; with 4 offscreen rows a notch down (verticalAmount -1)
        // adds 0.25.
        this.scrollOffs = Mth.clamp(this.scrollOffs - (float)verticalAmount / offscreenRows, 0.0F, 1.0F);
        this.updateScrollIndex();
        return true;
    }

    @Override
    public void containerTick() {
        super.containerTick();
        int startIndex = this.menu.getStartIndex();
        int visibleItemCount = this.menu.getVisibleItemCount();
        // Does nothing until the server-side start index or visible count changes.
        if (startIndex == this.lastSyncedStartIndex && visibleItemCount == this.lastSyncedVisibleItemCount) {
            return;
        }

        this.lastSyncedStartIndex = startIndex;
        this.lastSyncedVisibleItemCount = visibleItemCount;

        int offscreenRows = this.menu.getOffscreenRows();
        int startRow = startIndex / StorageCrateMenu.STORAGE_COLUMNS;
        // If the synced start row lies past the last reachable row, for example after a search
        // shrank the list, the view resets to the top and start index 0 is requested.
        if (startRow > offscreenRows) {
            this.scrollOffs = 0.0F;
            this.requestedStartIndex = startIndex;
            this.updateScrollIndex();
            return;
        }

        this.requestedStartIndex = startIndex;
        // Otherwise the server's position is adopted: start row 2 of 4 offscreen rows gives
        // scrollOffs 0.5.
        this.scrollOffs = offscreenRows == 0 ? 0.0F : (float)startRow / offscreenRows;
    }

    private void drawBackground(GuiGraphics graphics) {
        // The crate panel fills everything above the inventory strip, using a 17-pixel top band
        // and 174-pixel centre tiles.
        drawSixSlice(graphics, CRATE_BACKGROUND_TEXTURES, this.leftPos, this.topPos, this.imageWidth, this.inventoryBackgroundY(), 174, 17);
        graphics.blit(CHEST_BACKGROUND, this.leftPos, this.topPos + this.inventoryBackgroundY(), 0, CHEST_INVENTORY_SOURCE_Y, this.imageWidth, 96);
    }

    private void drawEntryButtons(GuiGraphics graphics, int mouseX, int mouseY) {
        int hoveredEntry = this.getEntryAt(mouseX, mouseY);

        // Only occupied slots get an entry frame; it sits one pixel up and left of the slot so the
        // 18x18 frame surrounds the 16x16 item.
        for (int entry = 0; entry < this.menu.getStorageSlots(); entry++) {
            Slot slot = this.menu.slots.get(entry);
            if (!slot.hasItem()) {
                continue;
            }

            graphics.blitSprite(entry == hoveredEntry ? ENTRY_SLOT_HIGHLIGHTED_SPRITE : ENTRY_SLOT_SPRITE, this.leftPos + slot.x - 1, this.topPos + slot.y - 1, ENTRY_WIDTH, ENTRY_HEIGHT);
        }
    }

    private void drawStoragePanels(GuiGraphics graphics) {
        graphics.blitSprite(ITEM_AREA_SPRITE, this.leftPos + STORAGE_X - 2, this.topPos + STORAGE_Y - 2, ITEM_AREA_WIDTH, this.itemAreaHeight());
        graphics.blitSprite(SCROLLER_RAIL_SPRITE, this.leftPos + SCROLLER_RAIL_X, this.topPos + SCROLLER_RAIL_Y, SCROLLER_RAIL_WIDTH, this.itemAreaHeight());
    }

    private void drawCapacityBar(GuiGraphics graphics) {
        // The bar starts 63 pixels from the panel's left edge, on the inventory label row.
        int x = this.leftPos + 59 + 4;
        int y = this.topPos + this.inventoryLabelY - 1;
        // Inner fill width is 105 - 1 - 1 = 103 pixels.
        int innerWidth = CAPACITY_BAR_WIDTH - CAPACITY_BAR_BORDER - 1;
        // A limit of zero or less is treated as 1, so the division below cannot divide by zero.
        int capacity = Math.max(1, this.menu.getCapacityLimit());
        // Scales used capacity to pixels: 500 of 1000 gives round(103 * 500 / 1000.0) =
        // round(51.5) = 52.
        int filled = Math.round((float)(innerWidth * this.menu.getUsedCapacity()) / capacity);
        // Clamped so used capacity above the limit still fills exactly the bar.
        filled = Mth.clamp(filled, 0, innerWidth);
        graphics.fill(
                x + CAPACITY_BAR_BORDER,
                y + CAPACITY_BAR_BORDER,
                x + CAPACITY_BAR_WIDTH - CAPACITY_BAR_BORDER,
                y + CAPACITY_BAR_HEIGHT - CAPACITY_BAR_BORDER,
                CAPACITY_BAR_BACKGROUND
        );
        if (filled > 0) {
            // Switches to the full sprite once used capacity reaches or passes the limit.
            graphics.blitSprite(
                    this.menu.getUsedCapacity() >= this.menu.getCapacityLimit() ? BUNDLE_PROGRESS_BAR_FULL : BUNDLE_PROGRESS_BAR_FILL,
                    x + CAPACITY_BAR_BORDER,
                    y + CAPACITY_BAR_BORDER,
                    filled,
                    CAPACITY_BAR_HEIGHT - CAPACITY_BAR_BORDER * 2
            );
        }

        graphics.blitSprite(BUNDLE_PROGRESS_BAR_BORDER, x, y, CAPACITY_BAR_WIDTH, CAPACITY_BAR_HEIGHT);
    }

    private boolean isScrollBarActive() {
        // Scrolling is only possible when more items match than there are slots on screen.
        return this.menu.getVisibleItemCount() > this.menu.getStorageSlots();
    }

    /**
     * True when the entry holds items and the cursor is empty, or on a right-click with the same
     * item and components whose carried stack is still below its max size.
     */
    private boolean takesFromStorage(int entry, int button) {
        Slot slot = this.menu.slots.get(entry);
        ItemStack stored = slot.getItem();
        ItemStack carried = this.menu.getCarried();
        return !stored.isEmpty()
                && (carried.isEmpty() || button == 1 && ItemStack.isSameItemSameComponents(carried, stored) && carried.getCount() < carried.getMaxStackSize());
    }

    private void releaseSortLockIfMoved(double mouseX, double mouseY) {
        if (this.sortLockedEntry < 0) {
            return;
        }

        // Leaving the grid returns -1, which also counts as moving off the locked entry.
        if (this.getEntryAt(mouseX, mouseY) != this.sortLockedEntry) {
            this.releaseSortLock();
        }
    }

    private void releaseSortLock() {
        if (this.sortLockedEntry < 0) {
            return;
        }

        this.sortLockedEntry = -1;
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            // The local lock is cleared even when there is no game mode to send the release
            // through.
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, StorageCrateMenu.RELEASE_SORT_LOCK_BUTTON);
        }
    }

    private void lockSortingForHoveredEntry(double mouseX, double mouseY) {
        int entry = this.getEntryAt(mouseX, mouseY);
        // Skips positions off the grid, the entry already locked and empty slots, so the lock
        // button is sent only once per newly hovered item.
        if (entry < 0 || entry == this.sortLockedEntry || !this.menu.slots.get(entry).hasItem()) {
            return;
        }

        this.sortLockedEntry = entry;
        if (this.minecraft != null && this.minecraft.gameMode != null) {
            this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, StorageCrateMenu.LOCK_SORTING_BUTTON);
        }
    }

    private boolean isHoveringCapacityBar(int mouseX, int mouseY) {
        // Hover area runs from x 59 to 168 relative to the panel and covers the bar's 10-pixel
        // height.
        return mouseX >= this.leftPos + 59
                && mouseX < this.leftPos + 169
                && mouseY >= this.topPos + this.inventoryLabelY - 1
                && mouseY < this.topPos + this.inventoryLabelY - 1 + CAPACITY_BAR_HEIGHT;
    }

    private boolean isInStoragePanel(double mouseX, double mouseY) {
        // The panel runs from the grid's left edge to the right of the scroller and from the grid
        // top down to the inventory background, so clicks on the rail edges and gaps are also
        // caught.
        return mouseX >= this.leftPos + STORAGE_X - 1
                && mouseX < this.leftPos + SCROLLER_X + SCROLLER_RAIL_WIDTH
                && mouseY >= this.topPos + STORAGE_Y - 1
                && mouseY < this.topPos + this.inventoryBackgroundY();
    }

    private int getEntryAt(double mouseX, double mouseY) {
        // The hit area is shifted one pixel up and left to match the entry frames drawn in
        // drawEntryButtons.
        if (mouseX < this.leftPos + STORAGE_X - 1 || mouseX >= this.leftPos + STORAGE_X + STORAGE_WIDTH - 1
                || mouseY < this.topPos + STORAGE_Y - 1 || mouseY >= this.topPos + STORAGE_Y + this.storageHeight() - 1) {
            return -1;
        }

        // Columns are 18 pixels wide starting at x 7: a pointer at leftPos + 7 is column 0 and one
        // at leftPos + 25 gives (25 - 8 + 1) / 18 = 1.
        int column = (int)(mouseX - this.leftPos - STORAGE_X + 1.0D) / ENTRY_WIDTH;
        int row = (int)(mouseY - this.topPos - STORAGE_Y + 1.0D) / ENTRY_HEIGHT;
        int entry = column + row * StorageCrateMenu.STORAGE_COLUMNS;
        // Indexes past the menu's storage slot count give -1.
        return entry >= 0 && entry < this.menu.getStorageSlots() ? entry : -1;
    }

    private void updateScrollIndex() {
        // Rounds to the nearest row and converts to a slot index: scrollOffs 0.6 with 4 offscreen
        // rows gives 2.4 + 0.5 = 2.9, row 2, index 2 * STORAGE_COLUMNS.
        int startIndex = (int)(this.scrollOffs * this.menu.getOffscreenRows() + 0.5D) * StorageCrateMenu.STORAGE_COLUMNS;
        // Does nothing if the index is unchanged or the client has no player or game mode.
        if (startIndex == this.requestedStartIndex || this.minecraft == null || this.minecraft.player == null || this.minecraft.gameMode == null) {
            return;
        }

        this.requestedStartIndex = startIndex;
        // The start index itself is sent as the button id.
        this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, startIndex);
    }

    private void updateSearchFilter(String query) {
        // Resets lock and scroll locally before sending the query, so a new filter always starts
        // at the top.
        this.sortLockedEntry = -1;
        this.scrollOffs = 0.0F;
        this.requestedStartIndex = 0;
        StorageCrateSearchPayload.send(this.menu.containerId, query);
    }

    private int storageHeight() {
        return this.menu.getStorageRows() * ENTRY_HEIGHT;
    }

    private int itemAreaHeight() {
        return this.storageHeight() + 2;
    }

    private int inventoryBackgroundY() {
        // The same extra-row offset the constructor uses for the label, so the drawn inventory
        // strip and its label move together.
        return BASE_INVENTORY_BACKGROUND_Y + (this.menu.getStorageRows() - StorageCrateMenu.MIN_STORAGE_ROWS) * ENTRY_HEIGHT;
    }

    /**
     * Builds six texture names from one base name, each in the container texture folder.
     */
    private static SixSliceTextures sixSliceTextures(String name) {
        return new SixSliceTextures(
                texture(name + "_top_left.png"),
                texture(name + "_top.png"),
                texture(name + "_top_right.png"),
                texture(name + "_left.png"),
                texture(name + "_center.png"),
                texture(name + "_right.png")
        );
    }

    private static ResourceLocation texture(String fileName) {
        return ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "textures/gui/container/" + fileName);
    }

    /**
     * The left and right edges are one pixel wide and the top band is topHeight tall; the body is
     * tiled in one-pixel rows. With width 176 the inner width is 174, so a 174-pixel tile fills
     * each row in one draw.
     */
    private static void drawSixSlice(GuiGraphics graphics, SixSliceTextures textures, int x, int y, int width, int height, int centerTileWidth, int topHeight) {
        int innerWidth = width - 2;
        int bodyHeight = height - topHeight;
        graphics.blit(textures.topLeft(), x, y, 0.0F, 0.0F, 1, topHeight, 1, topHeight);
        tile(graphics, textures.top(), x + 1, y, innerWidth, topHeight, centerTileWidth, topHeight);
        graphics.blit(textures.topRight(), x + width - 1, y, 0.0F, 0.0F, 1, topHeight, 1, topHeight);
        tile(graphics, textures.left(), x, y + topHeight, 1, bodyHeight, 1, 1);
        tile(graphics, textures.center(), x + 1, y + topHeight, innerWidth, bodyHeight, centerTileWidth, 1);
        tile(graphics, textures.right(), x + width - 1, y + topHeight, 1, bodyHeight, 1, 1);
    }

    private static void tile(GuiGraphics graphics, ResourceLocation texture, int x, int y, int width, int height, int tileWidth, int tileHeight) {
        for (int offsetY = 0; offsetY < height; offsetY += tileHeight) {
            // The last tile in each direction is cut to the space left, and because the texture
            // size stays tileWidth by tileHeight, a cut tile shows its top-left part rather than a
            // squeezed image.
            int drawHeight = Math.min(tileHeight, height - offsetY);
            for (int offsetX = 0; offsetX < width; offsetX += tileWidth) {
                int drawWidth = Math.min(tileWidth, width - offsetX);
                graphics.blit(texture, x + offsetX, y + offsetY, 0.0F, 0.0F, drawWidth, drawHeight, tileWidth, tileHeight);
            }
        }
    }

    /**
     * Texture locations for the six pieces drawSixSlice places: three across the top, then the
     * left edge, centre and right edge of the body.
     */
    private record SixSliceTextures(
            ResourceLocation topLeft,
            ResourceLocation top,
            ResourceLocation topRight,
            ResourceLocation left,
            ResourceLocation center,
            ResourceLocation right
    ) {
    }
}
