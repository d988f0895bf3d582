// Stand-in for NeoForge's DeferredHolder.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.*;

public class DeferredHolder<R, T extends R> implements Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) { this.key = key; }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation valueName) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, valueName));
    }

    @Override
    public T get() {
        // Only a DeferredRegister binding fills this here; NeoForge also looks the key up in its
        // registry.
        if (this.value == null) {
            throw new NullPointerException("Trying to access unbound value: " + key.location());
        }
        return this.value;
    }

    public ResourceLocation getId() { return key.location(); }

    void bind(Object value) { this.value = (T) value; }
}
