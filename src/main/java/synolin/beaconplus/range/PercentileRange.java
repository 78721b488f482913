/*
 * Range is percentage percent of the power, clamped to [min, max]; at 50 percent, power 300 gives
 * 150, which a max of 100 cuts to 100.
 */
package synolin.beaconplus.range;

public record PercentileRange(double percentage, double min, double max) implements Range {
    @Override
    public double getRange(double power) {
        return Math.max(min, Math.min(max, power * percentage / 100));
    }
}
