// Stand-in for Minecraft's Resource: a file of the class path's assets.
package net.minecraft.server.packs.resources;

import com.google.gson.*;

import java.io.*;
import java.net.URL;

public record Resource(URL location) {
    public InputStream open() throws IOException { return location.openStream(); }

    public JsonObject readJson() {
        try (Reader reader = new InputStreamReader(open())) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException exception) {
            throw new UncheckedIOException(exception);
        }
    }
}
