/*
 * Holds the mod's deferred block register with its one crate block, whose factory builds a
 * StorageBlock with wood sound and 2.5 strength; register attaches the register to the mod bus so
 * the block is created during registration.
 */
package brivetec.bearsstoragecrates.block;

import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlocks {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("bearsstoragecrates");

    public static final DeferredBlock<StorageBlock> STORAGE_CRATE = BLOCKS.register(
            "storage_crate",
            () -> new StorageBlock(BlockBehaviour.Properties.of().strength(2.5F).sound(SoundType.WOOD)));

    private ModBlocks() {
    }

    public static void register(IEventBus eventBus) {
        BLOCKS.register(eventBus);
    }
}
