// Stand-in for Bukkit's org.bukkit.Server (BeaconPlus outside a server).
package org.bukkit;

import java.util.*;
import org.bukkit.block.data.BlockData;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.scheduler.BukkitScheduler;

public interface Server {
    String getVersion();
    BukkitScheduler getScheduler();
    PluginManager getPluginManager();
    ServicesManager getServicesManager();
    Collection<? extends Player> getOnlinePlayers();
    List<World> getWorlds();
    ConsoleCommandSender getConsoleSender();
    boolean dispatchCommand(CommandSender sender, String commandLine);
    PluginCommand getPluginCommand(String name);
    boolean isPrimaryThread();
    boolean addRecipe(Recipe recipe);
    boolean removeRecipe(NamespacedKey key);
    Iterator<Recipe> recipeIterator();
    BlockData createBlockData(Material material);
    ItemFactory getItemFactory();
    Inventory createInventory(InventoryHolder owner, int size, String title);
}
