// Stand-in for FML's mod loading: finds, constructs and loads the mods, once per process.
package net.neoforged.fml;

import java.lang.reflect.Constructor;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Items;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.config.*;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforgespi.language.IModInfo;
import net.neoforged.neoforgespi.locating.IModFile;

import org.tomlj.*;

public final class ModLoader {
    private static boolean loaded;

    private ModLoader() {}

    public static synchronized void load(Dist dist) throws Exception {
        if (loaded) {
            return;
        }
        loaded = true;
        Items.AIR.getDefaultInstance();
        ClassLoader loader = ModLoader.class.getClassLoader();
        List<ModFile> files = new ArrayList<>();
        files.add(new ModFile(rootOf(loader.getResource("assets/minecraft/lang/en_us.json"), 4), List.of(new ModInfo("minecraft", "Minecraft"))));
        for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            TomlArray mods = Toml.parse(Path.of(url.toURI())).getArrayOrEmpty("mods");
            List<IModInfo> infos = new ArrayList<>();
            for (int i = 0; i < mods.size(); i++) {
                TomlTable mod = mods.getTable(i);
                infos.add(new ModInfo(mod.getString("modId"), mod.getString("displayName", () -> mod.getString("modId"))));
            }
            files.add(new ModFile(rootOf(url, 2), infos));
        }
        Map<String, ModContainer> containers = new LinkedHashMap<>();
        files.forEach(file -> file.getModInfos().forEach(info -> containers.put(info.getModId(), new ModContainer(info))));
        new ModList(List.copyOf(files), containers);

        List<Class<?>> modClasses = new ArrayList<>();
        for (ModFile file : files.subList(1, files.size())) {
            modClasses.addAll(findAnnotatedClasses(file.root(), loader));
        }
        for (Class<?> type : modClasses) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && Arrays.asList(mod.dist()).contains(dist) && containers.containsKey(mod.value())) {
                construct(type, containers.get(mod.value()), dist);
            }
        }
        for (Class<?> type : modClasses) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(dist) && containers.containsKey(subscriber.modid())) {
                containers.get(subscriber.modid()).getEventBus().register(type);
                NeoForge.EVENT_BUS.register(type);
            }
        }

        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            postEvent(new RegisterEvent(registry.key(), registry));
        }
        ModConfigs.loadConfigs(ModConfig.Type.STARTUP);
        ModConfigs.loadConfigs(ModConfig.Type.COMMON);
        if (dist == Dist.CLIENT) {
            ModConfigs.loadConfigs(ModConfig.Type.CLIENT);
        }
        postEvent(new RegisterCapabilitiesEvent());
        postEvent(new RegisterPayloadHandlersEvent());
        if (dist == Dist.CLIENT) {
            // In the game the client object starts mod loading. Here the order is reversed, and
            // the client is made only after every mod is loaded.
            new Minecraft();
        }
    }

    public static <T extends Event> T postEvent(T event) {
        ModList.get().containers().forEach(container -> container.getEventBus().post(event));
        return event;
    }

    private static Path rootOf(URL resource, int depth) throws URISyntaxException {
        Path path = Path.of(resource.toURI());
        for (int i = 0; i < depth; i++) {
            path = path.getParent();
        }
        return path;
    }

    // The classes that name @Mod or @EventBusSubscriber, found by their class files' constant pools as FML's scan does.
    private static List<Class<?>> findAnnotatedClasses(Path root, ClassLoader loader) throws Exception {
        List<Class<?>> found = new ArrayList<>();
        try (Stream<Path> paths = Files.walk(root)) {
            for (Path path : paths.filter(file -> file.toString().endsWith(".class")).sorted().toList()) {
                String content = new String(Files.readAllBytes(path), StandardCharsets.ISO_8859_1);
                if (content.contains("Lnet/neoforged/fml/common/Mod;") || content.contains("Lnet/neoforged/fml/common/EventBusSubscriber;")) {
                    String name = root.relativize(path).toString().replace(root.getFileSystem().getSeparator(), ".");
                    found.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, loader));
                }
            }
        }
        return found;
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) throws Exception {
        // FML rejects a mod class whose constructor asks for an unsupported type. This stub takes
        // the first public constructor and passes null for any parameter other than the event bus,
        // container or dist.
        Constructor<?> constructor = type.getConstructors()[0];
        Object[] arguments = Arrays.stream(constructor.getParameterTypes())
                .map(parameter -> parameter == IEventBus.class ? container.getEventBus()
                        : parameter == ModContainer.class ? container
                        : parameter == Dist.class ? dist : null)
                .toArray();
        constructor.newInstance(arguments);
    }

    private record ModFile(Path root, List<IModInfo> getModInfos) implements IModFile {
        @Override
        public Path findResource(String... pathName) { return this.root.resolve(String.join("/", pathName)); }
    }

    private record ModInfo(String getModId, String getDisplayName) implements IModInfo {
    }
}
