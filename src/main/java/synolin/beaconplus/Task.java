package synolin.beaconplus;

import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public abstract class Task implements Runnable {
    private ScheduledFuture<?> future;

    public void schedule(long delay, long period, TimeUnit unit) {
        future = BeaconAPI.getAPI().scheduleAtFixedRate(this, delay, period, unit);
    }

    public void cancel() {
        if (future != null) {
            future.cancel(false);
        }
    }
}
