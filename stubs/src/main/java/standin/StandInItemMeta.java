// Stand-in host: item meta (display name, lore) that is also its own PersistentDataContainer.
package standin;

import java.util.*;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.*;

public class StandInItemMeta implements ItemMeta, PersistentDataContainer {
    private String displayName;
    private List<String> lore;
    private Map<NamespacedKey, Object> data = new HashMap<>();

    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<>(lore); }
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<>(lore); }
    public PersistentDataContainer getPersistentDataContainer() { return this; }

    public <T, Z> void set(NamespacedKey key, PersistentDataType<T, Z> type, Z value) {
        // The type is ignored and the value stored as given, with no conversion or check; Bukkit's
        // container converts through the type and rejects mismatched values on get.
        data.put(key, value);
    }

    @SuppressWarnings("unchecked")
    public <T, Z> Z get(NamespacedKey key, PersistentDataType<T, Z> type) {
        return (Z) data.get(key);
    }

    @Override
    public StandInItemMeta clone() {
        try {
            StandInItemMeta meta = (StandInItemMeta) super.clone();
            meta.data = new HashMap<>(data);
            return meta;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta meta && Objects.equals(displayName, meta.displayName) && Objects.equals(lore, meta.lore)
                && data.keySet().equals(meta.data.keySet()) && data.keySet().stream().allMatch(key -> Objects.deepEquals(data.get(key), meta.data.get(key)));
    }

    @Override
    public int hashCode() {
        return Objects.hash(displayName, lore, data.keySet());
    }
}
