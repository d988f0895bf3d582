// Stand-in for Minecraft's Connection: the in-process loopback of a client.
package net.minecraft.network;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class Connection {
    public ServerGamePacketListenerImpl server;
    public ClientPacketListener client;
}
