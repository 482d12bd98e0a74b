// Stand-in for the host, not the real class.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

/** Parses space-separated input down the tree, literals before arguments, skipping nodes the source may not use. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        // A literal registered twice replaces the earlier node in this stub, since addChild puts
        // by name; the library keeps the old node, takes the new command if one is set and adds
        // the new children to it.
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public ParseResults<S> parse(String input, S source) {
        StringReader reader = new StringReader(input);
        List<CommandNode<S>> nodes = new ArrayList<>();
        List<Integer> starts = new ArrayList<>();
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        CommandSyntaxException error = null;
        while (reader.canRead()) {
            int start = reader.getCursor();
            CommandNode<S> matched = null;
            // This stub commits to the first usable child that parses and never backtracks; the
            // library parses each relevant child down its whole branch and keeps the best of those
            // results.
            for (CommandNode<S> child : ordered(node)) {
                if (!child.canUse(source)) continue;
                reader.setCursor(start);
                try {
                    Object value = child.parse(reader);
                    if (reader.canRead() && reader.peek() != ' ')
                        throw new CommandSyntaxException("Expected whitespace to end one argument, but found trailing data");
                    if (child instanceof ArgumentCommandNode) arguments.put(child.getName(), value);
                    matched = child;
                    break;
                } catch (CommandSyntaxException e) {
                    if (child instanceof ArgumentCommandNode) error = e;
                }
            }
            if (matched == null) {
                reader.setCursor(start);
                break;
            }
            error = null;
            nodes.add(matched);
            starts.add(start);
            node = matched;
            if (reader.canRead()) reader.skip();
        }
        return new ParseResults<>(source, input, nodes, starts, arguments, reader, error);
    }

    private static <S> List<CommandNode<S>> ordered(CommandNode<S> node) {
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> c : node.getChildren()) if (c instanceof LiteralCommandNode) out.add(c);
        for (CommandNode<S> c : node.getChildren()) if (!(c instanceof LiteralCommandNode)) out.add(c);
        return out;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.error() != null) throw parse.error();
            throw new CommandSyntaxException(parse.nodes().isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        CommandNode<S> last = parse.nodes().isEmpty() ? null : parse.nodes().get(parse.nodes().size() - 1);
        if (last == null || last.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return last.getCommand().run(new CommandContext<>(parse.source(), parse.arguments()));
    }

    /** What may be typed at the end of the input: the words that can follow the last complete one. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) throws CommandSyntaxException {
        String input = parse.input();
        int count = parse.nodes().size();
        boolean open = input.isEmpty() || input.endsWith(" ") && !parse.getReader().canRead();
        int start = open ? input.length() : parse.getReader().canRead() ? parse.getReader().getCursor() : parse.starts().get(count - 1);
        CommandNode<S> parent = open || parse.getReader().canRead() ? (count == 0 ? root : parse.nodes().get(count - 1))
                : count > 1 ? parse.nodes().get(count - 2) : root;
        Set<String> all = new LinkedHashSet<>();
        CommandContext<S> context = new CommandContext<>(parse.source(), parse.arguments());
        // Each provider's future is joined in turn, so the returned future is already complete;
        // the library lets the providers run asynchronously and combines their futures.
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(parse.source())) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child instanceof LiteralCommandNode && child.getName().startsWith(builder.getRemainingLowerCase())) builder.suggest(child.getName());
            if (child instanceof ArgumentCommandNode<S, ?> argument && argument.getCustomSuggestions() != null)
                all.addAll(argument.getCustomSuggestions().getSuggestions(context, builder).join().getList());
            all.addAll(builder.build().getList());
        }
        // Suggestions keep the order they were found in, and each has no text range; the library
        // sorts the merged suggestions and records the range each one replaces.
        return CompletableFuture.completedFuture(new Suggestions(List.copyOf(all)));
    }
}
