// Stand-in for PermissionsEx (no registry serves it): a user or group entry of permissions.yml.
package ru.tehkode.permissions;

import org.bukkit.configuration.file.YamlConfiguration;

public class PermissionEntity {
	protected final YamlConfiguration permissions;
	protected final String path;

	public PermissionEntity(YamlConfiguration permissions, String path) {
		this.permissions = permissions;
		this.path = path;
	}

	public String getPrefix() {
		return option("prefix");
	}

	public String getSuffix() {
		return option("suffix");
	}

	private String option(String key) {
		String value = permissions.getString(path + "." + key);
		return value == null ? "" : value;
	}
}
