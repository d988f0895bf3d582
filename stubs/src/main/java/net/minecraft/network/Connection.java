// Stand-in for Minecraft's Connection: the in-process loopback between the client and its server player.
package net.minecraft.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Connection {
    public ServerGamePacketListenerImpl server;
    public ClientPacketListener client;
}
