package synolin.beaconplus;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

import synolin.beaconplus.effects.internal.CooldownReductionTierEffect;
import synolin.beaconplus.effects.internal.ExpBoostBeaconTierEffect;
import synolin.beaconplus.effects.internal.FurnaceBoostTierEffect;
import synolin.beaconplus.effects.internal.ImmortalityFieldTierEffect;
import synolin.beaconplus.effects.internal.LegacyCropBoostTierEffect;
import synolin.beaconplus.effects.internal.ModernCropBoostTierEffect;
import synolin.beaconplus.effects.internal.PotionDurationBoostTierEffect;
import synolin.beaconplus.effects.internal.PreventMobSpawningTierEffect;
import synolin.beaconplus.effects.internal.SpawnerBoostTierEffect;
import synolin.beaconplus.gui.GUIHandler;
import synolin.beaconplus.recipe.manager.RecipeManager;

public class BeaconPlus extends JavaPlugin {
    private static BeaconPlus plugin;

    public BeaconPlus() {
        plugin = this;
    }

    public static BeaconPlus getPlugin() {
        return plugin;
    }

    @Override
    public void onEnable() {
        BeaconAPI api = BeaconAPI.getAPI();
        api.reload();
        for (Listener listener : new Listener[]{new BeaconListener(), ExpBoostBeaconTierEffect.LISTENER,
                FurnaceBoostTierEffect.LISTENER, ModernCropBoostTierEffect.LISTENER, LegacyCropBoostTierEffect.LISTENER,
                SpawnerBoostTierEffect.LISTENER, PreventMobSpawningTierEffect.LISTENER,
                ImmortalityFieldTierEffect.LISTENER, PotionDurationBoostTierEffect.LISTENER}) {
            Bukkit.getPluginManager().registerEvents(listener, this);
        }
        if (api.getEffectParser("COOLDOWN_REDUCTION") != null) {
            Bukkit.getPluginManager().registerEvents(CooldownReductionTierEffect.LISTENER, this);
        }
        getCommand("beaconplus").setExecutor(this);
    }

    @Override
    public void onDisable() {
        for (Player player : Bukkit.getOnlinePlayers()) {
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof GUIHandler) player.closeInventory();
        }
        BeaconAPI.getAPI().shutdownAndWait();
        RecipeManager.RECIPE_MANAGER.unregisterAllCustomRecipes();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length != 1 || !args[0].equalsIgnoreCase("reload")) return false;
        BeaconAPI api = BeaconAPI.getAPI();
        api.submit(() -> {
            api.reload();
            sender.sendMessage(Placeholder.create().putContent(Placeholder.PLAYER, sender instanceof Player player ? player : null)
                    .replace("{language.reloaded}"));
        });
        return true;
    }
}
