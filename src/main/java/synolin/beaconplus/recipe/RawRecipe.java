/*
 * Reads a shaped recipe from config: a Shape list of rows and an Ingredients map from symbol to
 * material name.
 */
package synolin.beaconplus.recipe;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;

import com.cryptomorin.xseries.XMaterial;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.config.Section;

public record RawRecipe(String[] shape, Map<Character, Material> ingredientMap) {
    public static RawRecipe fromConfig(Section section) {
        Map<Character, Material> ingredientMap = new HashMap<>();
        MapSection ingredients = section.getMap("Ingredients").orElseThrow();
        for (String key : ingredients.keySet()) {
            // Only the first character of each key is used, and names must match an XMaterial
            // constant exactly, or valueOf throws.
            ingredientMap.put(key.charAt(0), XMaterial.valueOf(ingredients.getString(key).orElseThrow()).parseMaterial());
        }
        // A missing Shape or Ingredients entry throws from orElseThrow.
        return new RawRecipe(section.getList("Shape").orElseThrow().toArray(String[]::new), ingredientMap);
    }
}
