// Stand-in for PermissionsEx (no registry serves it).
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionGroup extends PermissionEntity {
	public PermissionGroup(YamlConfiguration permissions, String name) {
		super(permissions, "groups." + name);
	}
}
