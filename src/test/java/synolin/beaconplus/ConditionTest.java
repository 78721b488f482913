/*
 * Checks how beacons match and treat entities. It covers join, give, leave and take events, the
 * text filter language and its simplifier, parsed conditions with their failure text, and a tiered
 * effect with a permission condition and costs added to effects.yml. Each test builds a beacon
 * through Boot, places mobs or players, and compares what the plugin applied or reported with
 * fixed expectations.
 */
package synolin.beaconplus;

import static org.bukkit.entity.EntityType.*;
import static java.util.stream.Collectors.toMap;
import static org.bukkit.potion.PotionEffectType.SPEED;
import static org.junit.jupiter.api.Assertions.*;
import static synolin.beaconplus.Boot.*;
import static synolin.beaconplus.condition.EntityFilter.*;

import java.nio.file.Files;
import java.util.*;
import org.bukkit.*;
import org.bukkit.entity.*;
import org.bukkit.event.*;
import org.junit.jupiter.api.Test;
import standin.StandInLivingEntity;
import synolin.beaconplus.condition.EntityCondition;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.economy.Cost;
import synolin.beaconplus.effects.internal.FlyTierEffect;
import synolin.beaconplus.events.*;

class ConditionTest {
    /**
     * Holds every BeaconEvent the listener in entities receives. A copy-on-write list lets has
     * stream over it while further events may still be appended.
     */
    final List<BeaconEvent> ev = new java.util.concurrent.CopyOnWriteArrayList<>();

    static StandInLivingEntity mob(EntityType t) {
        return (StandInLivingEntity) WORLD.spawnEntity(new Location(WORLD, 9, 70, 9), t);
    }

    /**
     * Compares entities by identity, so an event counts only for the exact object passed in.
     */
    boolean has(Class<?> c, Entity e) {
        return ev.stream().anyMatch(v -> c.isInstance(v) && v.getEntity() == e);
    }

