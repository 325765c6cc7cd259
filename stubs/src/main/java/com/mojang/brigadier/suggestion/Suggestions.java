// Stand-in for Brigadier's Suggestions: only what RuneDelta and the dev host call.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<Suggestion> list;

    // Sorted by text, one entry per text (the first one given wins).
    public Suggestions(Collection<Suggestion> suggestions) {
        TreeMap<String, Suggestion> byText = new TreeMap<>();
        for (Suggestion suggestion : suggestions) {
            byText.putIfAbsent(suggestion.getText(), suggestion);
        }
        this.list = List.copyOf(new ArrayList<>(byText.values()));
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    public List<Suggestion> getList() {
        return list;
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
