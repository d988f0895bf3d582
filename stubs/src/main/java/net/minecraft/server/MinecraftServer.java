// Stand-in for Minecraft's MinecraftServer and player list: one level, tasks, the tick.
package net.minecraft.server;

import com.mojang.logging.LogUtils;

import java.util.*;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.commands.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.*;
import net.neoforged.fml.config.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class MinecraftServer {
    public final List<Component> consoleOutput = new ArrayList<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final ServerLevel overworld;
    private final Commands commands;

    public MinecraftServer() {
        ModConfigs.loadConfigs(ModConfig.Type.SERVER);
        overworld = new ServerLevel(this);
        commands = new Commands();
    }

    public ServerLevel overworld() { return overworld; }
    public Commands getCommands() { return commands; }

    public void execute(Runnable task) { tasks.add(task); }

    public void tickServer() {
        for (int pending = tasks.size(); pending > 0; pending--) {
            tasks.poll().run();
        }
        overworld.tick();
        for (ServerPlayer player : List.copyOf(overworld.players())) {
            player.tick();
        }
    }

    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    public void sendSystemMessage(Component message) {
        consoleOutput.add(message);
        LogUtils.getLogger().info(message.getString());
    }

    // Stand-in for the player list's login: a player in the overworld, with no client yet.
    public ServerPlayer placeNewPlayer() {
        ServerPlayer player = new ServerPlayer(this, overworld);
        overworld.players().add(player);
        return player;
    }

    public void remove(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        player.doCloseContainer();
        overworld.players().remove(player);
    }
}
