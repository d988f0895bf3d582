// Stand-in for Minecraft's EditBox: typed text at its end, backspace, its responder, hint and focus.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.*;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.lwjgl.glfw.GLFW;

public class EditBox implements GuiEventListener, Renderable {
    private final Font font;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private String value = "";
    private int maxLength = 32;
    private Component hint;
    private Consumer<String> responder;
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        this.font = font;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
    public void setHint(Component hint) { this.hint = hint; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }
    public String getValue() { return value; }

    public void setValue(String value) {
        String limited = value.length() > maxLength ? value.substring(0, maxLength) : value;
        if (!limited.equals(this.value)) {
            this.value = limited;
            if (responder != null) {
                responder.accept(limited);
            }
        }
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return isMouseOver(mouseX, mouseY); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!focused || Character.isISOControl(codePoint)) {
            return false;
        }
        // Text is always appended at the end here; the real box inserts at the cursor and replaces
        // any selection.
        setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Only backspace is handled, removing the last character, while the real box also handles
        // cursor keys, delete, selection and clipboard shortcuts.
        if (!focused || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        setValue(value.isEmpty() ? "" : value.substring(0, value.length() - 1));
        return true;
    }

    @Override
    public void setFocused(boolean focused) { this.focused = focused; }
    @Override
    public boolean isFocused() { return focused; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(ResourceLocation.withDefaultNamespace(focused ? "widget/text_field_highlighted" : "widget/text_field"),
                x, y, width, height);
        graphics.drawString(font, value.isEmpty() && hint != null ? hint : Component.literal(value),
                x + 4, y + (height - 8) / 2, 0xE0E0E0, true);
    }
}
