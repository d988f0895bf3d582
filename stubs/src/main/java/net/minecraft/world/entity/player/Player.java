// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    public AbstractContainerMenu containerMenu = inventoryMenu;

    protected Player(Level level) { super(level); }
    public Inventory getInventory() { return inventory; }

    public boolean isSpectator() { return false; }

    public ItemStack getItemInHand(InteractionHand hand) {
        // The off hand always gives EMPTY in this stub, unlike the game, which returns the
        // off-hand slot.
        return hand == InteractionHand.MAIN_HAND ? inventory.getSelected() : ItemStack.EMPTY;
    }

    public void closeContainer() { containerMenu = inventoryMenu; }
    @Override
    public float getEyeHeight() { return 1.62F; }

    // The game's reach: 4.5 blocks past the block's box, plus the caller's allowance.
    public boolean canInteractWithBlock(BlockPos pos, double distance) {
        Vec3 eye = getEyePosition();
        double dx = Math.max(Math.max(pos.getX() - eye.x, eye.x - pos.getX() - 1), 0);
        double dy = Math.max(Math.max(pos.getY() - eye.y, eye.y - pos.getY() - 1), 0);
        double dz = Math.max(Math.max(pos.getZ() - eye.z, eye.z - pos.getZ() - 1), 0);
        double reach = 4.5D + distance;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }
}
