// Stand-in for Minecraft's ServerStatHandler: a player's stat values.
package net.minecraft;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_3442 {
    private final Map<List<Object>, Integer> values = new HashMap<>();

    public <T> int method_15024(class_3448<T> type, T key) {
        return values.getOrDefault(List.of(type, key), 0);
    }

    /** Raises the stat by amount, as the server does when it counts. */
    public <T> void increase(class_3448<T> type, T key, int amount) {
        values.merge(List.of(type, key), amount, Integer::sum);
    }
}
