package synolin.beaconplus;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import synolin.beaconplus.config.Section;

public class Language {
    private final String name;
    private Section section;

    public Language(String name, Section section) {
        this.name = name;
        this.section = section;
    }

    public void load(Section section) {
        this.section = section;
    }

    public String getName() {
        return name;
    }

    public Optional<String> get(String path) {
        return section == null ? Optional.empty() : section.getValue(path).map(value -> value instanceof List<?> lines ? lines.stream().map(String::valueOf).collect(Collectors.joining("\n")) : String.valueOf(value));
    }
}
