// Stand-in for Bukkit's org.bukkit.permissions.PermissionAttachment (BeaconPlus outside a server).
package org.bukkit.permissions;

import java.util.*;
import org.bukkit.plugin.Plugin;

public class PermissionAttachment {
    private final Permissible permissible;
    private final Map<String, Boolean> permissions = new LinkedHashMap<>();

    public PermissionAttachment(Plugin plugin, Permissible permissible) {
        this.permissible = permissible;
    }

    public Map<String, Boolean> getPermissions() { return new LinkedHashMap<>(permissions); }
    /**
     * Unlike Bukkit, the permissible's permissions are not recalculated after the change.
     */
    public void setPermission(String name, boolean value) { permissions.put(name.toLowerCase(Locale.ROOT), value); }

    public boolean remove() {
        permissible.removeAttachment(this);
        return true;
    }
}
