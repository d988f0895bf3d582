// Stand-in for NeoForge's ModConfigSpec: values with their defaults until set, kept within their ranges.
package net.neoforged.neoforge.common;

import java.util.*;
import java.util.function.Supplier;

import net.neoforged.fml.config.*;
import net.neoforged.fml.event.config.ModConfigEvent;

public class ModConfigSpec implements IConfigSpec {
    private final List<ConfigValue<?>> values;
    private ModConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values) {
        this.values = values;
        values.forEach(value -> value.spec = this);
    }

    @Override
    public void acceptConfig(ModConfig config) { this.config = config; }
    public boolean isLoaded() { return config != null; }

    public List<ConfigValue<?>> getValues() { return values; }

    // Stand-in for writing the config file: NeoForge reloads a changed config and tells its mod.
    public void save() {
        if (config != null) {
            config.getContainer().getEventBus().post(new ModConfigEvent.Reloading(config));
        }
    }

    public static class Builder {
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private String translation;

        public Builder translation(String translationKey) {
            translation = translationKey;
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, translation, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, translation, defaultValue, min, max));
        }

        private <V extends ConfigValue<?>> V add(V value) {
            this.values.add(value);
            translation = null;
            return value;
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(this.values)); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final String translationKey;
        private final T defaultValue;
        private ModConfigSpec spec;
        private T value;

        ConfigValue(String path, String translationKey, T defaultValue) {
            this.path = path;
            this.translationKey = translationKey;
            this.defaultValue = defaultValue;
        }

        @Override
        public T get() {
            if (spec == null || !spec.isLoaded()) {
                throw new IllegalStateException("Cannot get config value before config is loaded.");
            }
            return this.value == null ? this.defaultValue : this.value;
        }

        public void set(T value) { this.value = value; }
        public void save() { spec.save(); }

        /**
         * NeoForge splits a dotted path at its dots into this list. This stub always returns the
         * whole path as one element.
         */
        public List<String> getPath() { return List.of(this.path); }

        public String getTranslationKey() { return this.translationKey; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, String translationKey, boolean defaultValue) { super(path, translationKey, defaultValue); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min;
        private final int max;

        IntValue(String path, String translationKey, int defaultValue, int min, int max) {
            super(path, translationKey, defaultValue);
            this.min = min;
            this.max = max;
        }

        @Override
        public void set(Integer value) { super.set(Math.clamp(value, this.min, this.max)); }
    }
}
