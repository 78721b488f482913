/*
 * Range is power raised to exponent/100, clamped to [min, max]; an exponent of 60 and power 50
 * give about 10.46.
 */
package synolin.beaconplus.range;

public record ExponentialRange(double exponent, double min, double max) implements Range {
    @Override
    public double getRange(double power) {
        return Math.max(min, Math.min(max, Math.pow(power, exponent / 100)));
    }
}
