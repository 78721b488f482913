// Stand-in host: an inventory of item stacks with its holder.
package standin;

import java.util.*;
import org.bukkit.inventory.*;

public class StandInInventory implements Inventory {
    private final InventoryHolder holder;
    private final ItemStack[] items;
    public final String title;

    public StandInInventory(InventoryHolder holder, int size, String title) {
        this.holder = holder;
        this.items = new ItemStack[size];
        this.title = title;
    }

    public InventoryHolder getHolder() { return holder; }
    public ItemStack[] getContents() { return items.clone(); }

    public void setItem(int index, ItemStack item) {
        items[index] = item == null ? null : item.clone();
    }

    /**
     * Entries beyond the inventory size are ignored here; Bukkit throws IllegalArgumentException
     * for a longer array.
     */
    public void setContents(ItemStack[] contents) {
        for (int i = 0; i < items.length; i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    public HashMap<Integer, ItemStack> removeItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < stacks.length; i++) {
            int amount = stacks[i].getAmount();
            for (int slot = 0; slot < items.length && amount > 0; slot++) {
                if (stacks[i].isSimilar(items[slot])) {
                    int taken = Math.min(amount, items[slot].getAmount());
                    items[slot].setAmount(items[slot].getAmount() - taken);
                    amount -= taken;
                    if (items[slot].getAmount() == 0) items[slot] = null;
                }
            }
            if (amount > 0) {
                left.put(i, stacks[i].clone());
                left.get(i).setAmount(amount);
            }
        }
        return left;
    }
}