    @Test
    void entities() {
        var d = beacon(8, 70, 8, Material.IRON_BLOCK, 1);
        var z = mob(ZOMBIE);
        var p = join("P", 9, 70, 9);
        // Records every beacon event and cancels only give events aimed at the zombie. The zombie
        // still produces a give event but must end up without Speed.
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(BeaconEvent e) {
                ev.add(e);
                e.setCancelled(e instanceof BeaconEffectGiveEvent && e.getEntity() == z);
            }
        }, BeaconPlus.getPlugin());
        var l = d.getLevel(api().getEffect("Speed"));
        l.setLevel(1);
        l.handleChangeSelectedLevel(p, d, 1);
        until(() -> p.getPotionEffect(SPEED) != null);
        assertNull(z.getPotionEffect(SPEED));
        assertTrue(has(BeaconEntityJoinEvent.class, p) && has(BeaconEffectGiveEvent.class, z));
        // 99,70,99 is expected to be out of the level 1 iron beacon's reach, so the player must
        // get leave and take events and lose Speed.
        p.teleport(new Location(WORLD, 99, 70, 99));
        until(() -> has(BeaconEntityLeaveEvent.class, p) && has(BeaconEffectTakeEvent.class, p) && p.getPotionEffect(SPEED) == null);
    }

    /**
     * Turns a filter verdict into 1 or 0 so that three verdicts can be joined into a digit string.
     */
    static int b(String f, LivingEntity e) {
        return compileFilter(f).accept(e) ? 1 : 0;
    }

    @Test
    void filters() {
        LivingEntity z = mob(ZOMBIE), w = mob(WOLF), p = join("F", 500, 70, 500);
        // The first three characters of each entry are the expected verdicts for the zombie, the
        // wolf and the player, in that order. For example, 110ZOMBIE or wolf expects zombie and
        // wolf to match but not the player, and shows that names are read without regard to case.
        // In 100WOLF or ZOMBIE and MONSTER the untamed wolf gets 0, and 011not (MONSTER or TAMED)
        // shows it is no MONSTER, so the words combine left to right as (WOLF or ZOMBIE) and
        // MONSTER.
        for (var f : List.of("110ZOMBIE or wolf", "000MONSTER and not ZOMBIE", "000MONSTER ^ ZOMBIE",
                "011not (MONSTER or TAMED)", "110CREATURE & !(PLAYER | TAMED)", "100WOLF or ZOMBIE and MONSTER")) {
            var s = f.substring(3);
            assertEquals(f.substring(0, 3), "" + b(s, z) + b(s, w) + b(s, p), f);
        }
        ((StandInLivingEntity.Animal) w).setTamed(true);
        // Taming the wolf flips its TAMED verdict, so this filter now rejects the wolf it accepted
        // above.
        assertEquals(0, b("not (MONSTER or TAMED)", w));
        // Simplifying must keep verdicts: the tamed wolf still passes through the (ZOMBIE or WOLF)
        // and TAMED branch, and the zombie through the leading ZOMBIE.
        assertTrue(simplify(compileFilter("ZOMBIE or ((ZOMBIE or WOLF) and TAMED)")).accept(w));
        assertTrue(simplify(compileFilter("ZOMBIE or (WOLF or (ZOMBIE and TAMED))")).accept(z));
        assertThrows(IllegalArgumentException.class, () -> compileFilter("FOO"));
        // A term or its negation collapses to the shared TRUE constant and a term and its negation
        // to FALSE. A double negation becomes the bare type, and ZOMBIE or (ZOMBIE and WOLF)
        // becomes ZOMBIE because the and-branch adds nothing.
        assertSame(TRUE, simplify(compileFilter("MONSTER or not MONSTER")));
        assertSame(FALSE, simplify(compileFilter("ZOMBIE and not ZOMBIE")));
        assertEquals(matchType(ZOMBIE), simplify(compileFilter("not (not ZOMBIE)")));
        assertEquals(matchType(ZOMBIE), simplify(compileFilter("ZOMBIE or (ZOMBIE and WOLF)")));
    }

    @Test
    void condition() {
        var h = Placeholder.create();
        // The condition needs a player, permission bp.x and world nether. A zombie in the world
        // named world fails all three, and each reason gets its own line, here starting with one
        // space.
        var c = EntityCondition.parse(new MapSection(Map.of("Filter", "PLAYER", "Permission", "bp.x", "Worlds", List.of("nether"))));
        var r = c.accept(h, mob(ZOMBIE));
        assertFalse(r.isSuccess());
        assertEquals(" §cOnly for players\n §cNeeds the permission bp.x\n §cNot in the world world", r.getReason().getFormattedReason(1));
        // An op player passes the filter and the permission, which leaves only the world reason.
        var p = join("C", 600, 70, 600);
        p.setOp(true);
        assertEquals(" §cNot in the world world", c.accept(h, p).getReason().getFormattedReason(1));
        assertTrue(EntityCondition.parse(new MapSection(Map.of("Permission", "bp.x"))).accept(h, p).isSuccess());
    }

    @Test
    void tiers() throws Exception {
        var f = dataFile("effects.yml").toPath();
        // Injects effect T with only tier 2. Its cost Nope and its effect type NOPE are expected
        // to be dropped, which leaves Level 3, Diamond 1 and a single fly effect.
        Files.writeString(f, Files.readString(f).replace("\nEffects:\n",
                "\nEffects:\n  T:\n    Tiers:\n      2: {Condition: {Permission: guard.fly}, Cost: {Level: 3, Diamond: 1, Nope: 9}, Effects: {a: {Type: NOPE}, b: {Type: FLY}}}\n"));
        api().reload();
        sync();
        var e = api().getEffect("T");
        assertTrue(e.hasTier(2) && !e.hasTier(1) && e.getTier(1) == null);
        var t = e.getTier(2);
        var m = api().getEconomyServiceMap();
        assertEquals(Map.of(m.get("Level"), 3.0, m.get("Diamond"), 1.0), t.getCostList().stream().collect(toMap(Cost::getEconomy, Cost::getAmount)));
        assertEquals(List.of(FlyTierEffect.class), t.getEffectList().stream().map(Object::getClass).toList());
        var d = beacon(300, 70, 300, Material.IRON_BLOCK, 1);
        var p = join("G", 301, 70, 301);
        var a = p.addAttachment(BeaconPlus.getPlugin());
        a.setPermission("guard.fly", true);
        d.getLevel(e).setLevel(2);
        d.getLevel(e).handleChangeSelectedLevel(p, d, 2);
        until(p::getAllowFlight);
        // Revoking and then restoring guard.fly while the tier stays selected must take flight
        // away and give it back.
        a.setPermission("guard.fly", false);
        until(() -> !p.getAllowFlight());
        a.setPermission("guard.fly", true);
        until(p::getAllowFlight);
    }
}
