/*
 * Lists the eleven built-in palettes the block's palette property can take, each with its
 * serialized state name and an id in the bearsstoragecrates namespace built from that name. fromId
 * maps such an id back to its constant by a linear scan and gives null for any id it does not
 * match.
 */
package brivetec.bearsstoragecrates.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;

public enum StorageCratePalette implements StringRepresentable {
    OAK("oak"),
    SPRUCE("spruce"),
    BIRCH("birch"),
    JUNGLE("jungle"),
    ACACIA("acacia"),
    DARK_OAK("dark_oak"),
    MANGROVE("mangrove"),
    CHERRY("cherry"),
    BAMBOO("bamboo"),
    CRIMSON("crimson"),
    WARPED("warped");

    private final String name;
    private final ResourceLocation legacyId;

    StorageCratePalette(String name) {
        this.name = name;
        // For example, DARK_OAK gets the id bearsstoragecrates:dark_oak.
        this.legacyId = ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", name);
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    public ResourceLocation legacyId() {
        return this.legacyId;
    }

    public static StorageCratePalette fromId(ResourceLocation id) {
        for (StorageCratePalette palette : values()) {
            if (palette.legacyId.equals(id)) {
                return palette;
            }
        }
        return null;
    }
}
