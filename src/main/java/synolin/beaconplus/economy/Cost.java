package synolin.beaconplus.economy;

public class Cost {
    private final EconomyService economy;
    private final double amount;

    public Cost(EconomyService economy, double amount) {
        this.economy = economy;
        this.amount = amount;
    }

    public EconomyService getEconomy() {
        return economy;
    }

    public double getAmount() {
        return amount;
    }
}
