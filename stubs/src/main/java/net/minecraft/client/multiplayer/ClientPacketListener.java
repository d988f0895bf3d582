// Stand-in for Minecraft's ClientPacketListener: the loopback's client end.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.core.BlockPos;
import net.minecraft.network.*;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final Connection connection;

    public ClientPacketListener(Minecraft minecraft, Connection connection) {
        this.minecraft = minecraft;
        this.connection = connection;
        connection.client = this;
    }

    public Connection getConnection() { return connection; }
    public void send(CustomPacketPayload payload) { connection.server.handleCustomPayload(NetworkRegistry.encode(payload)); }

    public void handleBlockUpdate(BlockPos pos, BlockState state, ClientboundBlockEntityDataPacket blockEntityData) {
        minecraft.level.setBlock(pos, state, Block.UPDATE_ALL);
        BlockEntity blockEntity = minecraft.level.getBlockEntity(pos);
        if (blockEntityData != null && blockEntity != null) {
            blockEntity.onDataPacket(connection, blockEntityData, minecraft.level.registryAccess());
        }
    }

    public void handleOpenScreen(MenuType<?> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        MenuScreens.create(type, minecraft, containerId, title, extraData);
    }

    // A slot of -1 is the carried stack, as in the game's packet.
    public void handleContainerSetSlot(int containerId, int slot, ItemStack stack) {
        AbstractContainerMenu menu = minecraft.player.containerMenu;
        // setItem gets state id 0 here, while the game passes the state id carried by the packet,
        // which the menu keeps for later clicks.
        if (menu.containerId == containerId && slot == -1) {
            menu.setCarried(stack);
        } else if (menu.containerId == containerId) { menu.setItem(slot, 0, stack); }
    }

    public void handleContainerSetData(int containerId, int id, int value) {
        if (minecraft.player.containerMenu.containerId == containerId) {
            minecraft.player.containerMenu.setData(id, value);
        }
    }

    public void handleContainerClose(int containerId) { minecraft.player.clientSideCloseContainer(); }
}
