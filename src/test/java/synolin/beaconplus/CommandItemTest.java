/*
 * Tests the reload command, placing and breaking beacon items, and the data stored on items. They
 * fire Bukkit place and break events directly at one block at (20, 70, 20) and sync afterwards.
 * They read the results from the API, from dropped item entities and from the config text stored
 * on items.
 */
package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.*;
import org.bukkit.event.block.*;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

import standin.*;
import synolin.beaconplus.config.Section;

class CommandItemTest {
    static final StandInBlock B = Boot.WORLD.getBlockAt(20, 70, 20);

    static boolean place(ItemStack i, StandInPlayer p) {
        B.setType(Material.BEACON);
        // The event is built with the given item as the one in hand and with canBuild set to true,
        // so a cancellation can only come from a listener.
        var e = new BlockPlaceEvent(B, null, null, i, p, true);
        Bukkit.getPluginManager().callEvent(e);
        Boot.sync();
        return e.isCancelled();
    }

    static BlockBreakEvent brk(StandInPlayer p) {
        var e = new BlockBreakEvent(B, p);
        Bukkit.getPluginManager().callEvent(e);
        Boot.sync();
        return e;
    }

    static BeaconData data() {
        return Boot.api().getBeaconData(B.getLocation(), false);
    }

    static ItemStack drop() {
        for (var e : Boot.WORLD.getNearbyEntities(B.getLocation(), 1, 1, 1))
            if (e instanceof StandInEntity.Drop d) {
                // The drop is removed so the next call does not find it again; only drops within
                // one block of B are searched.
                d.remove();
                return d.getItemStack();
            }
        return null;
    }

    static int speed(ItemStack i) {
        // The item's stored bytes are parsed as a config section; an item without a Speed level
        // reads as 0.
        return Section.parseToMap(new StringReader(new String(BeaconData.readItemData(i)))).getInteger("effects.Speed.level").orElse(0);
    }

    @Test
    void reloadCommand() {
        var p = Boot.join("Cmd", 0, 70, 0);
        var c = Boot.api().getConfig();
        // Without op the command still returns true, but the config object stays the same, so no
        // reload took place.
        assertTrue(Bukkit.dispatchCommand(p, "beaconplus reload"));
        Boot.sync();
        assertSame(c, Boot.api().getConfig());
        p.setOp(true);
        // With op, the bare command with no subcommand returns false.
        assertFalse(Bukkit.dispatchCommand(p, "beaconplus"));
        assertTrue(Bukkit.dispatchCommand(p, "beaconplus reload"));
        Boot.sync();
        assertNotSame(c, Boot.api().getConfig());
        // The reload replaces the config object and sends the player a confirmation message.
        assertEquals("§aBeaconPlus reloaded", p.messages.get(p.messages.size() - 1));
    }

    @Test
    void placeAndBreak() throws Exception {
        var api = Boot.api();
        var p = Boot.join("Builder", 25, 70, 25);
        var src = Boot.beacon(50, 70, 50, Material.IRON_BLOCK, 1);
        src.getLevel(api.getEffect("Speed")).setLevel(2);
        var item = api.getBeaconItem(p, src);
        var em = api.createBeaconEmptyItem(p);
        // A plain beacon item places without being cancelled and creates no beacon data.
        assertFalse(place(new ItemStack(Material.BEACON), p));
        assertNull(data());
        // A non-op placing a beacon item that carries data is cancelled.
        assertTrue(place(item, p));
        assertNull(data());
        p.setOp(true);
        // An op may place it, and the stored Speed level 2 is restored into the new beacon.
        assertFalse(place(item, p));
        assertEquals(2, data().getLevel(api.getEffect("Speed")).getLevel());
        p.setOp(false);
        // A non-op may not break a beacon that holds data.
        assertTrue(brk(p).isCancelled());
        p.setOp(true);
        // An op's break turns off the normal drops and removes the data; the single drop found
        // carries Speed level 2.
        assertFalse(brk(p).isDropItems());
        assertNull(data());
        assertEquals(2, speed(drop()));
        p.setOp(false);
        // An empty beacon item may be placed and broken by a non-op, and its drop has no Speed
        // level.
        assertFalse(place(em, p));
        assertTrue(data().isEmpty());
        assertFalse(brk(p).isCancelled());
        assertEquals(0, speed(drop()));
        p.setGameMode(GameMode.CREATIVE);
        place(em, p);
        brk(p);
        // In creative mode the break leaves no drop.
        assertNull(drop());
        var f = Boot.dataFile("beacon.yml").toPath();
        Files.writeString(f, Files.readString(f).replace("Effect: true", "Effect: false"));
        api.reload();
        Boot.sync();
        // After Effect is switched off and the config reloaded, a non-op can no longer place an
        // empty beacon.
        assertTrue(place(em, p));
        p.setOp(true);
        place(em, p);
        p.setOp(false);
        // The op places the beacon, and the non-op's break of it is then cancelled.
        assertTrue(brk(p).isCancelled());
    }

    @Test
    void items() {
        var api = Boot.api();
        var e = api.createBeaconEmptyItem(null);
        assertTrue(BeaconData.isEmptyItem(e));
        // An empty item carries no data bytes at all.
        assertNull(BeaconData.readItemData(e));
        var d = Boot.beacon(60, 70, 60, Material.IRON_BLOCK, 1);
        // An item made from a beacon with no levels does carry data, but that data counts as
        // empty.
        assertTrue(BeaconData.isEmpty(BeaconData.readItemData(api.getBeaconItem(null, d))));
        d.getLevel(api.getEffect("Speed")).setLevel(1);
        var i = api.getBeaconItem(null, d);
        assertFalse(BeaconData.isEmpty(BeaconData.readItemData(i)));
        assertEquals(1, speed(i));
        // Empty items and data items are expected to show the same single lore line.
        for (var it : new ItemStack[]{e, i})
            assertEquals(List.of("§7Place it on a pyramid of power blocks"), ((StandInItemMeta) it.getItemMeta()).getLore());
    }
}
