package synolin.beaconplus;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class SmokeTest {
    @Test
    void speedGiven() {
        BeaconData data = Boot.beacon(0, 70, 0, Material.IRON_BLOCK, 1);
        var player = Boot.join("Alex", 1, 70, 1);
        data.getLevel(Boot.api().getEffect("Speed")).setLevel(1);
        data.getLevel(Boot.api().getEffect("Speed")).handleChangeSelectedLevel(player, data, 1);
        Boot.until(() -> player.getPotionEffect(PotionEffectType.SPEED) != null);
        assertTrue(data.getRange() > 0);
    }
}
