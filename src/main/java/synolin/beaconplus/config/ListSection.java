package synolin.beaconplus.config;

import java.util.ArrayList;
import java.util.Optional;

public class ListSection extends ArrayList<Object> {
    public static ListSection empty() {
        return new ListSection();
    }

    public Optional<MapSection> getMap(int index) {
        return get(index) instanceof MapSection map ? Optional.of(map) : Optional.empty();
    }
}
