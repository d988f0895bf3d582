// Stand-in for Minecraft's LongTag.
package net.minecraft.nbt;

public record LongTag(long value) implements NumericTag {
    @Override
    public Number getAsNumber() { return value; }
    @Override
    public byte getId() { return TAG_LONG; }
}
