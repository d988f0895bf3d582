/*
 * Client-side event hooks that connect the crate's menu to its screen and set up its rendering.
 * The additional-model and sprite-source registrations supply the part models and palette textures
 * that the model swap in ModifyBakingResult later retextures.
 */
package brivetec.bearsstoragecrates.client;

import brivetec.bearsstoragecrates.client.screen.StorageCrateScreen;
import brivetec.bearsstoragecrates.menu.ModMenuTypes;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterSpriteSourceTypesEvent;

@EventBusSubscriber(modid = "bearsstoragecrates", value = Dist.CLIENT)
public final class ClientModEvents {
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void registerScreens(RegisterMenuScreensEvent event) {
        // Binds the crate menu type to StorageCrateScreen, so opening that menu on the client
        // shows this screen.
        event.register(ModMenuTypes.STORAGE_CRATE_MENU.get(), StorageCrateScreen::new);
    }

    @SubscribeEvent
    public static void registerAdditionalModels(ModelEvent.RegisterAdditional event) {
        // Without this step the standalone part models would not be baked, and the later model
        // swap could not find them.
        StorageCrateBakedModel.registerAdditionalModels(event);
    }

    @SubscribeEvent
    public static void registerSpriteSourceType(RegisterSpriteSourceTypesEvent event) {
        // Makes the sprite source type available under this id, so an atlas definition that names
        // the id can use it to stitch the palette textures.
        event.register(
                ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate_palettes"),
                StorageCratePaletteSpriteSource.TYPE
        );
    }

    @SubscribeEvent
    public static void modifyBakedModels(ModelEvent.ModifyBakingResult event) {
        StorageCrateBakedModel.replaceStorageCrateModels(event);
    }

}
