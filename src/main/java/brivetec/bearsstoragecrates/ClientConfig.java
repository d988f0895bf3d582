/*
 * Defines two config values built on one shared ModConfigSpec builder: a crate search toggle that
 * defaults to on, and a visible row count.
 */
package brivetec.bearsstoragecrates;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class ClientConfig {
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ENABLE_CRATE_SEARCH = BUILDER
            .translation("config.bearsstoragecrates.enable_crate_search")
            .define("enableCrateSearch", true);

    /**
     * Accepted range is 3 to 9 inclusive, with a default of 6.
     */
    public static final ModConfigSpec.IntValue VISIBLE_CRATE_ROWS = BUILDER
            .translation("config.bearsstoragecrates.visible_crate_rows")
            .defineInRange("visibleCrateRows", 6, 3, 9);

    /**
     * Static fields initialise in textual order, so SPEC holds only the values defined above this
     * line.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private ClientConfig() {
    }

    /**
     * Returns the current row count as a plain int.
     */
    public static int visibleCrateRows() {
        return VISIBLE_CRATE_ROWS.get();
    }
}
