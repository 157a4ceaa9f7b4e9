// Stand-in for the Bukkit API (no registry serves it): an event of one player, with the line it
// carries (the join or quit message, or the chat text).
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerEvent {
	private final Player player;
	protected String message;

	public PlayerEvent(Player player, String message) {
		this.player = player;
		this.message = message;
	}

	public Player getPlayer() {
		return player;
	}
}
