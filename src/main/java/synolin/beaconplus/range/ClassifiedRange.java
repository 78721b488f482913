/*
 * Looks up a stepped range: the class with the highest power threshold at or below the given power
 * supplies the range.
 */
package synolin.beaconplus.range;

import java.util.Comparator;
import java.util.List;

public record ClassifiedRange(List<RangeClass> classes) implements Range {
    public record RangeClass(int power, double range) {
    }

    @Override
    public double getRange(double power) {
        // With classes (0, 5) and (50, 20), power 49 gives 5 and power 50 gives 20; power below
        // every threshold, or an empty list, gives 0.
        return classes.stream().filter(rangeClass -> rangeClass.power <= power)
                .max(Comparator.comparingInt(RangeClass::power)).map(RangeClass::range).orElse(0D);
    }
}
