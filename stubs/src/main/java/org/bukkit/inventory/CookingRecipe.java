// Stand-in for Bukkit's org.bukkit.inventory.CookingRecipe (BeaconPlus outside a server).
package org.bukkit.inventory;

import org.bukkit.*;

public abstract class CookingRecipe<T extends CookingRecipe<T>> implements Recipe, Keyed {
    private final NamespacedKey key;
    private final ItemStack result;
    private int cookingTime;

    /**
     * source and experience are ignored, while Bukkit keeps them for getInput and getExperience.
     */
    public CookingRecipe(NamespacedKey key, ItemStack result, Material source, float experience, int cookingTime) {
        this.key = key;
        this.result = result;
        this.cookingTime = cookingTime;
    }

    public NamespacedKey getKey() { return key; }
    public ItemStack getResult() { return result.clone(); }
    public int getCookingTime() { return cookingTime; }
}
