// Stand-in for NeoForge's NetworkRegistry: payloads through their stream codecs.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.Unpooled;

import java.util.*;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.*;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.neoforge.network.handling.*;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, Registration<?>> PAYLOADS = new HashMap<>();
    private static final StreamCodec<io.netty.buffer.ByteBuf, String> ID_CODEC = ByteBufCodecs.stringUtf8(32767);

    private NetworkRegistry() {}

    static <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        PAYLOADS.put(type.id(), new Registration<>(codec, handler));
    }

    public static <T extends CustomPacketPayload> RegistryFriendlyByteBuf encode(T payload) {
        Registration<T> registration = (Registration<T>) PAYLOADS.get(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Attempted to send unregistered payload " + payload.type().id());
        }
        // NeoForge also checks the connection's protocol and flow, and the channels of the other
        // side. In this stub only an unregistered id throws.
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer(), RegistryAccess.EMPTY);
        ID_CODEC.encode(buffer, payload.type().id().toString());
        registration.codec().encode(buffer, payload);
        return buffer;
    }

    public static void handle(RegistryFriendlyByteBuf buffer, IPayloadContext context) {
        Registration<?> registration = PAYLOADS.get(ResourceLocation.parse(ID_CODEC.decode(buffer)));
        handle(registration, buffer, context);
    }

    private static <T extends CustomPacketPayload> void handle(Registration<T> registration, RegistryFriendlyByteBuf buffer, IPayloadContext context) {
        registration.handler().handle(registration.codec().decode(buffer), context);
    }

    private record Registration<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec,
            IPayloadHandler<T> handler) {
    }
}
