// Stand-in for Mojang's Brigadier (library of the host, not served): parses and dispatches commands.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** What a parse reached: the last node read (and its parent and start), the rest of the input, the error that stopped it. */
public class ParseResults<S> {
    final CommandContext<S> context;
    final CommandNode<S> node;
    final CommandNode<S> parent;
    final int start;
    final StringReader reader;
    final CommandSyntaxException error;

    ParseResults(CommandContext<S> context, CommandNode<S> node, CommandNode<S> parent, int start, StringReader reader, CommandSyntaxException error) {
        this.context = context;
        this.node = node;
        this.parent = parent;
        this.start = start;
        this.reader = reader;
        this.error = error;
    }
}
