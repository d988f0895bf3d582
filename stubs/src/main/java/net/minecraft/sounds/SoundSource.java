// Stand-in for Minecraft's SoundSource: what is used here.
package net.minecraft.sounds;

public enum SoundSource {
    MASTER,
    BLOCKS
}
