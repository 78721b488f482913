/*
 * Checks each built-in beacon effect by comparing an action inside the shared diamond beacon's
 * range with the same action far away. setUp builds one level 2 beacon at the origin and has Bob,
 * who stays near 100,100 out of range, select six effects. Bob and coordinates from 100 up
 * therefore act as the unaffected control. Methods run in name order, so events and passive see
 * the stock effects before variants replaces tier 1 implementations in place.
 */
package synolin.beaconplus;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.*;

import io.papermc.paper.event.player.PlayerItemCooldownEvent;
import java.util.List;
import java.util.Map;
import org.bukkit.*;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.*;
import org.bukkit.block.data.Ageable;
import org.bukkit.entity.*;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockGrowEvent;
import org.bukkit.event.entity.*;
import org.bukkit.event.inventory.FurnaceStartSmeltEvent;
import org.bukkit.event.player.PlayerExpChangeEvent;
import org.bukkit.inventory.*;
import org.bukkit.potion.PotionEffect;
import org.junit.jupiter.api.*;
import standin.*;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.effects.BeaconTierEffect;
import synolin.beaconplus.effects.internal.*;

@TestMethodOrder(MethodOrderer.MethodName.class)
class EffectTypesTest {
    static BeaconData d;
    static StandInPlayer bob;
    static final Location FAR = at(100, 100);

    static Location at(double x, double z) {
        return new Location(Boot.WORLD, x, 70, z);
    }

    /**
     * Counts movement speed modifiers: 1 while the effect applies and 0 after it is removed.
     */
    static int mods(LivingEntity e) {
        return e.getAttribute(Attribute.GENERIC_MOVEMENT_SPEED).getModifiers().size();
    }

    static <E extends Event> E call(E e) {
        Bukkit.getPluginManager().callEvent(e);
        return e;
    }

    /**
     * Places blocks on row 70 at z 3. The low x values used here fall in range and those from 103
     * up fall outside, as the paired calls in events show.
     */
    static Block b(int x, Material m) {
        StandInBlock b = Boot.WORLD.getBlockAt(x, 70, 3);
        b.setType(m);
        return b;
    }

    /**
     * Spawns the zombie at FAR and then moves it, because spawning a zombie near the beacon is
     * refused, as events asserts at -3,3.
     */
    static StandInLivingEntity zombie(Location l, LivingEntity target) {
        var z = (StandInLivingEntity) Boot.WORLD.spawnEntity(FAR, EntityType.ZOMBIE);
        z.teleport(l);
        z.setTarget(target);
        return z;
    }

    @BeforeAll
    static void setUp() throws Exception {
        bob = Boot.join("Bob", 100, 70, 100);
        d = Boot.beacon(0, 70, 0, DIAMOND_BLOCK, 2);
        // get waits for the submitted task that sets and selects the levels before the range check
        // starts.
        Boot.api().submit(() -> Map.of("Speed", 2, "Regeneration", 1, "Flight", 1, "Farming", 1, "Wisdom", 1, "Protection", 1).forEach((k, v) -> {
            BeaconLevel l = d.getLevel(Boot.api().getEffect(k));
            l.setLevel(v);
            l.handleChangeSelectedLevel(bob, d, v);
        })).get();
        Boot.until(() -> d.getRange() > 0);
    }

    @Test
    void events() {
        var c = Boot.join("Cleo", -2, 70, -2);
        // Cleo stands at -2,-2, inside the range: 10 experience becomes 15 for her and stays 10
        // for Bob.
        assertEquals(15, call(new PlayerExpChangeEvent(c, 10)).getAmount());
        assertEquals(10, call(new PlayerExpChangeEvent(bob, 10)).getAmount());
        var r = new CookingRecipe(NamespacedKey.minecraft("r"), new ItemStack(IRON_INGOT), STONE, 0, 200) {};
        // In range, a cook time of 200 ticks is halved to 100; the furnace out of range keeps 200.
        assertEquals(100, call(new FurnaceStartSmeltEvent(b(3, FURNACE), null, r)).getTotalCookTime());
        assertEquals(200, call(new FurnaceStartSmeltEvent(b(103, FURNACE), null, r)).getTotalCookTime());
        assertEquals(1, grow(4));
        assertEquals(0, grow(104));
        Block s = b(5, SPAWNER), s2 = b(105, SPAWNER);
        call(new SpawnerSpawnEvent(null, (CreatureSpawner) s.getState()));
        call(new SpawnerSpawnEvent(null, (CreatureSpawner) s2.getState()));
        Boot.sync();
        assertEquals(10, ((CreatureSpawner) s.getState()).getDelay());
        assertEquals(20, ((CreatureSpawner) s2.getState()).getDelay());
        assertNull(Boot.WORLD.spawnEntity(at(-3, 3), EntityType.ZOMBIE));
        assertNotNull(Boot.WORLD.spawnEntity(at(-3, 3), EntityType.COW));
        assertNotNull(Boot.WORLD.spawnEntity(FAR, EntityType.ZOMBIE));
        // A 100-point fall is cancelled for Cleo, a 1-point fall still goes through, and Bob's big
        // fall is left alone.
        assertTrue(call(new EntityDamageEvent(c, EntityDamageEvent.DamageCause.FALL, 100)).isCancelled());
        assertFalse(call(new EntityDamageEvent(c, EntityDamageEvent.DamageCause.FALL, 1)).isCancelled());
        assertFalse(call(new EntityDamageEvent(bob, EntityDamageEvent.DamageCause.FALL, 100)).isCancelled());
        // Potions added by a plugin pass, and a drunk potion is blocked only for Cleo. She keeps a
        // Speed of duration 300 rather than the blocked 200-tick one.
        assertFalse(potion(c, EntityPotionEffectEvent.Cause.PLUGIN).isCancelled());
        assertFalse(potion(bob, EntityPotionEffectEvent.Cause.POTION_DRINK).isCancelled());
        assertTrue(potion(c, EntityPotionEffectEvent.Cause.POTION_DRINK).isCancelled());
        assertEquals(300, c.getPotionEffect(org.bukkit.potion.PotionEffectType.SPEED).getDuration());
        assertEquals(75, call(new PlayerItemCooldownEvent(c, ENDER_PEARL, 100)).getCooldown());
        assertEquals(100, call(new PlayerItemCooldownEvent(bob, ENDER_PEARL, 100)).getCooldown());
    }

