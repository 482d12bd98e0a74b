// Stand-in for the host, not the real class.
package com.mojang.brigadier;

import java.util.List;
import java.util.Map;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/**
 * How far the input parsed: the nodes matched with where each began, the argument values, what is
 * left unread and the error that stopped the parse, if any.
 */
public record ParseResults<S>(S source, String input, List<CommandNode<S>> nodes, List<Integer> starts,
                              Map<String, Object> arguments, StringReader getReader, CommandSyntaxException error) {
}
