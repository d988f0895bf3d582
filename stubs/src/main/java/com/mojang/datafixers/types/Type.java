// Stand-in for Mojang's Type: only the name, which BlockEntityType.Builder.build takes.
package com.mojang.datafixers.types;

public abstract class Type<A> {
}
