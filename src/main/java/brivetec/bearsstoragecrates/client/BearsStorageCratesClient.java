/*
 * Client-only entry point for the mod. On construction it registers a config screen factory that
 * opens NeoForge's generic configuration screen for this mod's container, returning to whichever
 * parent screen opened it.
 */
package brivetec.bearsstoragecrates.client;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;

@Mod(value = "bearsstoragecrates", dist = Dist.CLIENT)
public final class BearsStorageCratesClient {
    public BearsStorageCratesClient(ModContainer container) {
        container.registerExtensionPoint(IConfigScreenFactory.class,
                (ignored, parent) -> new ConfigurationScreen(container, parent));
    }
}
