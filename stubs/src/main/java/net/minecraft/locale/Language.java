// Stand-in for Minecraft's Language: en_us.json of every loaded mod's assets.
package net.minecraft.locale;

import java.util.*;

import net.minecraft.server.packs.resources.*;

public final class Language {
    private static Language instance;
    private final Map<String, String> translations = new HashMap<>();

    private Language() {
        for (Resource resource : ResourceManager.eachMod("lang/en_us.json")) {
            resource.readJson().entrySet().forEach(entry -> translations.put(entry.getKey(), entry.getValue().getAsString()));
        }
    }

    public static synchronized Language getInstance() {
        if (instance == null) {
            instance = new Language();
        }
        return instance;
    }

    public String getOrDefault(String key) { return translations.getOrDefault(key, key); }
}
