// Stand-in for Minecraft's ServerLevel: block ticks, played sounds, clients told.
package net.minecraft.server.level;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.*;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerLevel extends Level {
    public final List<PlayedSound> playedSounds = new ArrayList<>();
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private long gameTime;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }
    @Override
    public List<ServerPlayer> players() { return players; }
    public Iterable<Entity> getAllEntities() { return entities; }

    @Override
    public void playSound(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are only recorded in playedSounds here, whereas the game sends a sound packet to
        // nearby players.
        playedSounds.add(new PlayedSound(sound, pos, source, volume, pitch));
    }

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        if (scheduledTicks.stream().noneMatch(tick -> tick.pos().equals(pos) && tick.block() == block)) {
            scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
        }
    }

    @Override
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        BlockEntity blockEntity = getBlockEntity(pos);
        for (ServerPlayer player : players) {
            if (player.connection != null) {
                // Here the client gets the new state at once, with the block entity's update
                // packet attached; the game collects block changes per chunk, sends them later in
                // the tick, and sends block entity data in its own packet.
                player.connection.getConnection().client.handleBlockUpdate(pos, newState,
                        blockEntity == null ? null : blockEntity.getUpdatePacket());
            }
        }
    }

    // The chunks a joining client is sent: every block state, with its block entity's data.
    public void sendChunks() {
        blockStates.forEach((pos, state) -> sendBlockUpdated(pos, state, state, Block.UPDATE_CLIENTS));
    }

    public void tick() {
        gameTime++;
        // Due ticks run in the order they were scheduled here, whereas the game sorts them by
        // trigger time, then by priority, then by scheduling order.
        for (ScheduledTick tick : List.copyOf(scheduledTicks)) {
            if (tick.time() <= gameTime) {
                scheduledTicks.remove(tick);
                BlockState state = getBlockState(tick.pos());
                if (state.is(tick.block())) {
                    state.tick(this, tick.pos(), random);
                }
            }
        }
    }

    // Stand-in for saving the level's chunks: each block state, and each block entity's saveWithFullMetadata tag.
    public SavedChunk save() {
        List<CompoundTag> tags = blockEntities.values().stream()
                .map(blockEntity -> blockEntity.saveWithFullMetadata(registryAccess()))
                .toList();
        return new SavedChunk(blockStates, tags);
    }

    // Stand-in for loading chunks into this level: the saved states, then each block entity from its tag, its onLoad run.
    public void load(SavedChunk chunk) {
        blockStates.putAll(chunk.states());
        for (CompoundTag tag : chunk.blockEntities()) {
            BlockPos pos = new BlockPos(tag.getInt("x"), tag.getInt("y"), tag.getInt("z"));
            BlockEntity blockEntity = BlockEntity.loadStatic(pos, getBlockState(pos), tag, registryAccess());
            if (blockEntity != null) {
                setBlockEntity(blockEntity);
            }
        }
    }

    public record SavedChunk(Map<BlockPos, BlockState> states, List<CompoundTag> blockEntities) {
        public SavedChunk(Map<BlockPos, BlockState> states, List<CompoundTag> blockEntities) {
            this.states = new HashMap<>(states);
            this.blockEntities = new ArrayList<>(blockEntities.stream().map(CompoundTag::copy).toList());
        }
    }

    public record PlayedSound(SoundEvent sound, BlockPos pos, SoundSource source, float volume, float pitch) {
    }

    private record ScheduledTick(BlockPos pos, Block block, long time) {
    }
}
