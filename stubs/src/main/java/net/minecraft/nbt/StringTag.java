// Stand-in for Minecraft's StringTag.
package net.minecraft.nbt;

public record StringTag(String getAsString) implements Tag {
    @Override
    public byte getId() { return TAG_STRING; }
    @Override
    public Tag copy() { return this; }
}
