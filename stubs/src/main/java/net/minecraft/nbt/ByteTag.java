// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

public record ByteTag(byte value) implements NumericTag {
    @Override
    public Number getAsNumber() { return value; }
    @Override
    public byte getId() { return TAG_BYTE; }
}
