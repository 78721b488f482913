/*
 * Registers shaped recipes that craft an empty beacon item and remembers their keys, so
 * unregisterAllCustomRecipes can remove them all.
 */
package synolin.beaconplus.recipe.manager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Keyed;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.Recipe;
import org.bukkit.inventory.ShapedRecipe;

import synolin.beaconplus.BeaconAPI;
import synolin.beaconplus.BeaconPlus;
import synolin.beaconplus.recipe.RawRecipe;

public class RecipeManager {
    public static final RecipeManager RECIPE_MANAGER = new RecipeManager();
    private final List<NamespacedKey> keyList = new ArrayList<>();

    public void registerRecipe(RawRecipe rawRecipe) {
        // Keys are numbered by how many recipes are registered: beacon_0, then beacon_1, and so
        // on.
        NamespacedKey key = new NamespacedKey(BeaconPlus.getPlugin(), "beacon_" + keyList.size());
        ShapedRecipe recipe = new ShapedRecipe(key, BeaconAPI.getAPI().createBeaconEmptyItem(null)).shape(rawRecipe.shape());
        // The shape is set first because Bukkit's setIngredient rejects a symbol that does not
        // appear in the shape.
        rawRecipe.ingredientMap().forEach(recipe::setIngredient);
        Bukkit.addRecipe(recipe);
        keyList.add(key);
    }

    public void unregisterRecipe(Recipe recipe) {
        // The recipe must be Keyed for the cast to succeed; keyList is not updated here.
        Bukkit.removeRecipe(((Keyed) recipe).getKey());
    }

    public void unregisterAllCustomRecipes() {
        keyList.forEach(Bukkit::removeRecipe);
        // Clearing the list restarts the numbering at beacon_0 for the next registration.
        keyList.clear();
    }
}
