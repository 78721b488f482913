// Stand-in of Bukkit's FurnaceStartSmeltEvent.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.*;
import org.bukkit.inventory.CookingRecipe;
import org.bukkit.inventory.ItemStack;

public class FurnaceStartSmeltEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();
    private final Block block;
    private int totalCookTime;

    /**
     * Ignores source and keeps no recipe; Bukkit's event returns both from getSource and
     * getRecipe.
     */
    public FurnaceStartSmeltEvent(Block furnace, ItemStack source, CookingRecipe<?> recipe) {
        block = furnace;
        totalCookTime = recipe.getCookingTime();
    }

    public Block getBlock() { return block; }
    public int getTotalCookTime() { return totalCookTime; }
    public void setTotalCookTime(int cookTime) { totalCookTime = cookTime; }
    public HandlerList getHandlers() { return HANDLERS; }
    public static HandlerList getHandlerList() { return HANDLERS; }
}
