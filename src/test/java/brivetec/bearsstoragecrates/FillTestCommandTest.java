/*
 * Runs the filltest command as the joined player standing at (0.5, 64, -1.5) and checks the chat
 * reply, the items added and each refusal.
 */
package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;

import java.util.stream.StreamSupport;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.Test;

class FillTestCommandTest extends GameTest {
    /**
     * Sets the permission level first; the reply is read from the player's last chat message.
     */
    String run(int permission) {
        player.setPermissionLevel(permission);
        player.setPos(0.5D, 64.0D, -1.5D);
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), "/bearsstoragecrates filltest");
        return player.chat.getLast().getString();
    }

    @Test
    void operatorFillsTheLargeCrateLookedAtWithSingleRandomItems() {
        StorageBlockEntity controller = placeCube().get(0);
        long kinds = StreamSupport.stream(BuiltInRegistries.ITEM.spliterator(), false).filter(item -> !item.getDefaultInstance().isEmpty()).count();
        run(2);
        // Each run adds one of every non-empty item kind, so after two runs every entry holds 2
        // and the reply names the number of kinds.
        assertEquals("Added " + kinds + " randomized single items to the targeted crate.", run(2));
        assertEquals(kinds, controller.getStoredItemCount());
        assertTrue(controller.getEntriesSortedByQuantity().stream().allMatch(entry -> controller.getEntry(entry).getCount() == 2));
    }

    @Test
    void failsWithoutACrateInSightAPlayerOrThePermission() {
        level.setBlock(new BlockPos(0, 65, 2), Blocks.STONE.defaultBlockState(), 3);
        assertEquals("Look at a storage crate within six blocks.", run(2));
        level.removeBlock(new BlockPos(0, 65, 2), false);
        // A crate at (0, 65, 7) is more than six blocks from the player and is refused like the
        // stone was.
        place(new BlockPos(0, 65, 7));
        assertEquals("Look at a storage crate within six blocks.", run(2));
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), "bearsstoragecrates filltest");
        assertEquals("This command must be run by a player.", server.consoleOutput.getLast().getString());
        // At permission level 0 the command is not known to the player at all.
        assertEquals("Unknown or incomplete command, see below for error", run(0));
    }
}
