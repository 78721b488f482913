/*
 * Covers plugin plumbing outside beacons: config version upgrades, per-player languages, nested
 * Section maps, placeholder expansion, the filter tokenizer and list paging. Tests that edit data
 * files go through write, which saves the file, reloads the API and syncs.
 */
package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import java.io.StringReader;
import java.nio.file.Files;
import java.util.*;

import org.bukkit.Material;
import org.junit.jupiter.api.Test;

import synolin.beaconplus.config.*;

class CoreTest {
    static void write(String f, String s) throws Exception {
        Files.writeString(Boot.dataFile(f).toPath(), s);
        Boot.api().reload();
        Boot.sync();
    }

    /**
     * Reads the alias for the world named world straight from the file on disk, not from the
     * loaded API.
     */
    static String alias(String f) throws Exception {
        return Section.readToMap(Boot.dataFile(f)).getString("World Alias.world").get();
    }

    @Test
    void configUpdate() throws Exception {
        // m is fetched once, before both reloads, and still shows the new aliases after them. So
        // the API keeps updating this same map.
        var m = Boot.api().getWorldAliasMap();
        // a opens with the quote that closes the version value, so the two writes differ only in
        // version 1 versus 0.
        var a = "'\nWorld Alias: {world: Home}";
        write("config.yml", "Configuration Version: '1" + a);
        assertEquals("Home", m.get("world"));
        // With version 0, the old file is kept as 0-config.yml holding Home, and config.yml gets
        // the default alias Overworld.
        write("config.yml", "Configuration Version: '0" + a);
        assertEquals("Overworld", m.get("world"));
        assertEquals("Home", alias("0-config.yml"));
        assertEquals("Overworld", alias("config.yml"));
    }

    @Test
    void languages() throws Exception {
        Files.writeString(Boot.dataFile("languages/de_de.yml").toPath(), "reloaded: Neu");
        Files.writeString(Boot.dataFile("languages/fr_fr.yml").toPath(), "reloaded: Salut {player}");
        write("config.yml", Files.readString(Boot.dataFile("config.yml").toPath()).replace("en_us", "de_de"));
        // Stores fr_fr under the name-based offline UUID for Jo. Jo is then expected to read
        // French, while callers with no player get the server default de_de.
        Boot.api().getDataStorage().writePlayerData(UUID.nameUUIDFromBytes("OfflinePlayer:Jo".getBytes()), "Language: fr_fr".getBytes());
        assertEquals("Neu", Placeholder.create().replace("{language.reloaded}"));
        var ph = Placeholder.create().putContent(Placeholder.PLAYER, Boot.join("Jo", 0, 70, 0));
        assertEquals("Salut Jo", ph.replace("{language.reloaded}"));
        assertEquals("§aon players ZOMBIE", ph.replace("{language.menu.enabled} {language.filter.OTHER.PLAYER} {language.filter.OTHER.ZOMBIE}"));
    }

    @Test
    void section() {
        var s = new MapSection(Map.of("A b", Map.of("C d", 2.0, "L", List.of(Map.of("k", 1L)))));
        assertEquals(2, s.getInteger("A b.C d").get());
        assertEquals(1.0, s.getList("A b.L").get().getMap(0).get().getDouble("k").get());
        assertTrue(s.getInteger("A b.L").isEmpty());
        s.set("X y.Z", 'c');
        assertEquals('c', s.getCharacter("X y.Z").get());
        assertEquals(s.toString(), Section.parseToMap(new StringReader(Section.toString(s))).toString());
        s.set("X y.Z", null);
        assertEquals("{}", s.getMap("X y").get().toString());
        assertEquals(Optional.empty(), new MapSection(Map.of("P", "total_power")).getEnum("P", PowerSourceMode.class));
    }

    @Test
    void placeholder() {
        var b = Boot.beacon(40, 70, 40, Material.IRON_BLOCK, 1);
        var l = b.getLevel(Boot.api().getEffect("Speed"));
        l.setLevel(2);
        var ph = Placeholder.create().putContent(Placeholder.BEACON, b).putContent(Placeholder.BEACON_EFFECT, l.getEffect())
                .putContent(Placeholder.BEACON_LEVEL, l).putContent(Placeholder.PAGE, 0).put("x", p -> "&1");
        // Level 2 prints as 2 but the selected level as 0, and page 0 prints as 1. The custom x
        // value &1 becomes §1, while the unset {player} and &z stay as written.
        assertEquals("§bSpeed Overworld 40 70 2 0 1 §1 {player} &z", ph.replace("{effect} {beacon_world} {beacon_x} {beacon_y} {level} {selected_level} {page} {x} {player} &z"));
    }

    @Test
    void tokenizer() {
        // eatWord with true matches NOT regardless of case and returns not. eatGroup returns the
        // text inside balanced parentheses, and null when the next character does not open one.
        var t = new StringTokenizer("NOT(a_1 or (b)) andx");
        assertEquals("not", t.eatWord("not", true));
        assertEquals("a_1 or (b)", t.eatGroup().toString());
        assertNull(t.eatGroup());
        t.eatWhitespace();
        // and is not eaten from andx because the word continues past it.
        assertNull(t.eatWord("and", true));
        assertEquals("andx", t.eatWord().toString());
        assertNull(new StringTokenizer("(a").eatGroup());
        assertNull(new StringTokenizer("&").eatWord());
    }

    @Test
    void selectPage() {
        var l = List.of(1, 2, 3, 4, 5);
        // Pages start at 0: page 1 of size 3 covers indexes 3 and 4, while page 2 and page -1 give
        // empty lists.
        assertEquals(List.of(4, 5), Util.selectPage(l, 1, 3));
        assertEquals(List.of(), Util.selectPage(l, 2, 3));
        assertEquals(List.of(), Util.selectPage(l, -1, 3));
    }
}
