// Stand-in host: an entity with a location in a StandInWorld, a command sender with permissions; its Drop kind.
package standin;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.ItemStack;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.Plugin;

public class StandInEntity implements Entity {
    private final EntityType type;
    private final String name;
    private final UUID uuid;
    private Location location;
    private int fireTicks;
    private boolean op;
    private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public StandInEntity(EntityType type, String name, UUID uuid, Location location) {
        this.type = type;
        this.name = name;
        this.uuid = uuid;
        this.location = location.clone();
    }

    public EntityType getType() { return type; }
    public String getName() { return name; }
    public UUID getUniqueId() { return uuid; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public void setOp(boolean value) { op = value; }
    /**
     * Recorded in messages; Bukkit shows messages only to players and ignores them for other
     * entities.
     */
    public void sendMessage(String message) { messages.add(message); }
    public boolean teleport(Entity destination) { return teleport(destination.getLocation()); }
    public void remove() { entities().remove(this); }
    public void removeAttachment(PermissionAttachment attachment) { attachments.remove(attachment); }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment attachment = new PermissionAttachment(plugin, this);
        attachments.add(attachment);
        return attachment;
    }

    private List<Entity> entities() {
        return ((StandInWorld) getWorld()).entities;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
        list.remove(this);
        return list;
    }

    /**
     * Always succeeds; Bukkit returns false for a removed entity or one carrying passengers.
     */
    public boolean teleport(Location to) {
        remove();
        location = to.clone();
        entities().add(this);
        return true;
    }

    /**
     * Registered permission defaults and child permissions are not consulted here; Bukkit uses
     * them before falling back to op status.
     */
    public boolean hasPermission(String name) {
        Boolean value = null;
        for (PermissionAttachment attachment : attachments) {
            value = attachment.getPermissions().getOrDefault(name.toLowerCase(Locale.ROOT), value);
        }
        return value == null ? op : value;
    }

    void tick() {
        if (fireTicks > 0) fireTicks--;
    }

    public static class Drop extends StandInEntity implements Item {
        private final ItemStack item;

        public Drop(Location location, ItemStack item) {
            super(EntityType.DROPPED_ITEM, "item", UUID.randomUUID(), location);
            this.item = item.clone();
        }

        public ItemStack getItemStack() { return item.clone(); }
    }
}
