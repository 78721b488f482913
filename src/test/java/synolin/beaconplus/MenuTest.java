/*
 * Drives the plugin's inventory menus as a player would: right-clicking a beacon, clicking slots
 * and reading display names from the open top inventory. setUp registers ECO as the Vault economy,
 * adds a language xx_xx with only menu.back, narrows the effect row in gui.yml, and cancels
 * upgrade purchases made by a player named Cancel. Each test calls at first to get its own beacon
 * and op player, then checks the menu, names and state after clicks.
 */
package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.IntStream;

import net.milkbowl.vault.economy.Economy;
import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import standin.StandInEconomy;
import standin.StandInItemMeta;
import standin.StandInPlayer;
import synolin.beaconplus.config.MapSection;
import synolin.beaconplus.events.BeaconEffectBuyUpgradeEvent;
import synolin.beaconplus.gui.GUI;
import synolin.beaconplus.gui.GUIHandler;
import synolin.beaconplus.gui.GUIItem;

class MenuTest {
    static final StandInEconomy ECO = new StandInEconomy();
    /**
     * n is static and shared by all test instances, so each call to at picks a new x, while x, d
     * and p belong to the current test.
     */
    static int n;
    int x;
    BeaconData d;
    StandInPlayer p;

    @BeforeAll
    static void setUp() throws Exception {
        Files.writeString(Boot.dataFile("languages/xx_xx.yml").toPath(), "menu: {back: Zurueck}\n");
        var gui = Boot.dataFile("gui.yml").toPath();
        Bukkit.getServicesManager().register(Economy.class, ECO, BeaconPlus.getPlugin(), ServicePriority.Normal);
        // Cuts the U slots in that row from 7 to 3, so the six effects split into two pages of
        // three.
        Files.writeString(gui, Files.readString(gui).replace("#UUUUUUU#", "#UUU#####"));
        Boot.api().reload();
        Boot.sync();
        Bukkit.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void on(BeaconEffectBuyUpgradeEvent e) {
                if (e.getPlayer().getName().equals("Cancel")) e.setCancelled(true);
            }
        }, BeaconPlus.getPlugin());
    }

    void at(String name) {
        // The nth call puts the beacon at x 100 times n, for example 100 and then 200. The player
        // stands at x+1, z 1, beside it.
        x = 100 * ++n;
        d = Boot.beacon(x, 70, 0, Material.IRON_BLOCK, 1);
        p = Boot.join(name, x + 1, 70, 1);
        p.setOp(true);
    }

    void open(StandInPlayer pl) {
        Boot.SERVER.rightClick(pl, Boot.WORLD.getBlockAt(x, 70, 0));
    }

    void click(int s) {
        Boot.SERVER.click(p, s, ClickType.LEFT);
    }

    ItemStack[] items() {
        return p.getOpenInventory().getTopInventory().getContents();
    }

    String name(int s) {
        ItemStack i = items()[s];
        return i == null ? null : ((StandInItemMeta) i.getItemMeta()).getDisplayName();
    }

    List<String> names(int from, int to) {
        return IntStream.range(from, to).mapToObj(this::name).toList();
    }

    int slot(String name) {
        // Returns the first slot whose name contains the text. Objects.toString turns empty slots
        // into the text null instead of failing, and orElseThrow fails the test when nothing
        // matches.
        return IntStream.range(0, items().length).filter(s -> Objects.toString(name(s)).contains(name)).findFirst().orElseThrow();
    }

    GUI gui() {
        return ((GUIHandler) p.getOpenInventory().getTopInventory().getHolder()).getGUI();
    }

    BeaconLevel lvl(String effect) {
        return d.getLevel(Boot.api().getEffect(effect));
    }

    boolean said(String text) {
        return p.messages.stream().anyMatch(m -> m.contains(text));
    }

    @Test
    void beaconMenuAndPages() {
        at("Pager");
        // A non-op player is refused with a message naming beaconplus.menu and gets no plugin
        // menu.
        StandInPlayer q = Boot.join("NoPerm", x, 70, 2);
        open(q);
        assertTrue(q.messages.stream().anyMatch(m -> m.contains("beaconplus.menu")));
        assertFalse(q.getOpenInventory().getTopInventory().getHolder() instanceof GUIHandler);
        open(p);
        assertSame(Boot.api().getBeaconGUI(), gui());
        assertEquals(List.of("§bSpeed", "§dRegeneration", "§fFlight"), names(10, 13));
        // Slot 26 moves to the next page. On the last page it shows a blank name, and clicking it
        // changes nothing; slot 18 goes back.
        assertEquals("§aNext page", name(26));
        click(26);
        assertEquals(List.of("§aFarming", "§eWisdom", "§cProtection"), names(10, 13));
        assertEquals(" ", name(26));
        click(26);
        assertEquals("§aFarming", name(10));
        click(18);
        assertEquals("§bSpeed", name(10));
    }

    @Test
    void buyWithEachEconomy() {
        at("Buyer");
        p.setLevel(8);
        p.getInventory().setItem(0, new ItemStack(Material.DIAMOND, 2));
        p.getInventory().setItem(1, GUIItem.parseItem(new MapSection(Map.of("Material", "DIAMOND", "Amount", 5, "Name", "Lucky")), Placeholder.create()));
        ECO.depositPlayer(p, 100);
        PlayerPoints.getInstance().getAPI().give(p.getUniqueId(), 50);
        BeaconLevel l = lvl("Speed");
        open(p);
        click(slot("Speed"));
        assertSame(Boot.api().getUpgradeGUI(), gui());
        // Slot 10 first buys level 1 from 0. The loop then resets to level 1 and buys level 2 once
        // through each of slots 10, 12, 14 and 16.
        click(10);
        assertEquals(1, l.getLevel());
        for (int s : new int[]{10, 12, 14, 16}) {
            l.setLevel(1);
            click(s);
            assertEquals(2, l.getLevel(), "slot " + s);
        }
        // Together, these purchases spend all 8 experience levels, the two diamonds in slot 0, 100
        // money and 50 points.
        assertEquals(0, p.getLevel());
        assertNull(p.getInventory().getContents()[0]);
        assertEquals(0, ECO.getBalance(p));
        assertEquals(0, PlayerPoints.getInstance().getAPI().look(p.getUniqueId()));
        assertTrue(said("Bought level"));
        // With everything spent, buying again from slots 10 and 12 fails, and the player is told
        // You need.
        l.setLevel(1);
        click(10);
        click(12);
        assertEquals(1, l.getLevel());
        assertTrue(said("You need"));
    }

    @Test
    void buyRefused() {
        at("Cancel");
        p.setLevel(30);
        // Flight is refused because the permission is missing, and the message names it. Speed is
        // refused by the listener for the name Cancel, and the 30 levels stay untouched.
        p.addAttachment(BeaconPlus.getPlugin()).setPermission("beaconplus.effect.flight", false);
        open(p);
        click(slot("Flight"));
        click(10);
        assertEquals(0, lvl("Flight").getLevel());
        assertTrue(said("beaconplus.effect.flight"));
        open(p);
        click(slot("Speed"));
        click(10);
        assertEquals(0, lvl("Speed").getLevel());
        assertEquals(30, p.getLevel());
        assertFalse(said("Bought"));
    }

    @Test
    void toggleActivate() {
        at("Toggler");
        BeaconLevel l = lvl("Speed");
        l.setLevel(1);
        open(p);
        click(slot("Speed"));
        // Slot 5 toggles activation: a left click selects level 1 and Speed appears; a right click
        // selects 0 and Speed goes away.
        assertEquals("§cInactive", name(5));
        click(5);
        assertEquals(1, l.getSelectedLevel());
        Boot.until(() -> p.getPotionEffect(PotionEffectType.SPEED) != null);
        Boot.SERVER.click(p, 5, ClickType.RIGHT);
        assertEquals(0, l.getSelectedLevel());
        Boot.until(() -> p.getPotionEffect(PotionEffectType.SPEED) == null);
    }

    @Test
    void settingsAndLanguage() {
        at("Settler");
        // Sneaking while right-clicking opens the settings menu rather than the beacon menu.
        p.setSneaking(true);
        open(p);
        assertSame(Boot.api().getSettingsGUI(), gui());
        PlayerData pd = Boot.api().getPlayerData(p);
        // Slots 0, 2 and 4 toggle the player's animation, the player's particles and the beacon's
        // particles. Clicking 0 and 4 again turns those two back on.
        click(0);
        click(2);
        click(4);
        assertFalse(pd.isShowAnimation());
        assertFalse(pd.isShowParticle());
        assertFalse(d.isShowParticles());
        click(0);
        click(4);
        assertTrue(pd.isShowAnimation());
        assertTrue(d.isShowParticles());
        click(6);
        assertSame(Boot.api().getLanguageGUI(), gui());
        click(slot("xx_xx"));
        assertEquals("xx_xx", pd.getLanguage().getName());
        // The back button in slot 8 now reads Zurueck, taken from xx_xx.
        assertEquals("§7Zurueck", name(8));
    }

    @Test
    void transition() {
        at("Anim");
        p.setSneaking(true);
        open(p);
        // With animation on, the settings items appear over several ticks: none at first, one to
        // eight after one tick, then all nine. With animation off, all nine show at once.
        assertEquals(0, count());
        Boot.SERVER.tick(1);
        long c = count();
        assertTrue(c > 0 && c < 9, "shown " + c);
        Boot.until(() -> count() == 9);
        Boot.api().getPlayerData(p).setShowAnimation(false);
        open(p);
        assertEquals(9, count());
    }

    long count() {
        return Arrays.stream(items()).filter(Objects::nonNull).count();
    }
}
