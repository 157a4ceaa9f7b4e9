// Stand-in for the PermissionsEx plug-in (no registry serves it): users and groups, with their
// prefixes and suffixes, read from plugins/PermissionsEx/permissions.yml.
package ru.tehkode.permissions.bukkit;

import java.io.File;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.tehkode.permissions.PermissionManager;

public class PermissionsEx extends JavaPlugin {
	private static PermissionManager manager;

	public PermissionsEx(File permissions) {
		manager = new PermissionManager(YamlConfiguration.loadConfiguration(permissions));
	}

	public static PermissionManager getPermissionManager() {
		return manager;
	}
}
