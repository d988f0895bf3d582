/*
 * Registers the block item for the storage crate under the bearsstoragecrates namespace; register
 * must be given the mod event bus during startup so the deferred entries are created when the game
 * builds its registries.
 */
package brivetec.bearsstoragecrates.item;

import brivetec.bearsstoragecrates.block.ModBlocks;

import net.minecraft.world.item.BlockItem;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
	public static final DeferredRegister.Items ITEMS = DeferredRegister
		.createItems("bearsstoragecrates");
	
	/**
	 * The item is tied to ModBlocks.STORAGE_CRATE and carries the same registry name.
	 */
	public static final DeferredItem<BlockItem> STORAGE_CRATE = ITEMS
		.registerSimpleBlockItem("storage_crate", ModBlocks.STORAGE_CRATE);
	
	private ModItems() {
	}
	
	public static void register(IEventBus modBus) {
		ITEMS.register(modBus);
	}
}
