package me.ds1995.chatchange.commands;

import me.ds1995.chatchange.chatchange;
import me.ds1995.chatchange.tabcolor.tabcolor;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Handles /chatchange reload: reads the three configuration files again and re-applies the tab
 * colours of every online player.
 */
public class reload implements CommandExecutor{
	private chatchange plugin;

	public reload(chatchange plugin){
		this.plugin = plugin;
	}

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("chatchange")) {

			// Anything but "reload" from a holder of chatchange.reload returns false, so the
			// usage is shown.
			if (args.length == 1 && args[0].equalsIgnoreCase("reload") && sender.hasPermission("chatchange.reload")){
				plugin.config();
				new tabcolor();
				sender.sendMessage(ChatColor.RED + "Configuration reloaded!");
				return true;
			}
			return false;
		}
		return true;
	}

}
