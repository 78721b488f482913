/*
 * Animates filling an inventory with items. TRANSITION_FACTORY_MAP is an immutable lookup from a
 * name to an implementation; it holds only "RANDOM".
 */
package synolin.beaconplus.gui.transition;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.bukkit.Bukkit;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

import synolin.beaconplus.BeaconPlus;

public interface TransitionUI {
    Map<String, TransitionUI> TRANSITION_FACTORY_MAP = Map.of("RANDOM", TransitionUI::random);

    void play(Inventory inventory, ItemStack[] items);

    private static void random(Inventory inventory, ItemStack[] items) {
        List<Integer> slots = IntStream.range(0, items.length).boxed().collect(Collectors.toList());
        Collections.shuffle(slots);
        for (int i = 0; i < slots.size(); i++) {
            int slot = slots.get(i);
            // Slots are revealed in shuffled order, three per tick starting one tick later: for 27
            // slots, i from 0 to 26 gives delays 1 through 9.
            Bukkit.getScheduler().runTaskLater(BeaconPlus.getPlugin(), () -> inventory.setItem(slot, items[slot]), 1 + i / 3);
        }
    }
}
