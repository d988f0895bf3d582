// Stand-in for Minecraft's MultiPlayerGameMode: the client's clicks, sent to its server player.
package net.minecraft.client.multiplayer;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.phys.BlockHitResult;

public class MultiPlayerGameMode {
    private final ClientPacketListener connection;

    public MultiPlayerGameMode(ClientPacketListener connection) { this.connection = connection; }

    public void handleInventoryClick(int containerId, int slotId, int mouseButton, ClickType clickType, Player player) {
        if (player.containerMenu.containerId == containerId) {
            player.containerMenu.clicked(slotId, mouseButton, clickType, player);
        }
        connection.getConnection().server.handleContainerClick(containerId, slotId, mouseButton, clickType);
    }

    public void handleInventoryButtonClick(int containerId, int buttonId) {
        connection.getConnection().server.handleContainerButtonClick(containerId, buttonId);
    }

    /**
     * Unlike the game's useItemOn, which returns an InteractionResult and first tries the use on
     * the client, this stub returns nothing and only forwards to the server.
     */
    public void useItemOn(LocalPlayer player, InteractionHand hand, BlockHitResult result) {
        connection.getConnection().server.handleUseItemOn(hand, result);
    }
}
