// Stand-in for Minecraft's Minecraft: the client, joined to the server by a loopback.
package net.minecraft.client;

import java.util.*;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.*;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.network.Connection;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final int GUI_WIDTH = 427;
    public static final int GUI_HEIGHT = 240;
    private static Minecraft instance;
    public final Options options = new Options();
    public final Font font = new Font();
    // Stand-in for the keyboard: the keys held down.
    public final Set<Integer> heldKeys = new HashSet<>();
    public LocalPlayer player;
    public ClientLevel level;
    public MultiPlayerGameMode gameMode;
    public Screen screen;
    private ClientPacketListener connection;
    private final ModelManager modelManager = new ModelManager();
    private final BlockRenderDispatcher blockRenderer = new BlockRenderDispatcher(modelManager.getBlockModelShaper());

    public Minecraft() {
        instance = this;
        ModLoader.postEvent(new RegisterMenuScreensEvent());
        modelManager.reload();
    }

    public static Minecraft getInstance() { return instance; }
    public ClientPacketListener getConnection() { return connection; }

    public ModelManager getModelManager() { return modelManager; }
    public BlockRenderDispatcher getBlockRenderer() { return blockRenderer; }

    public void setScreen(Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            // Screens are always laid out at a fixed 427 by 240 here, unlike the real client,
            // which uses the scaled window size.
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public void tick() {
        // Only the open screen is ticked; the real client tick also advances the level, the player
        // and input handling.
        if (screen != null) {
            screen.tick();
        }
    }

    // Stand-in for joining the integrated server: the loopback, a level mirroring the server's, a player on each side.
    public ServerPlayer joinServer(MinecraftServer server) {
        Connection connection = new Connection();
        this.connection = new ClientPacketListener(this, connection);
        level = new ClientLevel();
        player = new LocalPlayer(level, this.connection);
        level.players().add(player);
        gameMode = new MultiPlayerGameMode(this.connection);
        ServerPlayer serverPlayer = server.placeNewPlayer();
        new ServerGamePacketListenerImpl(connection, serverPlayer);
        server.overworld().sendChunks();
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(gameMode, player, connection));
        return serverPlayer;
    }

    public void disconnect() {
        setScreen(null);
        connection.getConnection().server.onDisconnect();
        connection = null;
        player = null;
        level = null;
        gameMode = null;
    }
}
