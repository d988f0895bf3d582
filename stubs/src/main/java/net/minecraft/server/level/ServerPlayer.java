// Stand-in for Minecraft's ServerPlayer.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.*;
import java.util.function.Consumer;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;

// Its own menus' synchronizer: their changes go to its client, when it has one.
public class ServerPlayer extends Player implements ContainerSynchronizer {
    public final MinecraftServer server;
    public final ServerPlayerGameMode gameMode = new ServerPlayerGameMode(this);
    public final List<Component> chat = new ArrayList<>();
    public ServerGamePacketListenerImpl connection;
    private int containerCounter;
    private int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.server = server;
    }

    public OptionalInt openMenu(MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (containerMenu != inventoryMenu) {
            closeContainer();
        }
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) {
            return OptionalInt.empty();
        }
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(Unpooled.buffer(), level().registryAccess());
        extraDataWriter.accept(extraData);
        if (connection != null) {
            connection.getConnection().client.handleOpenScreen(menu.getType(), menu.containerId, provider.getDisplayName(), extraData);
        }
        // Posts no container-open event, where NeoForge fires PlayerContainerEvent.Open for each
        // menu it opens.
        containerMenu = menu;
        menu.setSynchronizer(this);
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void closeContainer() {
        if (connection != null) {
            connection.getConnection().client.handleContainerClose(containerMenu.containerId);
        }
        doCloseContainer();
    }

    public void doCloseContainer() {
        // Posts no close event and copies no state back into the inventory menu, where the game's
        // doCloseContainer does both.
        containerMenu.removed(this);
        containerMenu = inventoryMenu;
    }

    public void tick() {
        containerMenu.broadcastChanges();
        if (!containerMenu.stillValid(this)) {
            closeContainer();
        }
    }

    // Stand-in for the server's operator list: this player's permission level.
    public void setPermissionLevel(int permissionLevel) { this.permissionLevel = permissionLevel; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, permissionLevel);
    }

    public void sendSystemMessage(Component message) { chat.add(message); }

    @Override
    public void sendSlotChange(AbstractContainerMenu menu, int slot, ItemStack stack) {
        if (connection != null) {
            connection.getConnection().client.handleContainerSetSlot(menu.containerId, slot, stack);
        }
    }

    @Override
    public void sendCarriedChange(AbstractContainerMenu menu, ItemStack stack) { sendSlotChange(menu, -1, stack); }

    @Override
    public void sendDataChange(AbstractContainerMenu menu, int id, int value) {
        if (connection != null) {
            connection.getConnection().client.handleContainerSetData(menu.containerId, id, value);
        }
    }
}
