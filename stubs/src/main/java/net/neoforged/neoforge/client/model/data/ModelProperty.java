// Stand-in for NeoForge's ModelProperty: a key into ModelData.
package net.neoforged.neoforge.client.model.data;

public class ModelProperty<T> {
}
