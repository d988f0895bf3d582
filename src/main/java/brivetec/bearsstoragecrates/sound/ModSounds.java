/*
 * Declares the crate open and close sound events in a deferred register under the mod's namespace.
 * register(IEventBus) attaches that register to the mod event bus, and the holders resolve to real
 * SoundEvents only after registration has run.
 */
package brivetec.bearsstoragecrates.sound;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModSounds {
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(Registries.SOUND_EVENT, "bearsstoragecrates");

    public static final DeferredHolder<SoundEvent, SoundEvent> STORAGE_CRATE_OPEN =
            register("storage_crate_open");
    public static final DeferredHolder<SoundEvent, SoundEvent> STORAGE_CRATE_CLOSE =
            register("storage_crate_close");

    private ModSounds() {
    }

    /**
     * Each sound id is the mod namespace plus the given name. A variable-range event's hearing
     * distance grows with the volume it is played at.
     */
    private static DeferredHolder<SoundEvent, SoundEvent> register(String name) {
        return SOUND_EVENTS.register(
                name,
                () -> SoundEvent.createVariableRangeEvent(
                        ResourceLocation.fromNamespaceAndPath("bearsstoragecrates", name)));
    }

    /**
     * Must be called during mod setup, before the registry events fire, or neither sound gets
     * registered.
     */
    public static void register(IEventBus eventBus) {
        SOUND_EVENTS.register(eventBus);
    }
}
