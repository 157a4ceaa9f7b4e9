// Stand-in for the Bukkit API (no registry serves it): the static server calls ChatChange makes,
// answered by the stand-in host.
package org.bukkit;

import java.util.Collection;

import host.Server;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
	public static PluginManager getPluginManager() {
		return Server.plugins;
	}

	/** The online player of that whole name, else the first whose name starts with it; case is ignored. */
	public static Player getPlayer(String name) {
		Player player = Server.players.get(name.toLowerCase());
		if (player == null) {
			for (Player online : Server.players.values()) {
				if (online.getName().toLowerCase().startsWith(name.toLowerCase())) {
					return online;
				}
			}
		}
		return player;
	}

	public static Collection<Player> getOnlinePlayers() {
		return Server.players.values();
	}

	public static void broadcastMessage(String message) {
		Server.out.println("[broadcast] " + message);
	}
}
