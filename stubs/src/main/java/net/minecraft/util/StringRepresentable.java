// Stand-in for Minecraft's StringRepresentable: what is used here.
package net.minecraft.util;

public interface StringRepresentable {
    String getSerializedName();
}
