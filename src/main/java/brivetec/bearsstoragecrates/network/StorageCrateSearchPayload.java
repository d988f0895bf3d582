/*
 * Carries the search text typed in a storage crate screen from the client to the server, so the
 * server-side menu can filter its contents. send builds the record and posts it to the server. The
 * nested Registration class registers the codec and a handler. The handler applies the query only
 * when the player's open menu is a StorageCrateMenu with the same container id.
 */
package brivetec.bearsstoragecrates.network;

import brivetec.bearsstoragecrates.menu.StorageCrateMenu;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record StorageCrateSearchPayload(int containerId, String query) implements CustomPacketPayload {
    /**
     * Identifier that matches incoming packets to this codec and handler.
     */
    public static final Type<StorageCrateSearchPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate_search"));

    /**
     * Writes the container id as a var-int, then the query as a UTF-8 string capped at 64
     * characters, and reads them back in the same order. A longer query fails to encode.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StorageCrateSearchPayload> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, StorageCrateSearchPayload::containerId,
                    ByteBufCodecs.stringUtf8(64), StorageCrateSearchPayload::query,
                    StorageCrateSearchPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static void send(int containerId, String query) {
        PacketDistributor.sendToServer(new StorageCrateSearchPayload(containerId, query));
    }

    @EventBusSubscriber(modid = "bearsstoragecrates")
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            // "1" is the payload protocol version, and the client and server must register the
            // same one.
            PayloadRegistrar registrar = event.registrar("1");

            registrar.playToServer(
                    TYPE,
                    STREAM_CODEC,
                    (StorageCrateSearchPayload payload, IPayloadContext context) -> context.enqueueWork(() -> {
                        // The id check drops packets meant for a screen the player has since
                        // closed or replaced.
                        if (context.player().containerMenu instanceof StorageCrateMenu menu
                                && menu.containerId == payload.containerId()) {
                            menu.setSearchFilter(payload.query());
                        }
                    }));
        }
    }
}
