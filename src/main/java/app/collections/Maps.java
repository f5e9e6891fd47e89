package app.collections;

import app.core.ValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Maps {
    private Maps() {
    }

    /**
     * Keeps the pairs' order, so the map is written out in the order given.
     */
    public static Map<Object, Object> ofPairs(ValuePair... pairs) {
        Map<Object, Object> map = new LinkedHashMap<>();
        for (ValuePair pair : pairs) {
            map.put(pair.first, pair.second);
        }
        return map;
    }
}
