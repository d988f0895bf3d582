// Stand-in for Mojang's brigadier com.mojang.brigadier.tree.LiteralCommandNode: a literal, who may use it, what it runs and what follows it.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.Map;
import java.util.function.Predicate;

public class LiteralCommandNode<S> {
    private final String literal;
    private final Predicate<S> requirement;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children;

    public LiteralCommandNode(String literal, Predicate<S> requirement, Command<S> command, Map<String, LiteralCommandNode<S>> children) {
        this.literal = literal;
        this.requirement = requirement;
        this.command = command;
        this.children = children;
    }

    public String getLiteral() { return this.literal; }
    public boolean canUse(S source) { return this.requirement.test(source); }

    public Command<S> getCommand() { return this.command; }
    public LiteralCommandNode<S> getChild(String name) { return this.children.get(name); }
}
