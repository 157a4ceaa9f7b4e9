// Stand-in for the Bukkit API (no registry serves it).
package org.bukkit.command;

public interface CommandExecutor {
	/** Returns false when the command was misused, so its usage is sent. */
	boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
