// Stand-in for Brigadier's ParseResults: only what RuneDelta and the dev host call.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    // One node taken by the parse: the text from start to end, and the value for argument nodes.
    record Step<S>(CommandNode<S> node, int start, int end, Object value) {
    }

    final S source;
    final String input;
    final List<Step<S>> steps;
    final int cursor;
    final CommandSyntaxException error;

    ParseResults(S source, String input, List<Step<S>> steps, int cursor, CommandSyntaxException error) {
        this.source = source;
        this.input = input;
        this.steps = List.copyOf(steps);
        this.cursor = cursor;
        this.error = error;
    }

    public CommandContext<S> getContext() {
        return contextUpTo(steps.size());
    }

    CommandContext<S> contextUpTo(int count) {
        Map<String, Object> arguments = new LinkedHashMap<>();
        for (Step<S> step : steps.subList(0, count)) {
            if (step.value() != null) {
                arguments.put(step.node().getName(), step.value());
            }
        }
        return new CommandContext<>(source, arguments);
    }
}
