// Stand-in for Minecraft's Language: en_us.json of every loaded mod's assets.
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.*;
import java.nio.file.*;
import java.util.*;

import net.neoforged.fml.ModList;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        ModList.get().forEachModFile(file -> file.getModInfos().forEach(info -> {
            Path path = file.findResource("assets", info.getModId(), "lang", "en_us.json");
            if (Files.isRegularFile(path)) {
                try (Reader reader = Files.newBufferedReader(path)) {
                    JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                            .forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
                } catch (IOException exception) { throw new UncheckedIOException(exception); }
            }
        }));
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
