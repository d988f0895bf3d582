// Stand-in for Minecraft's ClientLevel: the client's mirror of the server's level.
package net.minecraft.client.multiplayer;

import java.util.*;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final List<Player> players = new ArrayList<>();

    public ClientLevel() { super(true); }
    @Override
    public List<Player> players() { return players; }
}
