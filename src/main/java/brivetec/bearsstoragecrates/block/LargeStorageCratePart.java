/*
 * Names each of the eight positions in a 2×2×2 block group, plus NONE for a lone block, and maps
 * any position back to the group's root corner.
 */
package brivetec.bearsstoragecrates.block;

import net.minecraft.core.BlockPos;
import net.minecraft.util.StringRepresentable;

public enum LargeStorageCratePart implements StringRepresentable {
    NONE("none"),
    NORTH_WEST_BOTTOM("north_west_bottom"),
    NORTH_EAST_BOTTOM("north_east_bottom"),
    SOUTH_WEST_BOTTOM("south_west_bottom"),
    SOUTH_EAST_BOTTOM("south_east_bottom"),
    NORTH_WEST_TOP("north_west_top"),
    NORTH_EAST_TOP("north_east_top"),
    SOUTH_WEST_TOP("south_west_top"),
    SOUTH_EAST_TOP("south_east_top");

    private final String name;

    LargeStorageCratePart(String name) {
        this.name = name;
    }

    /**
     * Returns the lowercase string passed to each constant.
     */
    @Override
    public String getSerializedName() {
        return this.name;
    }

    /**
     * The root is the north-west bottom block: east parts step west, south parts step north, top
     * parts step down; SOUTH_EAST_TOP at (5,10,5) gives (4,9,4).
     */
    public BlockPos rootFrom(BlockPos pos) {
        return switch (this) {
            // NONE returns the position unchanged, so a lone block is its own root.
            case NONE, NORTH_WEST_BOTTOM -> pos;
            case NORTH_EAST_BOTTOM -> pos.west();
            case SOUTH_WEST_BOTTOM -> pos.north();
            case SOUTH_EAST_BOTTOM -> pos.west().north();
            case NORTH_WEST_TOP -> pos.below();
            case NORTH_EAST_TOP -> pos.west().below();
            case SOUTH_WEST_TOP -> pos.north().below();
            case SOUTH_EAST_TOP -> pos.west().north().below();
        };
    }
}
