/*
 * Base class for cancellable Bukkit events that pair a beacon with a living entity. Lombok
 * generates getters for every field and a setter for the cancelled flag. Each subclass in this
 * package inherits the one static HandlerList, which Bukkit reaches through both getHandlers and
 * the static getHandlerList.
 */
package synolin.beaconplus.events;

import lombok.Getter;
import lombok.Setter;

import org.bukkit.Bukkit;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

import synolin.beaconplus.BeaconData;

@Getter
public abstract class BeaconEvent extends Event implements Cancellable {
    private static final HandlerList handlers = new HandlerList();
    private final BeaconData beaconData;
    private final LivingEntity entity;
    @Setter
    private boolean cancelled;

    protected BeaconEvent(BeaconData beaconData, LivingEntity entity) {
        // Bukkit rejects a synchronous event fired off the main thread, so the async flag is taken
        // from the thread that builds the event.
        super(!Bukkit.isPrimaryThread());
        this.beaconData = beaconData;
        this.entity = entity;
    }

    public boolean callAndCheck() {
        Bukkit.getPluginManager().callEvent(this);
        // The return value is true when a listener cancelled the event.
        return cancelled;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
