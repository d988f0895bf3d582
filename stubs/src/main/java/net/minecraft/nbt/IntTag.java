// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public record IntTag(int value) implements NumericTag {
    @Override
    public Number getAsNumber() { return value; }
    @Override
    public byte getId() { return TAG_INT; }
}
