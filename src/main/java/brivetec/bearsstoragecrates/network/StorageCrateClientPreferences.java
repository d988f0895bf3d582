/*
 * Keeps a per-player count of visible storage crate rows that the client chooses and the server
 * reads. On the client, the configured row count is sent as this payload on login and again
 * whenever the client config reloads while connected. On the server, the handler clamps the value
 * and stores it by player UUID in a shared concurrent map. Server code reads it through
 * visibleCrateRows, and the entry is dropped when the player logs out.
 */
package brivetec.bearsstoragecrates.network;

import brivetec.bearsstoragecrates.ClientConfig;
import brivetec.bearsstoragecrates.menu.StorageCrateMenu;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public record StorageCrateClientPreferences(int visibleRows) implements CustomPacketPayload {
    /**
     * Returned for any player with no stored entry, such as before their login packet has been
     * handled.
     */
    private static final int DEFAULT_VISIBLE_ROWS = 6;
    /**
     * Concurrent because entries are written by the payload handler and logout event but may be
     * read from other server code.
     */
    private static final Map<UUID, Integer> VISIBLE_ROWS_BY_PLAYER = new ConcurrentHashMap<>();

    public static final Type<StorageCrateClientPreferences> TYPE = new Type<>(
            ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", "storage_crate_client_preferences"));

    /**
     * The payload carries a single var-int, and the record constructor serves as the decoder.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, StorageCrateClientPreferences> STREAM_CODEC =
            StreamCodec.composite(
                    ByteBufCodecs.VAR_INT, StorageCrateClientPreferences::visibleRows,
                    StorageCrateClientPreferences::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public static int visibleCrateRows(ServerPlayer player) {
        return VISIBLE_ROWS_BY_PLAYER.getOrDefault(player.getUUID(), DEFAULT_VISIBLE_ROWS);
    }

    private static void update(ServerPlayer player, int visibleRows) {
        // Client input is clamped before storing, so a sent value above MAX_STORAGE_ROWS is stored
        // as MAX_STORAGE_ROWS, and one below MIN_STORAGE_ROWS as MIN_STORAGE_ROWS.
        VISIBLE_ROWS_BY_PLAYER.put(player.getUUID(), Math.clamp(visibleRows, StorageCrateMenu.MIN_STORAGE_ROWS, StorageCrateMenu.MAX_STORAGE_ROWS));
    }

    @EventBusSubscriber(modid = "bearsstoragecrates")
    public static final class Registration {
        private Registration() {
        }

        @SubscribeEvent
        public static void register(RegisterPayloadHandlersEvent event) {
            PayloadRegistrar registrar = event.registrar("1");

            registrar.playToServer(
                    TYPE,
                    STREAM_CODEC,
                    (StorageCrateClientPreferences packet, IPayloadContext context) -> context.enqueueWork(() -> {
                        if (context.player() instanceof ServerPlayer player) {
                            update(player, packet.visibleRows());
                        }
                    }));
        }

        @SubscribeEvent
        public static void clearOnLogout(PlayerEvent.PlayerLoggedOutEvent event) {
            if (event.getEntity() instanceof ServerPlayer player) {
                // Removing the entry stops the map growing across sessions, so a returning player
                // reads the default until a new packet arrives.
                VISIBLE_ROWS_BY_PLAYER.remove(player.getUUID());
            }
        }
    }

    @EventBusSubscriber(modid = "bearsstoragecrates", value = Dist.CLIENT)
    public static final class ClientSender {
        private ClientSender() {
        }

        @SubscribeEvent
        public static void sendOnLogin(ClientPlayerNetworkEvent.LoggingIn event) {
            sendCurrentPreference();
        }

        @SubscribeEvent
        public static void sendAfterConfigChange(ModConfigEvent.Reloading event) {
            // Only reloads of this mod's client spec trigger a send, and only while a connection
            // exists to carry the packet.
            if (event.getConfig().getSpec() == ClientConfig.SPEC && Minecraft.getInstance().getConnection() != null) {
                sendCurrentPreference();
            }
        }

        private static void sendCurrentPreference() {
            // Sends the raw configured value, leaving range checking to the server.
            PacketDistributor.sendToServer(new StorageCrateClientPreferences(ClientConfig.visibleCrateRows()));
        }
    }
}
