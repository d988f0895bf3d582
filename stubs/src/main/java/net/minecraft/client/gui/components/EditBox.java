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
    public String getValue() { return this.value; }

    public void setValue(String value) {
        String limited = value.length() > this.maxLength ? value.substring(0, this.maxLength) : value;
        if (!limited.equals(this.value)) {
            this.value = limited;
            if (this.responder != null) {
                this.responder.accept(limited);
            }
        }
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return mouseX >= this.x && mouseX < this.x + this.width && mouseY >= this.y && mouseY < this.y + this.height;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) { return isMouseOver(mouseX, mouseY); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!this.focused || Character.isISOControl(codePoint)) {
            return false;
        }
        setValue(this.value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!this.focused || keyCode != GLFW.GLFW_KEY_BACKSPACE) {
            return false;
        }
        setValue(this.value.isEmpty() ? "" : this.value.substring(0, this.value.length() - 1));
        return true;
    }

    @Override
    public void setFocused(boolean focused) { this.focused = focused; }
    @Override
    public boolean isFocused() { return this.focused; }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.blitSprite(ResourceLocation.withDefaultNamespace(this.focused ? "widget/text_field_highlighted" : "widget/text_field"),
                this.x, this.y, this.width, this.height);
        graphics.drawString(this.font, this.value.isEmpty() && this.hint != null ? this.hint : Component.literal(this.value),
                this.x + 4, this.y + (this.height - 8) / 2, 0xE0E0E0, true);
    }
}
