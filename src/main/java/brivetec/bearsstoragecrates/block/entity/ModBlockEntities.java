/*
 * Registers the storage crate's block entity type through a deferred register, so the type is
 * built only when the registry event fires; STORAGE_BE resolves only after register has attached
 * the register to the mod event bus.
 */
package brivetec.bearsstoragecrates.block.entity;

import brivetec.bearsstoragecrates.block.ModBlocks;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModBlockEntities {
	public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
		DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "bearsstoragecrates");

	/**
	 * The supplier runs at registration time, so it can call get() on the crate block, which must
	 * already be registered.
	 */
	public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<StorageBlockEntity>> STORAGE_BE =
		BLOCK_ENTITIES.register(
			"storage_crate",
			() -> BlockEntityType.Builder.of(
				StorageBlockEntity::new,
				ModBlocks.STORAGE_CRATE.get()
			).build(null)
		);

	private ModBlockEntities() {}

	/**
	 * Call once with the mod event bus during startup.
	 */
	public static void register(IEventBus eventBus) {
		BLOCK_ENTITIES.register(eventBus);
	}
}
