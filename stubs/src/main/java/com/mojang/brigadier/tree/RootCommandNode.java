// Stand-in for Brigadier's RootCommandNode: only what RuneDelta and the dev host call.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super("", null, source -> true);
    }
}
