// Stand-in host: a player with an inventory, open menus, XP, food, flight, game mode and shown particles.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class StandInPlayer extends StandInLivingEntity implements Player {
    private final Inv inventory = new Inv(this);
    private final InventoryView crafting = view(new StandInInventory(this, 5, "Crafting"));
    private InventoryView open = crafting;
    public final List<Map.Entry<Particle, Location>> particles = new CopyOnWriteArrayList<>();
    private GameMode gameMode = GameMode.SURVIVAL;
    private boolean sneaking, allowFlight;
    private int level, foodLevel = 20;
    private float exp, saturation = 5;

    public StandInPlayer(String name, Location location) {
        super(EntityType.PLAYER, name, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), location);
    }

    public PlayerInventory getInventory() { return inventory; }
    public InventoryView getOpenInventory() { return open; }
    public GameMode getGameMode() { return gameMode; }
    public boolean isSneaking() { return sneaking; }
    public void setSneaking(boolean sneak) { sneaking = sneak; }
    public boolean getAllowFlight() { return allowFlight; }
    public void setAllowFlight(boolean flight) { allowFlight = flight; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }
    public float getSaturation() { return saturation; }
    public void setSaturation(float value) { saturation = value; }
    /**
     * Records one entry per call and ignores count, unlike a real server, which shows count
     * particles to the player.
     */
    public void spawnParticle(Particle particle, Location location, int count) { particles.add(Map.entry(particle, location.clone())); }

    public void setGameMode(GameMode mode) {
        gameMode = mode;
        allowFlight = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
    }

    /**
     * No InventoryOpenEvent is fired here, so a listener cannot cancel the open, unlike
     * CraftBukkit, which calls that event before showing the new view.
     */
    public InventoryView openInventory(Inventory inventory) {
        closeInventory();
        return open = view(inventory);
    }

    public void closeInventory() {
        InventoryView view = open;
        open = crafting;
        if (view != crafting) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
    }

    public void giveExp(int amount) {
        exp += (float) amount / expToLevel();
        while (exp >= 1) {
            exp = (exp - 1) * expToLevel();
            level++;
            exp /= expToLevel();
        }
    }

    private InventoryView view(Inventory top) {
        return new InventoryView() {
            public Inventory getTopInventory() { return top; }
            public HumanEntity getPlayer() { return StandInPlayer.this; }
        };
    }

    private int expToLevel() {
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    private static class Inv extends StandInInventory implements PlayerInventory {
        Inv(StandInPlayer player) {
            super(player, 41, "Inventory");
        }
    }

}
