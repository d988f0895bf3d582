/*
 * Registers the storage crate menu type under the bearsstoragecrates namespace; register must be
 * called with the mod event bus so the deferred holder resolves before any menu is opened.
 */
package brivetec.bearsstoragecrates.menu;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.inventory.MenuType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.extensions.IMenuTypeExtension;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModMenuTypes {
	public static final DeferredRegister<MenuType<?>> MENU_TYPES = DeferredRegister
		.create(Registries.MENU, "bearsstoragecrates");
	
	/**
	 * The buffer-aware factory runs on the client and hands the packet buffer to StorageCrateMenu,
	 * which reads the crate position and then the row count from it.
	 */
	public static final DeferredHolder<MenuType<?>, MenuType<StorageCrateMenu>> STORAGE_CRATE_MENU =
		MENU_TYPES.register("storage_crate_menu", () -> IMenuTypeExtension
			.create((containerId, inventory, buffer) -> new StorageCrateMenu(containerId,
				inventory, buffer)));
	
	private ModMenuTypes() {
	}
	
	public static void register(IEventBus modBus) {
		MENU_TYPES.register(modBus);
	}
}
