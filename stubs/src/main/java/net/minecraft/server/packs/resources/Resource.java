// Stand-in for Minecraft's Resource: a file of the class path's assets.
package net.minecraft.server.packs.resources;

import java.io.*;
import java.net.URL;

public record Resource(URL location) {    public InputStream open() throws IOException { return this.location.openStream(); }
}
