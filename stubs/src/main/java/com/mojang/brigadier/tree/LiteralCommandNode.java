// Stand-in for Mojang's brigadier LiteralCommandNode.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Map;
import java.util.function.Predicate;

public record LiteralCommandNode<S>(String getLiteral, Predicate<S> requirement, Command<S> getCommand, Map<String, LiteralCommandNode<S>> children) {
    public boolean canUse(S source) { return requirement.test(source); }
    public LiteralCommandNode<S> getChild(String name) { return children.get(name); }
}
