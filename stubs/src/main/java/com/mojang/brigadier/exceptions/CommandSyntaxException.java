// Stand-in for Mojang's brigadier exceptions.CommandSyntaxException: a failed command with its message.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) { super(message); }
}
