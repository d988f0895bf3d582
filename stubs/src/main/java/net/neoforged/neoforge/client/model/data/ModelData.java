// Stand-in for NeoForge's ModelData.
package net.neoforged.neoforge.client.model.data;

import java.util.*;

public final class ModelData {
    public static final ModelData EMPTY = new ModelData(Map.of());
    private final Map<ModelProperty<?>, Object> properties;

    private ModelData(Map<ModelProperty<?>, Object> properties) { this.properties = properties; }
    public static <T> ModelData of(ModelProperty<T> property, T value) { return EMPTY.derive().with(property, value).build(); }

    public <T> T get(ModelProperty<T> property) { return (T) properties.get(property); }
    public Builder derive() { return new Builder(new HashMap<>(properties)); }

    public static final class Builder {
        private final Map<ModelProperty<?>, Object> properties;

        private Builder(Map<ModelProperty<?>, Object> properties) { this.properties = properties; }

        public <T> Builder with(ModelProperty<T> property, T value) {
            this.properties.put(property, value);
            return this;
        }

        public ModelData build() { return new ModelData(Map.copyOf(this.properties)); }
    }
}
