// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.*;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        list.forEach(tag -> copy.add(tag.copy()));
        return copy;
    }

    byte getElementType() { return list.isEmpty() ? 0 : list.getFirst().getId(); }

    public CompoundTag getCompound(int index) {
        return index >= 0 && index < size() && get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public Tag get(int index) { return list.get(index); }
    @Override
    public Tag set(int index, Tag tag) { return list.set(index, tag); }
    /**
     * Accepts a tag of any type, where the game's ListTag throws when the tag's type differs from
     * the list's element type.
     */
    @Override
    public void add(int index, Tag tag) { list.add(index, tag); }
    @Override
    public Tag remove(int index) { return list.remove(index); }
    @Override
    public int size() { return list.size(); }
}
