// The dev host's raid actions: the player walks to a place, so crusaders can be left behind or met.
package devhost;

final class RaidVerbs {
    private RaidVerbs() {
    }

    static void register() {
        DevHost.verb("tp", (h, w) -> {
            h.player.method_5814(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
            h.print("Dev at " + h.player.method_24515());
        });
    }
}
