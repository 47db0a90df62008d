// Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs an input line
// by walking them word by word.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class CommandDispatcher<S> {
    private final ArgumentBuilder<S> root = new ArgumentBuilder<>("", null);

    public void register(ArgumentBuilder<S> command) {
        // Replaces an earlier command of the same name, whereas Brigadier's register merges the
        // new tree into the existing node.
        root.children.removeIf(c -> c.name.equals(command.name));
        root.children.add(command);
    }

    /** Literals match by name before arguments are tried; a node whose requirement fails is not there. */
    public int execute(String input, S source) throws CommandSyntaxException {
        ArgumentBuilder<S> node = root;
        Map<String, Object> args = new HashMap<>();
        for (String token : input.trim().split("\\s+")) {
            ArgumentBuilder<S> next = null;
            CommandSyntaxException argError = null;
            for (ArgumentBuilder<S> c : node.children) {
                if (c.type == null && c.name.equals(token) && c.requirement.test(source)) { next = c; break; }
            }
            for (ArgumentBuilder<S> c : node.children) {
                if (next != null) break;
                if (c.type == null || !c.requirement.test(source)) continue;
                try {
                    args.put(c.name, c.type.parse(token));
                    next = c;
                } catch (CommandSyntaxException e) {
                    argError = e;
                }
            }
            if (next == null) {
                if (argError != null) throw argError;
                throw new CommandSyntaxException("Unknown or incomplete command at '" + token + "': " + input);
            }
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
