/*
 * Handles /rename by keeping custom display names in the shared chatchange.name configuration,
 * keyed by account name, and writing it to chatchange.namefile after each change. With no
 * arguments a player clears their own name, with one they set it, and with two a sender with the
 * other permission renames an online player. Each change updates the live display name, constructs
 * a playertabcolor for that player, and then saves.
 */
package me.ds1995.chatchange.commands;

import java.io.IOException;

import me.ds1995.chatchange.chatchange;
import me.ds1995.chatchange.tabcolor.playertabcolor;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class rename implements CommandExecutor{

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("rename")) {

			// Setting the key to null removes the entry, and the display name goes back to the
			// account name.
			if (args.length < 1){
				if (sender instanceof Player){
					if (sender.hasPermission("chatchange.rename")){
						if(chatchange.name.contains(sender.getName())){
							chatchange.name.set(sender.getName(), null);
							((Player) sender).setDisplayName(sender.getName());
							new playertabcolor((Player) sender);
							sender.sendMessage(ChatColor.RED + "Custom name cleared!");
							try {
								chatchange.name.save(chatchange.namefile);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}else{
							sender.sendMessage(ChatColor.RED + "You had no custom display name. Use /rename <name> to create one");
						}
					}
				}else{
					// Non-player senders with no arguments only get the two-argument usage,
					// because the clear and one-argument forms need a Player.
					sender.sendMessage(ChatColor.RED + "/rename <player> <name>");
				}
			}else if (args.length == 1){
				if (sender instanceof Player && sender.hasPermission("chatchange.rename")){
					chatchange.name.set(sender.getName(), args[0]);
					((Player) sender).setDisplayName(args[0]);
					new playertabcolor((Player) sender);
					sender.sendMessage(ChatColor.RED + "Custom name changed!");
					try {
						chatchange.name.save(chatchange.namefile);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}else if (args.length == 2){
				if (sender.hasPermission("chatchange.rename.other")){
					// The stored key is p.getName(), the matched player's real name, not the typed
					// text.
					if (Bukkit.getPlayer(args[0]) != null){
						Player p = Bukkit.getPlayer(args[0]);
						chatchange.name.set(p.getName(), args[1]);
						p.setDisplayName(args[1]);
						new playertabcolor(p);
						sender.sendMessage(ChatColor.RED + "Custom name changed!");
						try {
							chatchange.name.save(chatchange.namefile);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else{
						sender.sendMessage(ChatColor.RED + "Player doesn't exist!");
					}
				}
			}else if (sender.hasPermission("chatchange.rename.other")){
				sender.sendMessage(ChatColor.RED + "Too many arguments. Use /rename <player> <name>");
			}else if (sender.hasPermission("chatchange.rename")){
				sender.sendMessage(ChatColor.RED + "Too many arguments. Use /rename <name>");
			}
		}

		// Always returns true, so Bukkit never prints the plugin.yml usage for /rename.
		return true;
	}

}
