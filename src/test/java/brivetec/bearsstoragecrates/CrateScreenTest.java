/*
 * Renders and clicks the crate screen on the client and checks the drawn textures, texts and
 * tooltips, the search box, wheel and scroller scrolling, and the mod's config screen. open builds
 * and fills a large crate and opens it, and it sets left and top, which every later mouse position
 * is measured from. tick advances the server and then the client, so a change made on either side
 * shows up on both.
 */
package brivetec.bearsstoragecrates;

import static org.junit.jupiter.api.Assertions.*;

import brivetec.bearsstoragecrates.block.entity.StorageBlockEntity;
import brivetec.bearsstoragecrates.client.screen.StorageCrateScreen;
import brivetec.bearsstoragecrates.menu.StorageCrateMenu;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.*;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.gui.*;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class CrateScreenTest extends GameTest {
    StorageCrateScreen screen;
    int left;
    int top;
    StorageBlockEntity crate;

    // Opens the large crate holding the first kinds of items, at the client's rows.
    void open(int rows, int kinds) {
        rows(rows);
        crate = placeCube().get(0);
        crate.insert(new ItemStack(Items.STONE), 2500);
        for (Item item : BuiltInRegistries.ITEM) {
            // Adds each item not yet stored, counted one above the kinds stored so far, until
            // there are kinds entries: stone has 2500 and the next items get 2, 3, 4 and so on.
            if (crate.getStoredItemCount() < kinds && !item.getDefaultInstance().isEmpty() && crate.findEntry(new ItemStack(item)) < 0) {
                crate.insert(new ItemStack(item), 1 + crate.getStoredItemCount());
            }
        }
        use(new BlockPos(0, 64, 2), ItemStack.EMPTY);
        screen = (StorageCrateScreen) client.screen;
        // Centres a 176-wide background whose height is 168 at three rows plus 18 per extra row,
        // so four rows give 186.
        left = (Minecraft.GUI_WIDTH - 176) / 2;
        top = (Minecraft.GUI_HEIGHT - 168 - (rows - 3) * 18) / 2;
        tick();
    }

    void tick() {
        server.tickServer();
        client.tick();
    }

    List<GuiGraphics.Draw> render(int x, int y) {
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, x, y, 0.0F);
        return graphics.draws;
    }

    long drawn(List<GuiGraphics.Draw> draws, String texture) {
        return draws.stream().filter(draw -> draw.texture() != null && draw.texture().getPath().contains(texture)).count();
    }

    String text(List<GuiGraphics.Draw> draws, String kind) {
        return draws.stream().filter(draw -> draw.kind().equals(kind)).map(GuiGraphics.Draw::text).toList().toString();
    }

    @Test
    void screenDrawsEntriesCapacityCountsAndTooltips() {
        open(4, 5);
        // The tooltip here shows used capacity over 8 * 1728 = 13824; five entries fit in the 32
        // slots, so the scroller is drawn disabled.
        List<GuiGraphics.Draw> draws = render(left + 100, top + 92);
        assertTrue(draws.stream().noneMatch(GuiGraphics.Draw::missing));
        assertEquals(5, drawn(draws, "storage_crate/entry"));
        assertEquals(6, draws.stream().filter(draw -> draw.texture() != null && draw.texture().getPath().contains("background_")).map(GuiGraphics.Draw::texture).distinct().count());
        assertEquals(2, drawn(draws, "item_area") + drawn(draws, "scroller_rail"));
        assertEquals(1, drawn(draws, "scroller_disabled"));
        assertEquals(1, drawn(draws, "bundle_progressbar_fill"));
        assertEquals(1, drawn(draws, "text_field"));
        assertEquals("[" + crate.getUsedCapacity() + " / 13824]", text(draws, "tooltip"));
        draws = render(left + 9, top + 18);
        // Slot 0 holds the 2500 stone, shown as 3k, with the full count in its tooltip.
        assertTrue(text(draws, "count").contains("3k"));
        assertEquals("[Stone (2500)]", text(draws, "tooltip"));

        screen.mouseClicked(left + 9, top + 18, 0);
        assertEquals(64, client.player.containerMenu.getCarried().getCount());
        // A click at (left + 120, top + 60) puts the 64 carried stone back, restoring 2500; with
        // shift held, a click on slot 0 moves a stack to inventory slot 8.
        screen.mouseClicked(left + 120, top + 60, 0);
        assertEquals(2500, crate.getEntry(0).getCount());
        client.heldKeys.add(GLFW.GLFW_KEY_LEFT_SHIFT);
        screen.mouseClicked(left + 9, top + 18, 0);
        assertEquals(64, player.getInventory().getItem(8).getCount());
    }

    @Test
    void searchBoxFiltersTakesEnterAndKeepsTheInventoryKey() {
        open(4, 20);
        // Clicking the box focuses it; while it is focused, E and 1 are consumed without closing
        // the screen, and Enter gives up focus so that E closes it.
        screen.mouseClicked(left + 100, top + 8, 0);
        for (char typed : "spr".toCharArray()) {
            screen.charTyped(typed, 0);
        }
        tick();
        assertEquals(2, ((StorageCrateMenu) client.player.containerMenu).getVisibleItemCount());
        assertTrue(screen.keyPressed(GLFW.GLFW_KEY_E, 0, 0));
        assertTrue(screen.keyPressed(GLFW.GLFW_KEY_1, 0, 0));
        assertSame(screen, client.screen);
        screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
        screen.keyPressed(GLFW.GLFW_KEY_E, 0, 0);
        assertNull(client.screen);

        // With search turned off in the client config, the reopened screen draws no text field.
        ClientConfig.ENABLE_CRATE_SEARCH.set(false);
        use(new BlockPos(0, 64, 2), ItemStack.EMPTY);
        screen = (StorageCrateScreen) client.screen;
        assertEquals(0, drawn(render(0, 0), "text_field"));
    }

    @Test
    void wheelAndDragScrollByRowsAndHoverHoldsTheOrder() {
        open(3, 30);
        // Thirty entries are more than three rows of eight hold, so the active scroller texture is
        // drawn.
        assertEquals(1, drawn(render(0, 0), "storage_crate_scroller.png"));
        // One wheel notch down moves a whole row of eight, and dragging the scroller up by 30
        // brings the view back to the top.
        screen.mouseScrolled(left + 50, top + 30, 0, -1);
        tick();
        assertEquals(8, ((StorageCrateMenu) player.containerMenu).getStartIndex());
        screen.mouseClicked(left + 160, top + 20, 0);
        screen.mouseDragged(left + 160, top + 20, 0, 0, -30);
        tick();
        assertEquals(0, ((StorageCrateMenu) player.containerMenu).getStartIndex());

        screen.mouseMoved(left + 9, top + 18);
        // Stone drops to 10, below the 30 of the largest other kind, yet stays in slot 0 while the
        // pointer rests there and moves only once the pointer leaves.
        crate.removeFromEntry(crate.findEntry(new ItemStack(Items.STONE)), 2490);
        tick();
        assertTrue(player.containerMenu.getSlot(0).getItem().is(Items.STONE));
        screen.mouseMoved(0, 0);
        tick();
        assertFalse(player.containerMenu.getSlot(0).getItem().is(Items.STONE));
    }

    @Test
    void modsListOpensTheConfigurationScreen() {
        var container = ModList.get().getModContainerById("bearsstoragecrates").orElseThrow();
        var screen = (ConfigurationScreen) IConfigScreenFactory.getForMod(container.getModInfo()).orElseThrow().createScreen(container, null);
        // Sorted first, so only the set of the three entry names is checked.
        assertEquals(List.of("Crate slots", "Enable crate search", "Visible crate rows"), screen.getEntries().stream().sorted().toList());
    }
}
