// Stand-in for Mojang's brigadier com.mojang.brigadier.context.CommandContext: what is used here.
package com.mojang.brigadier.context;

public record CommandContext<S>(S getSource) {
}
