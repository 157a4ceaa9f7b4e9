/*
 * Handles /msg <player> <text> by resolving the first argument to an online player and building
 * two lines, one from "Msg sender" for the sender and one from "Msg target" for the recipient.
 * Both templates take the same placeholders ({player}, {targetplayer}, {message}, {prefix_player},
 * {suffix_player}, {prefix_target}, {suffix_target} and {world}), which are filled in the same
 * order. Configuration.yml is reread on each call, and PermissionsEx supplies prefixes and
 * suffixes when chatchange.plugin marks it as present.
 */
package me.ds1995.chatchange.commands;

import java.io.File;

import me.ds1995.chatchange.chatchange;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class msg implements CommandExecutor {
	public static YamlConfiguration yaml;
	
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {	
		if(cmd.getName().equalsIgnoreCase("msg")) {
			// At least a target and one word are needed; otherwise returning false shows the
			// usage.
			if(args.length > 1) {
				yamlload();
				String player = sender.getName();
				String target = null;
				Player targetp = null;
				String text = null;
				
				for(String m : args) {
					// the first argument names the target player, the rest is the text
					if(m == args[0]) {
						// Returning false after the error also makes Bukkit print the usage line.
						if(Bukkit.getPlayer(args[0]) == null) {
							sender.sendMessage("Player not found!");
							return false;
						} 
						if(!(Bukkit.getPlayer(args[0]).isOnline())) {
							sender.sendMessage("Player not online!");
							return false;
						}
						// Bukkit.getPlayer may match by name prefix, so target takes the matched
						// player's full name for the later lookups.
						target = Bukkit.getPlayer(args[0]).getName();
						targetp = Bukkit.getPlayer(args[0]);
					} else if(text == null) {
						text = m;
					} else {
						text = text + " " + m;
					}
				}
				String message1 = yaml.getString("Msg sender");
				String message2 = yaml.getString("Msg target");
				// & becomes § in the templates before any text goes in, so an & in the sender's
				// message stays literal.
				message1 = character(message1);
				message2 = character(message2);
				if(message1.contains("{player}")) {
					player = character(player);
					// A player sender appears by display name, and the console by its sender name.
					message1 = message1.replace("{player}", sender instanceof Player ? ((Player) sender).getDisplayName() : player);
				}
				if(message1.contains("{targetplayer}")) {
					target = character(target);
					// The recipient is shown by display name, looked up again by its full name.
					message1 = message1.replace("{targetplayer}", Bukkit.getPlayer(target).getDisplayName());
				}
				if(message1.contains("{message}")) {
					message1 = message1.replace("{message}", text);
				}
				if(message1.contains("{prefix_player}")) {
					// E.g. "From {prefix_player}{player}{suffix_player}: {message}" from Alex with
					// prefix "&c[Mod]" and text "hi" becomes "From §c[Mod]Alex: hi".
					message1 = message1.replace("{prefix_player}", prefix(player));
				}
				if(message1.contains("{suffix_player}")) {
					message1 = message1.replace("{suffix_player}", suffix(player));
				}
				if(message1.contains("{prefix_target}")) {
					// Prefix and suffix for the target use its full matched name, not the possibly
					// partial args[0].
					message1 = message1.replace("{prefix_target}", prefix(target));
				}
				if(message1.contains("{suffix_target}")) {
					message1 = message1.replace("{suffix_target}", suffix(target));
				}
				// Both lines use the sender's world through its "worlds.<name>" alias, and a
				// non-player sender gets an empty one.
				if(message1.contains("{world}")) {
					String w = "";
					if(sender instanceof Player) {
						Player p = (Player) sender;
						w = p.getWorld().getName();
						if(yaml.contains("worlds." + w)) {
							w = yaml.getString("worlds." + w);
						} 
					}
					w = character(w);
					message1 = message1.replace("{world}", w);
				}
				if(message2.contains("{player}")) {
					player = character(player);
					message2 = message2.replace("{player}", sender instanceof Player ? ((Player) sender).getDisplayName() : player);
				}
				if(message2.contains("{targetplayer}")) {
					target = character(target);
					message2 = message2.replace("{targetplayer}", Bukkit.getPlayer(target).getDisplayName());
				}
				if(message2.contains("{message}")) {
					message2 = message2.replace("{message}", text);
				}
				if(message2.contains("{prefix_player}")) {
					message2 = message2.replace("{prefix_player}", prefix(player));
				}
				if(message2.contains("{suffix_player}")) {
					message2 = message2.replace("{suffix_player}", suffix(player));
				}
				if(message2.contains("{prefix_target}")) {
					message2 = message2.replace("{prefix_target}", prefix(target));
				}
				if(message2.contains("{suffix_target}")) {
					message2 = message2.replace("{suffix_target}", suffix(target));
				}
				if(message2.contains("{world}")) {
					String w = "";
					if(sender instanceof Player) {
						Player p = (Player) sender;
						w = p.getWorld().getName();
						if(yaml.contains("worlds." + w)) {
							w = yaml.getString("worlds." + w);
						}
					}
					w = character(w);
					message2 = message2.replace("{world}", w);
				}
				// The recipient gets its line first, then the sender gets the confirmation.
				targetp.sendMessage(message2);
				sender.sendMessage(message1);
				return true;
			}
			return false;
		}
		return true;
	}
	
	private void yamlload() {
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}

	/**
	 * The user's own suffix comes first; if it is empty, the last group in getGroups() with a
	 * non-empty suffix is used.
	 */
	private String suffix(String player) {
		String suffix = "";
		if(chatchange.plugin.contains("Pex")) {
			suffix = PermissionsEx.getPermissionManager().getUser(player).getSuffix();
			if(suffix.isEmpty()) {
				for(PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups()) {
					String suffix2 = pg.getSuffix();
					if(!suffix2.isEmpty()) {
						suffix = suffix2;
					}
				}
			}
		}
		if(!suffix.isEmpty() && suffix.contains("&")) {
			suffix = suffix.replace("&", "§");
		}
		return suffix;
	}

	/**
	 * Same lookup as suffix: the user's own prefix, otherwise the last non-empty group prefix.
	 */
	private String prefix(String player) {
		String prefix = "";
		if(chatchange.plugin.equalsIgnoreCase("Pex")) {
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			if(prefix.isEmpty()) {
				for(PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups()) {
					String prefix2 = pg.getPrefix();
					if(!prefix2.isEmpty()) {
						prefix = prefix2;
					}
				}
			}
		}
		if(!prefix.isEmpty() && prefix.contains("&")) {			
			prefix = prefix.replace("&", "§");
		}
		return prefix;
	}

	private String character(String msg) {
		msg = msg.replace("&", "§");
		return msg;
	}

}
