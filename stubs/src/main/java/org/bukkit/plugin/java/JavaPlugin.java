// Stand-in for the Bukkit API (no registry serves it): the base of a plug-in's main class.
package org.bukkit.plugin.java;

import java.util.logging.Logger;

import host.Server;

import org.bukkit.command.PluginCommand;

public abstract class JavaPlugin {
	public void onEnable() {
	}

	/** A command that some plugin.yml declares, else null. */
	public PluginCommand getCommand(String name) {
		return Server.commands.get(name.toLowerCase());
	}

	public Logger getLogger() {
		return Logger.getLogger(getClass().getSimpleName());
	}
}
