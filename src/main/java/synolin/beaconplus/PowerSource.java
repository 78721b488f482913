package synolin.beaconplus;

import org.bukkit.Material;

public class PowerSource {
    private final Material material;
    private final double power;

    public PowerSource(Material material, double power) {
        this.material = material;
        this.power = power;
    }

    public Material getMaterial() {
        return material;
    }

    public double getPower() {
        return power;
    }

    public Data create(int amount) {
        return new Data(amount);
    }

    public class Data {
        private int amount;

        private Data(int amount) {
            this.amount = amount;
        }

        public PowerSource getPowerSource() {
            return PowerSource.this;
        }

        public int getAmount() {
            return amount;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }
    }
}
