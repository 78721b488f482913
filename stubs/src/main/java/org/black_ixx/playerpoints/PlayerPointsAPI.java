// Stand-in of PlayerPoints' API: points per player in a map.
package org.black_ixx.playerpoints;

import java.util.*;

public class PlayerPointsAPI {
    private final Map<UUID, Integer> points = new HashMap<>();

    public int look(UUID playerId) { return points.getOrDefault(playerId, 0); }
    public boolean take(UUID playerId, int amount) { return look(playerId) >= amount && give(playerId, -amount); }

    public boolean give(UUID playerId, int amount) {
        points.merge(playerId, amount, Integer::sum);
        return true;
    }
}
