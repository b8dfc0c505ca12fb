// Stand-in for Mojang's Brigadier (library of the host, not served): parses and dispatches commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() {
        return root;
    }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        StringReader reader = parse.reader;
        if (reader.canRead()) {
            if (parse.error != null) throw parse.error;
            throw new CommandSyntaxException(parse.node == root ? "Unknown command" : "Incorrect argument for command", reader.getString(), reader.getCursor());
        }
        if (parse.node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", reader.getString(), reader.getCursor());
        return parse.node.getCommand().run(parse.context);
    }

    public ParseResults<S> parse(String command, S source) {
        StringReader reader = new StringReader(command);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root, parent = null;
        int start = 0;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            int cursor = reader.getCursor();
            CommandNode<S> next = null;
            error = null;
            for (CommandNode<S> child : relevantNodes(node, reader)) {
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data", command, reader.getCursor());
                    if (child instanceof ArgumentCommandNode) arguments.put(child.getName(), value);
                    next = child;
                    break;
                } catch (CommandSyntaxException e) {
                    error = e;
                    reader.setCursor(cursor);
                }
            }
            if (next == null) break;
            parent = node;
            node = next;
            start = cursor;
            if (!reader.canRead(2)) break;
            reader.skip();
        }
        return new ParseResults<>(new CommandContext<>(source, arguments), node, parent, start, reader, error);
    }

    /** The literal child naming the next word if there is one, else the argument children. */
    private List<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String word = reader.getRemaining().split(" ", -1)[0];
        List<CommandNode<S>> arguments = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) arguments.add(child);
            else if (child.getName().equals(word)) return List.of(child);
        }
        return arguments;
    }

    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        StringReader reader = parse.reader;
        boolean complete = !reader.canRead() && parse.parent != null;
        CommandNode<S> node = complete ? parse.parent : parse.node;
        int start = complete ? parse.start : reader.getCursor() + (reader.canRead() && reader.peek() == ' ' ? 1 : 0);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            try {
                all.add(child.listSuggestions(parse.context, new SuggestionsBuilder(reader.getString(), start)).join());
            } catch (CommandSyntaxException ignored) {
                // a provider that cannot suggest here adds nothing
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(all));
    }
}
