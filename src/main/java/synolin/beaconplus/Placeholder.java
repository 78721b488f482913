package synolin.beaconplus;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import org.bukkit.entity.Player;

import synolin.beaconplus.economy.Cost;
import synolin.beaconplus.economy.EconomyService;
import synolin.beaconplus.effects.BeaconEffect;
import synolin.beaconplus.effects.BeaconTier;
import synolin.beaconplus.gui.GUI;

public class Placeholder {
    public static final class Key<T> {
    }

    public static final Key<Player> PLAYER = new Key<>();
    public static final Key<BeaconData> BEACON = new Key<>();
    public static final Key<Language> LANGUAGE = new Key<>();
    public static final Key<BeaconEffect> BEACON_EFFECT = new Key<>();
    public static final Key<BeaconLevel> BEACON_LEVEL = new Key<>();
    public static final Key<BeaconTier> BEACON_TIER = new Key<>();
    public static final Key<GUI> LAST_GUI = new Key<>();
    public static final Key<Integer> PAGE = new Key<>();
    public static final Key<Integer> CONTENT_LENGTH = new Key<>();
    public static final Key<Integer> CONTENT_PER_PAGE = new Key<>();
    public static final Key<Character> ITERABLE_CHARACTER = new Key<>();
    public static final Key<Cost> COST = new Key<>();
    public static final Key<EconomyService> ECONOMY_SERVICE = new Key<>();

    private static final Map<String, Function<Placeholder, ?>> NAMES = new LinkedHashMap<>();

    static {
        NAMES.put("player", p -> p.map(PLAYER, Player::getName));
        NAMES.put("beacon_x", p -> p.map(BEACON, BeaconData::getX));
        NAMES.put("beacon_y", p -> p.map(BEACON, BeaconData::getY));
        NAMES.put("beacon_z", p -> p.map(BEACON, BeaconData::getZ));
        NAMES.put("beacon_world", p -> p.map(BEACON, b -> BeaconAPI.getAPI().getWorldAliasMap().getOrDefault(b.getWorld().getName(), b.getWorld().getName())));
        NAMES.put("beacon_range", p -> p.map(BEACON, BeaconData::getRange));
        NAMES.put("beacon_power", p -> p.map(BEACON, BeaconData::getPower));
        NAMES.put("effect", p -> p.map(BEACON_EFFECT, e -> p.replace(e.getName())));
        NAMES.put("level", p -> p.map(BEACON_LEVEL, BeaconLevel::getLevel));
        NAMES.put("selected_level", p -> p.map(BEACON_LEVEL, BeaconLevel::getSelectedLevel));
        NAMES.put("cost", p -> p.map(COST, c -> c.getAmount() == (long) c.getAmount() ? (Object) (long) c.getAmount() : c.getAmount()));
        NAMES.put("economy", p -> p.hasContent(ECONOMY_SERVICE) ? p.get(ECONOMY_SERVICE).getName() : p.map(COST, c -> c.getEconomy().getName()));
        NAMES.put("page", p -> p.map(PAGE, page -> page + 1));
        NAMES.put("language", p -> p.map(LANGUAGE, Language::getName));
    }

    private final Map<Key<?>, Object> contents = new HashMap<>();
    private final Map<String, Function<Placeholder, String>> functions = new LinkedHashMap<>();

    public static Placeholder create() {
        return new Placeholder();
    }

    public <T> Placeholder putContent(Key<T> key, T value) {
        if (value == null) {
            contents.remove(key);
        } else {
            contents.put(key, value);
        }
        return this;
    }

    public <T> T get(Key<T> key) {
        return (T) contents.get(key);
    }

    public boolean hasContent(Key<?> key) {
        return contents.containsKey(key);
    }

    public Placeholder put(String name, Function<Placeholder, String> function) {
        functions.put(name, function);
        return this;
    }

    @Override
    public Placeholder clone() {
        return new Placeholder().putAll(this);
    }

    public Placeholder putAll(Placeholder placeholder) {
        contents.putAll(placeholder.contents);
        functions.putAll(placeholder.functions);
        return this;
    }

    public String replace(String text) {
        for (int start; (start = text.indexOf("{language.")) >= 0; ) {
            int end = text.indexOf('}', start);
            if (end < 0) break;
            text = text.substring(0, start) + getLanguageText(text.substring(start + 10, end)) + text.substring(end + 1);
        }
        Map<String, Function<Placeholder, ?>> names = new LinkedHashMap<>(functions);
        names.putAll(NAMES);
        for (Map.Entry<String, Function<Placeholder, ?>> entry : names.entrySet()) {
            String token = "{" + entry.getKey() + "}";
            Object value;
            if (text.contains(token) && (value = entry.getValue().apply(this)) != null) {
                text = text.replace(token, value.toString());
            }
        }
        return text.replaceAll("&([0-9a-fk-orxA-FK-ORX])", "§$1");
    }

    private <T> Object map(Key<T> key, Function<T, Object> function) {
        T value = get(key);
        return value == null ? null : function.apply(value);
    }

    private String getLanguageText(String path) {
        BeaconAPI api = BeaconAPI.getAPI();
        return Optional.ofNullable(get(PLAYER)).map(player -> api.getPlayerDataOrNull(player.getUniqueId()))
                .map(PlayerData::getLanguage)
                .flatMap(language -> language.get(path))
                .or(() -> api.getDefaultLanguage().get(path))
                .or(() -> api.getInternalLanguage().get(path))
                .orElse(path.substring(path.lastIndexOf('.') + 1));
    }
}
