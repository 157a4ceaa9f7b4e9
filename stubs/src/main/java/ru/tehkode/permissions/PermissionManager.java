// Stand-in for PermissionsEx (no registry serves it). A user not in the file has no groups and an
// empty prefix and suffix.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

public class PermissionManager {
	private final YamlConfiguration permissions;

	public PermissionManager(YamlConfiguration permissions) {
		this.permissions = permissions;
	}

	public PermissionUser getUser(String name) {
		return new PermissionUser(permissions, name);
	}

	public PermissionUser getUser(Player player) {
		return getUser(player.getName());
	}
}
