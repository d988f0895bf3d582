/*
 * Defines a crate slot count setting and turns it into an item capacity at 64 items per slot.
 */
package brivetec.bearsstoragecrates;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ServerConfig {
    private static final int ITEMS_PER_SLOT = 64;

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.IntValue CRATE_SLOTS = BUILDER
            .translation("config.bearsstoragecrates.crate_slots")
            .defineInRange("crateSlots", 27, 1, 4096);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private ServerConfig() {
    }

    /**
     * The default of 27 slots gives 27 × 64 = 1728; the maximum of 4096 gives 262144, well within
     * int range.
     */
    public static int crateCapacity() {
        return CRATE_SLOTS.get() * ITEMS_PER_SLOT;
    }
}
