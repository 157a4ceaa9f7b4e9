// Stand-in for PermissionsEx (no registry serves it): a user and the groups it is listed in.
package ru.tehkode.permissions;

import java.util.Arrays;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionUser extends PermissionEntity {
	public PermissionUser(YamlConfiguration permissions, String name) {
		super(permissions, "users." + name);
	}

	public String[] getGroupsNames() {
		Object groups = permissions.get(path + ".group");
		return groups instanceof List ? ((List<?>) groups).stream().map(String::valueOf).toArray(String[]::new) : new String[0];
	}

	public PermissionGroup[] getGroups() {
		return Arrays.stream(getGroupsNames()).map(name -> new PermissionGroup(permissions, name)).toArray(PermissionGroup[]::new);
	}
}
