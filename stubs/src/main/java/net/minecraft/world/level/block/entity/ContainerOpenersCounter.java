// Stand-in for Minecraft's ContainerOpenersCounter: as the game counts a container's openers.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class ContainerOpenersCounter {
    private int openCount;

    protected abstract void onOpen(Level level, BlockPos pos, BlockState state);

    protected abstract void onClose(Level level, BlockPos pos, BlockState state);

    protected abstract void openerCountChanged(Level level, BlockPos pos, BlockState state, int count, int openCount);

    protected abstract boolean isOwnContainer(Player player);

    public void incrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
        int previous = openCount++;
        if (previous == 0) {
            // Minecraft's counter also emits a container-open game event when the first opener
            // arrives; this stub only calls onOpen and schedules the recheck.
            onOpen(level, pos, state);
            level.scheduleTick(pos, state.getBlock(), 5);
        }
        openerCountChanged(level, pos, state, previous, openCount);
    }

    public void decrementOpeners(Player player, Level level, BlockPos pos, BlockState state) {
        int previous = openCount--;
        if (openCount == 0) {
            // The game also emits a container-close game event here when the last opener leaves;
            // this stub only calls onClose.
            onClose(level, pos, state);
        }
        openerCountChanged(level, pos, state, previous, openCount);
    }

    // The players within five blocks of the container whose open menu is this container's.
    public void recheckOpeners(Level level, BlockPos pos, BlockState state) {
        int count = (int) level.players().stream()
                .filter(player -> Math.abs(player.getX() - pos.getX() - 0.5D) <= 5.5D
                        && Math.abs(player.getY() - pos.getY() - 0.5D) <= 5.5D
                        && Math.abs(player.getZ() - pos.getZ() - 0.5D) <= 5.5D)
                .filter(this::isOwnContainer)
                .count();
        int previous = openCount;
        if (previous != count) {
            if (count != 0 && previous == 0) {
                onOpen(level, pos, state);
            } else if (count == 0) { onClose(level, pos, state); }
            openCount = count;
        }
        openerCountChanged(level, pos, state, previous, count);
        if (count > 0) {
            level.scheduleTick(pos, state.getBlock(), 5);
        }
    }
}
