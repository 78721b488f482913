package synolin.beaconplus.config;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MapSection extends LinkedHashMap<String, Object> implements Section {
    public MapSection() {
    }

    public MapSection(Map<?, ?> map) {
        map.forEach((key, value) -> put(String.valueOf(key), value));
    }

    public static MapSection empty() {
        return new MapSection();
    }

    @Override
    public Object put(String key, Object value) {
        return super.put(key, wrap(value));
    }

    static Object wrap(Object value) {
        if (value instanceof Map<?, ?> map && !(value instanceof MapSection)) {
            return new MapSection(map);
        }
        if (value instanceof List<?> list && !(value instanceof ListSection)) {
            ListSection section = new ListSection();
            list.forEach(element -> section.add(wrap(element)));
            return section;
        }
        return value;
    }
}
