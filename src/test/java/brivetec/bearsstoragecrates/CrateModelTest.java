/*
 * Checks which block-atlas sprites the client draws for crates: the default oak palette, the open
 * top while the menu is shown, palettes chosen by right-clicking with an item, the large top of a
 * formed cube, and a fallback for a saved palette id that no longer exists.
 */
package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.*;
import net.minecraft.core.*;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class CrateModelTest extends GameTest {
    /**
     * Renders the block in the solid layer and returns the sprite of the first quad facing face;
     * orElseThrow fails the test when no quad faces that way.
     */
    TextureAtlasSprite drawn(BlockPos pos, Direction face) {
        return client.getBlockRenderer().renderBatched(client.level, pos, RandomSource.create(), RenderType.solid()).stream()
                .filter(quad -> quad.getDirection() == face).findFirst().orElseThrow().getSprite();
    }

    TextureAtlasSprite sprite(String texture) {
        return client.getModelManager().getAtlas(TextureAtlas.LOCATION_BLOCKS).getSprite(ResourceLocation.parse(texture));
    }

    @Test
    void cratesDrawTheirPaletteOpenStateAndLargePart() {
        BlockPos pos = new BlockPos(4, 64, 2);
        place(pos);
        String textures = "bearsstoragecrates:block/storage_crate_palettes/";
        assertEquals(sprite(textures + "oak_top"), drawn(pos, Direction.UP));
        assertEquals(sprite(textures + "oak"), drawn(pos, Direction.NORTH));
        use(pos, ItemStack.EMPTY);
        assertEquals(sprite(textures + "oak_top_open"), drawn(pos, Direction.UP));
        client.screen.onClose();
        use(pos, new ItemStack(item("spruce_planks")));
        assertEquals(sprite(textures + "spruce"), drawn(pos, Direction.UP));

        placeCube();
        // A formed cube draws the large top on its upper parts, and planks used on one corner
        // retexture the opposite corner too.
        assertEquals(sprite(textures + "large_oak_top"), drawn(new BlockPos(1, 65, 3), Direction.UP));
        use(new BlockPos(1, 65, 3), new ItemStack(item("birch_planks")));
        assertEquals(sprite(textures + "birch"), drawn(new BlockPos(0, 64, 2), Direction.WEST));

        use(pos, new ItemStack(item("diamond")));
        assertEquals(sprite("testpalettes:block/storage_crate_palettes/marble"), drawn(pos, Direction.EAST));
        use(pos, new ItemStack(item("bone")));
        // Bone is expected to draw the missing sprite, while the unknown saved id gone:gone falls
        // back to oak.
        assertEquals(sprite(TextureAtlas.MISSING.toString()), drawn(pos, Direction.EAST));
        CompoundTag unknown = new CompoundTag();
        unknown.putString("Palette", "gone:gone");
        client.level.getBlockEntity(pos).loadWithComponents(unknown, client.level.registryAccess());
        assertEquals(sprite(textures + "oak"), drawn(pos, Direction.EAST));
    }
}
