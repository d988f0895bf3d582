// Stand-in for Minecraft's Slot.
package net.minecraft.world.inventory;

import java.util.Optional;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class Slot {
    private final int slot;
    public final Container container;
    public int index;
    public final int x;
    public final int y;

    public Slot(Container container, int slot, int x, int y) {
        this.container = container;
        this.slot = slot;
        this.x = x;
        this.y = y;
    }

    public ItemStack getItem() { return container.getItem(slot); }
    public boolean hasItem() { return !getItem().isEmpty(); }

    public void set(ItemStack stack) {
        container.setItem(slot, stack);
        setChanged();
    }

    public void setChanged() { container.setChanged(); }
    public int getMaxStackSize(ItemStack stack) { return container.getMaxStackSize(stack); }

    public boolean mayPlace(ItemStack stack) { return true; }
    public boolean mayPickup(Player player) { return true; }

    public boolean isActive() { return true; }
    public ItemStack remove(int amount) { return container.removeItem(slot, amount); }

    public ItemStack safeInsert(ItemStack stack, int increment) {
        if (!stack.isEmpty() && mayPlace(stack)) {
            ItemStack current = getItem();
            int moved = Math.min(Math.min(increment, stack.getCount()), getMaxStackSize(stack) - current.getCount());
            // Minecraft's returns at once on a non-positive amount; here an empty slot is still
            // set.
            if (current.isEmpty()) {
                set(stack.split(moved));
            } else if (ItemStack.isSameItemSameComponents(current, stack) && moved > 0) {
                stack.shrink(moved);
                current.grow(moved);
                set(current);
            }
        }
        return stack;
    }

    /**
     * Skips Minecraft's allowModification check.
     */
    public Optional<ItemStack> tryRemove(int count, int decrement, Player player) {
        ItemStack removed = mayPickup(player) ? remove(Math.min(count, decrement)) : ItemStack.EMPTY;
        return removed.isEmpty() ? Optional.empty() : Optional.of(removed);
    }
}
