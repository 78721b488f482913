package synolin.beaconplus.condition;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;

import synolin.beaconplus.Placeholder;
import synolin.beaconplus.config.MapSection;

public record EntityCondition(EntityFilter filter, String permission, List<?> worlds) {
    public static final EntityCondition ALWAYS = new EntityCondition(null, null, null);

    public static EntityCondition parse(MapSection section) {
        if (section == null) return null;
        return new EntityCondition(
                section.getString("Filter").map(filter -> EntityFilter.simplify(EntityFilter.compileFilter(filter))).orElse(null),
                section.getString("Permission").orElse(null),
                section.getList("Worlds").orElse(null));
    }

    public Result accept(Placeholder placeholder, LivingEntity entity) {
        List<String> lines = new ArrayList<>();
        if (filter != null && !filter.accept(entity)) {
            lines.add(text(placeholder, "filter", placeholder.replace(EntityFilter.toString(filter))));
        }
        if (permission != null && !(entity instanceof Player && ((Player) entity).hasPermission(permission))) {
            lines.add(text(placeholder, "permission", permission));
        }
        if (worlds != null && !worlds.contains(entity.getWorld().getName())) {
            lines.add(text(placeholder, "world", entity.getWorld().getName()));
        }
        return new Result(new Reason(lines));
    }

    private static String text(Placeholder placeholder, String name, String value) {
        return placeholder.clone().put(name, p -> value).replace("{language.condition." + name + "}");
    }

    public record Result(Reason reason) {
        public boolean isSuccess() {
            return reason.lines.isEmpty();
        }

        public Reason getReason() {
            return reason;
        }
    }

    public record Reason(List<String> lines) {
        public String getFormattedReason(int indent) {
            String prefix = " ".repeat(indent);
            return lines.stream().map(line -> prefix + line).collect(Collectors.joining("\n"));
        }
    }
}
