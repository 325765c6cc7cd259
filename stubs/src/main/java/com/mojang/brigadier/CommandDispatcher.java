// Stand-in for Brigadier's CommandDispatcher: only what RuneDelta and the dev host call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String INCORRECT_ARGUMENT = "Incorrect argument for command";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    // A literal whose name is already at the root is merged into the existing node.
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        CommandNode<S> inTree = root.getChild(built.getName());
        // Returns the node left in the tree, which after a merge is the node that was already
        // there, unlike Brigadier, which always returns the node it has just built.
        return inTree instanceof LiteralCommandNode<S> literal ? literal : built;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        ParseResults<S> parse = parse(input, source);
        if (parse.error != null) {
            throw parse.error;
        }
        CommandNode<S> last = parse.steps.isEmpty() ? root : parse.steps.get(parse.steps.size() - 1).node();
        Command<S> command = last.getCommand();
        if (command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND);
        }
        return command.run(parse.getContext());
    }

    public ParseResults<S> parse(String input, S source) {
        return parseFrom(root, 0, input, source, new ArrayList<>());
    }

    // Suggests for the last word of the parsed input: the partial word after the last complete
    // node, or the last node's own text when it runs to the end of the input.
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        List<ParseResults.Step<S>> steps = parse.steps;
        int parentCount = steps.size();
        int start = 0;
        if (!steps.isEmpty()) {
            ParseResults.Step<S> last = steps.get(steps.size() - 1);
            if (last.end() == parse.input.length()) {
                parentCount--;
                start = last.start();
            } else {
                start = last.end() + 1;
            }
        }
        CommandNode<S> parent = parentCount == 0 ? root : steps.get(parentCount - 1).node();
        CommandContext<S> context = parse.contextUpTo(parentCount);
        String partial = parse.input.substring(start).toLowerCase(Locale.ROOT);
        List<Suggestion> all = new ArrayList<>();
        for (CommandNode<S> child : orderedChildren(parent)) {
            if (!child.canUse(parse.source)) {
                continue;
            }
            if (child instanceof LiteralCommandNode) {
                if (child.getName().toLowerCase(Locale.ROOT).startsWith(partial)) {
                    all.add(new Suggestion(child.getName()));
                }
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                SuggestionsBuilder builder = new SuggestionsBuilder(parse.input, start);
                try {
                    Suggestions found = argument.getCustomSuggestions() != null
                            ? argument.getCustomSuggestions().getSuggestions(context, builder).join()
                            : argument.getType().listSuggestions(context, builder).join();
                    all.addAll(found.getList());
                } catch (CommandSyntaxException ignored) {
                    // A provider that cannot suggest here adds nothing.
                }
            }
        }
        return CompletableFuture.completedFuture(new Suggestions(all));
    }

    // Parses the word after `node`, whose own text ends at `end`. Returns the first attempt that
    // takes the whole input; otherwise the failure that got furthest, preferring an argument
    // type's own error over the generic one.
    private ParseResults<S> parseFrom(CommandNode<S> node, int end, String input, S source,
            List<ParseResults.Step<S>> steps) {
        if (end == input.length()) {
            return new ParseResults<>(source, input, steps, end, null);
        }
        int wordStart = node == root ? end : end + 1;
        String generic = node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT;
        ParseResults<S> best = null;
        if (wordStart < input.length()) {
            // Every usable child is tried, literals first, so when a literal matches the word but
            // fails deeper the argument children are still tried. Brigadier differs: a literal
            // child whose name equals the word is the only child it tries.
            for (CommandNode<S> child : orderedChildren(node)) {
                if (!child.canUse(source)) {
                    continue;
                }
                StringReader reader = new StringReader(input);
                reader.setCursor(wordStart);
                Object value = null;
                try {
                    if (child instanceof ArgumentCommandNode<S, ?> argument) {
                        value = argument.getType().parse(reader);
                    } else if (input.startsWith(child.getName(), wordStart)) {
                        reader.setCursor(wordStart + child.getName().length());
                    } else {
                        continue;
                    }
                } catch (CommandSyntaxException e) {
                    best = better(best, new ParseResults<>(source, input, steps, end, e));
                    continue;
                }
                int childEnd = reader.getCursor();
                if (childEnd == wordStart || reader.canRead() && reader.peek() != ' ') {
                    continue;
                }
                List<ParseResults.Step<S>> next = new ArrayList<>(steps);
                next.add(new ParseResults.Step<>(child, wordStart, childEnd, value));
                ParseResults<S> result = parseFrom(child, childEnd, input, source, next);
                if (result.error == null) {
                    return result;
                }
                best = better(best, result);
            }
        }
        return better(best, new ParseResults<>(source, input, steps, end,
                new CommandSyntaxException(generic)));
    }

    private ParseResults<S> better(ParseResults<S> best, ParseResults<S> candidate) {
        if (best == null || candidate.cursor > best.cursor) {
            return candidate;
        }
        return best;
    }

    private List<CommandNode<S>> orderedChildren(CommandNode<S> node) {
        List<CommandNode<S>> ordered = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode) {
                ordered.add(child);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode)) {
                ordered.add(child);
            }
        }
        return ordered;
    }
}
