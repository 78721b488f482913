// Stand-in for Bukkit's org.bukkit.permissions.Permissible (BeaconPlus outside a server).
package org.bukkit.permissions;

import org.bukkit.plugin.Plugin;

public interface Permissible {
    boolean hasPermission(String name);
    PermissionAttachment addAttachment(Plugin plugin);
    void removeAttachment(PermissionAttachment attachment);
}
