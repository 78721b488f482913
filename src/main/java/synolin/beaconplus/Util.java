package synolin.beaconplus;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.Callable;

import org.bukkit.Bukkit;
import org.bukkit.Location;

public final class Util {
    public static Optional<Class<?>> getClass(String name) {
        try {
            return Optional.of(Class.forName(name));
        } catch (ClassNotFoundException e) {
            return Optional.empty();
        }
    }

    public static void sync(Runnable runnable) {
        if (Bukkit.isPrimaryThread() || !BeaconPlus.getPlugin().isEnabled()) {
            runnable.run();
        } else {
            Bukkit.getScheduler().runTask(BeaconPlus.getPlugin(), runnable);
        }
    }

    public static <T> List<T> selectPage(List<T> list, int page, int perPage) {
        int from = page * perPage;
        return page < 0 || from >= list.size() ? List.of() : List.copyOf(list.subList(from, Math.min(from + perPage, list.size())));
    }

    public static <T> T runtimeSuppress(Callable<T> callable, String message) {
        try {
            return callable.call();
        } catch (Exception e) {
            throw new RuntimeException(message, e);
        }
    }

    public static double distance(Location a, Location b) {
        return Math.hypot(distance2D(a, b), a.getY() - b.getY());
    }

    public static double distance2D(Location a, Location b) {
        return Math.hypot(a.getX() - b.getX(), a.getZ() - b.getZ());
    }

    public static double sin(double degrees) {
        return Math.sin(Math.toRadians(degrees));
    }

    public static double cos(double degrees) {
        return Math.cos(Math.toRadians(degrees));
    }
}
