// Stand-in for Minecraft's PlayerManager (Yarn: PlayerManager): joined players, operators and broadcasts.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Keeps players in join order and operator ids in memory; unlike the game, it also records each
 * broadcast's string in broadcasts.
 */
public class class_3324 {
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();
    /** Every broadcast, in order. */
    public final List<String> broadcasts = new ArrayList<>();

    public void add(class_3222 player) {
        players.add(player);
    }

    /** getPlayerList */
    public List<class_3222> method_14571() {
        return players;
    }

    /** getPlayer(uuid) */
    public class_3222 method_14602(UUID id) {
        for (class_3222 player : players) {
            if (player.method_5667().equals(id)) {
                return player;
            }
        }
        return null;
    }

    /** isOperator */
    public boolean method_14569(class_11560 player) {
        return operators.contains(player.id());
    }

    public void setOperator(UUID id, boolean operator) {
        if (operator) {
            operators.add(id);
        } else {
            operators.remove(id);
        }
    }

    /** broadcast(text, overlay) */
    public void method_43514(class_2561 message, boolean overlay) {
        broadcasts.add(message.getString());
        for (class_3222 player : players) {
            player.method_7353(message, overlay);
        }
    }
}
