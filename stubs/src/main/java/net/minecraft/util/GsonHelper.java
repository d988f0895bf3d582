// Stand-in for Minecraft's GsonHelper.
package net.minecraft.util;

import com.google.gson.*;

public final class GsonHelper {
    private GsonHelper() {}

    public static JsonObject convertToJsonObject(JsonElement element, String name) {
        if (element == null || !element.isJsonObject()) {
            throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + element);
        }
        return element.getAsJsonObject();
    }

    public static String getAsString(JsonObject json, String name) {
        JsonElement element = json.get(name);
        // Non-primitives get this message too; Minecraft's reports a wrong type.
        if (element == null || !element.isJsonPrimitive()) {
            throw new JsonSyntaxException("Missing " + name + ", expected to find a string");
        }
        return element.getAsString();
    }
}
