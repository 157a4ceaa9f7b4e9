// Stand-in for the Bukkit API (no registry serves it): a player of the stand-in host.
package org.bukkit.entity;

import host.Server;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

public class Player implements CommandSender {
	private final String name;
	private final World world;
	private String displayName;
	private String playerListName;

	public Player(String name, World world) {
		this.name = name;
		this.world = world;
		displayName = name;
		playerListName = name;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getPlayerListName() {
		return playerListName;
	}

	public void setPlayerListName(String playerListName) {
		this.playerListName = playerListName;
	}

	public World getWorld() {
		return world;
	}

	public boolean isOnline() {
		return Server.players.get(name.toLowerCase()) == this;
	}

	/** Operators hold every permission, other players none. */
	public boolean hasPermission(String permission) {
		// The permission name is ignored here, unlike Bukkit, where plugin.yml defaults can grant
		// permissions to players who are not operators.
		return Server.ops.contains(name.toLowerCase());
	}

	public void sendMessage(String message) {
		Server.out.println("[to " + name + "] " + message);
	}
}