    static int grow(int x) {
        Block w = b(x, WHEAT);
        // Starts from a fresh wheat block, so the returned age is what one grow event added: 1 in
        // range, 0 outside, and 2 once variants installs Stages 2.
        return ((Ageable) call(new BlockGrowEvent(w, w.getState())).getNewState().getBlockData()).getAge();
    }

    static EntityPotionEffectEvent potion(LivingEntity e, EntityPotionEffectEvent.Cause cause) {
        var p = new PotionEffect(org.bukkit.potion.PotionEffectType.SPEED, 200, 3, false);
        return call(new EntityPotionEffectEvent(e, null, p, cause, EntityPotionEffectEvent.Action.ADDED, false));
    }

    @Test
    void passive() {
        var speed = org.bukkit.potion.PotionEffectType.SPEED;
        // z sits near the beacon hunting Bob, and zf burns far away. Together with the two dropped
        // diamonds and Bob's hunger, these give pairs in range and out of range.
        var z = zombie(at(3, -3), bob);
        var zf = zombie(at(100, 98), bob);
        zf.setFireTicks(1000);
        var i = Boot.WORLD.dropItemNaturally(at(6, 2), new ItemStack(DIAMOND));
        var fi = Boot.WORLD.dropItemNaturally(at(104, 100), new ItemStack(DIAMOND));
        bob.setFoodLevel(3);
        // Alex joins at 2,2 hungry, without saturation and on fire, so each effect has something
        // to change.
        var a = Boot.join("Alex", 2, 70, 2);
        a.setFoodLevel(3);
        a.setSaturation(0);
        a.setFireTicks(1000);
        Boot.until(() -> a.getPotionEffect(speed) != null && z.getTarget() == null);
        Boot.sync();
        Boot.sync();
        assertEquals(1, a.getPotionEffect(speed).getAmplifier());
        assertEquals(1, mods(a));
        assertEquals(20, a.getFoodLevel());
        assertEquals(5, a.getSaturation());
        assertTrue(a.getAllowFlight());
        assertTrue(Boot.SERVER.commandLog.contains("tell Alex You can fly here"));
        assertTrue(a.getExp() + a.getLevel() > 0);
        // The diamond dropped at x 6 ends at x 2, where Alex stands, while the far one stays at
        // 104.
        assertEquals(2, i.getLocation().getX());
        assertEquals(0, a.getFireTicks());
        assertTrue(a.hasPermission("beaconplus.protected"));
        assertNull(bob.getPotionEffect(speed));
        assertEquals(0, mods(bob));
        assertEquals(List.of(3, 0f, false, false), List.of(bob.getFoodLevel(), bob.getExp(), bob.getAllowFlight(), bob.hasPermission("beaconplus.protected")));
        assertEquals(104, fi.getLocation().getX());
        assertSame(bob, zf.getTarget());
        assertTrue(zf.getFireTicks() > 0);
        // Moving to 100,90 leaves the range. Every applied change must be undone, and the
        // leave-flight command must be sent.
        a.teleport(at(100, 90));
        Boot.until(() -> !a.getAllowFlight());
        Boot.sync();
        Boot.sync();
        assertNull(a.getPotionEffect(speed));
        assertEquals(0, mods(a));
        assertFalse(a.hasPermission("beaconplus.protected"));
        assertTrue(Boot.SERVER.commandLog.contains("tell Alex You left the flight zone"));
    }

    @Test
    void variants() throws Exception {
        swap("Farming", ModernCropBoostTierEffect.class, new LegacyCropBoostTierEffect(new MapSection(Map.of("Stages", 2))));
        swap("Protection", ModernStupidAITierEffect.class, new LegacyStupidAITierEffect(new MapSection()));
        // Reflection puts the legacy setter into BeaconAPI's private targetSetter field. The
        // zombie placed near the beacon must then lose its target.
        var f = BeaconAPI.class.getDeclaredField("targetSetter");
        f.setAccessible(true);
        f.set(Boot.api(), new LegacyStupidAITierEffect.LegacyTargetSetter());
        assertEquals(2, grow(6));
        assertEquals(0, grow(106));
        var z = zombie(at(-3, 3), bob);
        Boot.until(() -> z.getTarget() == null);
    }

    /**
     * Replaces, inside the tier 1 list itself, the first effect of class old with now. orElseThrow
     * fails the test if no such effect is present.
     */
    static void swap(String effect, Class<?> old, BeaconTierEffect now) {
        List<BeaconTierEffect> l = Boot.api().getEffect(effect).getTier(1).getEffectList();
        l.set(l.indexOf(l.stream().filter(old::isInstance).findFirst().orElseThrow()), now);
    }
}
