// Stand-in for Minecraft's ServerGamePacketListenerImpl: the loopback's server end.
package net.minecraft.server.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.network.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

/**
 * Unlike the game, this listener skips the spectator and state-id checks on clicks, and it always
 * sends the menu's full state rather than only the changed slots.
 */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;
    private final Connection connection;

    public ServerGamePacketListenerImpl(Connection connection, ServerPlayer player) {
        this.connection = connection;
        this.player = player;
        connection.server = this;
        player.connection = this;
    }

    public Connection getConnection() { return connection; }

    public void handleContainerClick(int containerId, int slotId, int button, ClickType clickType) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(player)) {
            menu.clicked(slotId, button, clickType, player);
            menu.broadcastFullState();
        }
    }

    public void handleContainerButtonClick(int containerId, int buttonId) {
        AbstractContainerMenu menu = player.containerMenu;
        if (menu.containerId == containerId && menu.stillValid(player) && menu.clickMenuButton(player, buttonId)) {
            menu.broadcastChanges();
        }
    }

    public void handleUseItemOn(InteractionHand hand, BlockHitResult hitResult) {
        // No reach check happens here, unlike the game, which turns away a use on a block farther
        // than canInteractWithBlock allows.
        player.gameMode.useItemOn(player, player.level(), player.getItemInHand(hand), hand, hitResult);
    }

    public void handleContainerClose(int containerId) { player.doCloseContainer(); }

    public void handleCustomPayload(RegistryFriendlyByteBuf buffer) {
        NetworkRegistry.handle(buffer, new IPayloadContext() {
            @Override
            public Player player() { return player; }

            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                return CompletableFuture.runAsync(task, player.server::execute);
            }
        });
    }

    public void onDisconnect() {
        player.server.remove(player);
        player.connection = null;
    }
}
