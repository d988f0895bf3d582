// Stand-in for Minecraft's AbstractContainerMenu (clicks: PICKUP and QUICK_MOVE).
package net.minecraft.world.inventory;

import java.util.*;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    public final int containerId;
    private final MenuType<?> menuType;
    private final List<DataSlot> dataSlots = new ArrayList<>();
    private final List<ItemStack> remoteSlots = new ArrayList<>();
    private ItemStack carried = ItemStack.EMPTY;
    private ItemStack remoteCarried = ItemStack.EMPTY;
    private ContainerSynchronizer synchronizer;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.containerId = containerId;
    }

    public MenuType<?> getType() { return menuType; }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        remoteSlots.add(ItemStack.EMPTY);
        return slot;
    }

    protected DataSlot addDataSlot(DataSlot dataSlot) {
        dataSlots.add(dataSlot);
        return dataSlot;
    }

    public Slot getSlot(int slot) { return slots.get(slot); }
    public ItemStack getCarried() { return carried; }

    public void setCarried(ItemStack carried) { this.carried = carried; }

    public void setSynchronizer(ContainerSynchronizer synchronizer) {
        this.synchronizer = synchronizer;
        broadcastFullState();
    }

    public void broadcastChanges() { sendChanges(false); }
    public void broadcastFullState() { sendChanges(true); }

    /**
     * Unlike the game, this stub keeps no state id and cannot hold back remote updates, so every
     * call compares against the last copy sent and sends what changed.
     */
    private void sendChanges(boolean full) {
        for (int slot = 0; slot < slots.size(); slot++) {
            ItemStack stack = slots.get(slot).getItem();
            if (full || !ItemStack.matches(remoteSlots.get(slot), stack)) {
                remoteSlots.set(slot, stack.copy());
                if (synchronizer != null) {
                    synchronizer.sendSlotChange(this, slot, stack.copy());
                }
            }
        }
        if (full || !ItemStack.matches(remoteCarried, carried)) {
            remoteCarried = carried.copy();
            if (synchronizer != null) {
                synchronizer.sendCarriedChange(this, carried.copy());
            }
        }
        for (int id = 0; id < dataSlots.size(); id++) {
            DataSlot dataSlot = dataSlots.get(id);
            if (dataSlot.checkAndClearUpdateFlag() | full && synchronizer != null) {
                synchronizer.sendDataChange(this, id, dataSlot.get());
            }
        }
    }

    /**
     * stateId is ignored here, whereas the game stores it as the menu's new state id.
     */
    public void setItem(int slot, int stateId, ItemStack stack) { getSlot(slot).set(stack); }
    public void setData(int id, int value) { dataSlots.get(id).set(value); }

    public boolean clickMenuButton(Player player, int id) { return false; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    public abstract boolean stillValid(Player player);

    public void removed(Player player) {
        if (player instanceof ServerPlayer && !carried.isEmpty()) {
            player.getInventory().placeItemBackInInventory(carried);
            carried = ItemStack.EMPTY;
        }
    }

    /**
     * Only PICKUP and QUICK_MOVE do anything here; the game also handles the other click types and
     * slot -999, where a click outside the window drops the carried stack.
     */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        if (slotId < 0 || slotId >= slots.size()) {
            return;
        }
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) {
            ItemStack moved = quickMoveStack(player, slotId);
            while (!moved.isEmpty() && ItemStack.isSameItem(slot.getItem(), moved)) {
                moved = quickMoveStack(player, slotId);
            }
        } else if (clickType == ClickType.PICKUP) { pickup(slot, button, player); }
    }

    private void pickup(Slot slot, int button, Player player) {
        ItemStack stack = slot.getItem();
        ItemStack held = getCarried();
        if (stack.isEmpty()) {
            setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
        } else if (held.isEmpty()) {
            slot.tryRemove(button == 0 ? stack.getCount() : (stack.getCount() + 1) / 2, Integer.MAX_VALUE, player).ifPresent(this::setCarried);
        } else if (ItemStack.isSameItemSameComponents(stack, held)) {
            setCarried(slot.safeInsert(held, button == 0 ? held.getCount() : 1));
        } else if (slot.mayPlace(held) && held.getCount() <= slot.getMaxStackSize(held)) {
            setCarried(stack);
            slot.set(held);
        }
        slot.setChanged();
    }

    // As the game does: first onto matching stacks, then into the first empty slot that takes it.
    protected boolean moveItemStackTo(ItemStack stack, int startIndex, int endIndex, boolean reverseDirection) {
        boolean moved = false;
        for (int pass = 0; pass < 2 && !stack.isEmpty(); pass++) {
            for (int i = 0; i < endIndex - startIndex && !stack.isEmpty(); i++) {
                Slot slot = slots.get(reverseDirection ? endIndex - 1 - i : startIndex + i);
                ItemStack current = slot.getItem();
                int limit = slot.getMaxStackSize(stack);
                if (pass == 0 && stack.isStackable() && ItemStack.isSameItemSameComponents(stack, current) && current.getCount() < limit) {
                    int count = Math.min(stack.getCount(), limit - current.getCount());
                    stack.shrink(count);
                    current.grow(count);
                    slot.setChanged();
                    moved = true;
                } else if (pass == 1 && current.isEmpty() && slot.mayPlace(stack)) {
                    slot.set(stack.split(Math.min(stack.getCount(), limit)));
                    moved = true;
                    break;
                }
            }
        }
        return moved;
    }
}
