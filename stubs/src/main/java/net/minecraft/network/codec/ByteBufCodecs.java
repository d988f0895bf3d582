// Stand-in for Minecraft's ByteBufCodecs: the game's VarInt and length-checked UTF-8 string.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buffer, value) -> {
        int rest = value;
        while ((rest & -128) != 0) {
            buffer.writeByte(rest & 127 | 128);
            rest >>>= 7;
        }
        buffer.writeByte(rest);
    }, buffer -> {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift > 28) {
                throw new IllegalStateException("VarInt too big");
            }
            byte part = buffer.readByte();
            value |= (part & 127) << shift;
            if ((part & 128) == 0) {
                return value;
            }
        }
    });

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buffer, value) -> {
            if (value.length() > maxLength) {
                throw new IllegalStateException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
            }
            byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
            VAR_INT.encode(buffer, bytes.length);
            buffer.writeBytes(bytes);
        }, buffer -> {
            int length = VAR_INT.decode(buffer);
            if (length > maxLength * 3) {
                throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
            }
            byte[] bytes = new byte[length];
            buffer.readBytes(bytes);
            // Unlike the game, this stub does not check the decoded string's character count
            // against maxLength, and it throws IllegalStateException where the game throws Netty's
            // DecoderException or EncoderException.
            return new String(bytes, StandardCharsets.UTF_8);
        });
    }
}
