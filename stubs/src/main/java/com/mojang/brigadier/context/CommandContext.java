// Stand-in for Mojang's brigadier com.mojang.brigadier.context.CommandContext: what is used here.
package com.mojang.brigadier.context;

public class CommandContext<S> {
    private final S source;

    public CommandContext(S source) { this.source = source; }
    public S getSource() { return this.source; }
}
