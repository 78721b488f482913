package synolin.beaconplus.config;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.Optional;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public interface Section {
    static MapSection parseToMap(Reader reader) {
        return new Yaml().load(reader) instanceof Map<?, ?> map ? new MapSection(map) : new MapSection();
    }

    static MapSection readToMap(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            return parseToMap(reader);
        }
    }

    static String toString(Section section) {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        return new Yaml(options).dump(section);
    }

    Object get(Object key);

    Object put(String key, Object value);

    Object remove(Object key);

    default Optional<Object> getValue(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return Optional.ofNullable(get(path));
        }
        return get(path.substring(0, dot)) instanceof Section section ? section.getValue(path.substring(dot + 1)) : Optional.empty();
    }

    private <T> Optional<T> getAs(String path, Class<T> type) {
        return getValue(path).filter(type::isInstance).map(type::cast);
    }

    default Optional<String> getString(String path) {
        return getValue(path).map(String::valueOf);
    }

    default Optional<Integer> getInteger(String path) {
        return getAs(path, Number.class).map(Number::intValue);
    }

    default Optional<Double> getDouble(String path) {
        return getAs(path, Number.class).map(Number::doubleValue);
    }

    default Optional<Boolean> getBoolean(String path) {
        return getAs(path, Boolean.class);
    }

    default Optional<Character> getCharacter(String path) {
        return getString(path).filter(s -> s.length() == 1).map(s -> s.charAt(0));
    }

    default <E extends Enum<E>> Optional<E> getEnum(String path, Class<E> type) {
        return getString(path).flatMap(name -> Arrays.stream(type.getEnumConstants()).filter(e -> e.name().equals(name)).findFirst());
    }

    default Optional<MapSection> getMap(String path) {
        return getAs(path, MapSection.class);
    }

    default Optional<ListSection> getList(String path) {
        return getAs(path, ListSection.class);
    }

    default void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String key = path.substring(0, dot);
            if (!(get(key) instanceof Section) && value != null) {
                put(key, new MapSection());
            }
            if (get(key) instanceof Section section) {
                section.set(path.substring(dot + 1), value);
            }
        } else if (value == null) {
            remove(path);
        } else {
            put(path, value);
        }
    }
}
