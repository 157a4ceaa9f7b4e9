/*
 * Handles /me by joining the arguments into one string, filling the "Me" template from
 * Configuration.yml and broadcasting the result to every player. The configuration is read from
 * disk on each call, so edits to it apply without a reload. & in the template becomes a § colour
 * code before the text is inserted, so an & that the player types stays literal. Prefix and suffix
 * come from PermissionsEx, user first and then groups, when chatchange.plugin marks it as present.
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

public class me implements CommandExecutor {
	public static YamlConfiguration yaml;

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if(cmd.getName().equalsIgnoreCase("me")) {
			// With no arguments it returns false, which makes Bukkit show the command's usage.
			if(args.length > 0) {
				yamlload();
				
				String player = sender.getName();
				String msg = null;
				
				// Arguments are joined with single spaces, e.g. ["waves","hello"] gives "waves
				// hello".
				for(String m : args) {
					if(msg == null) {
						msg = m;
					} else {
						msg = msg + " " + m;
					}
				}
				String message = yaml.getString("Me");
				message = character(message);
				if(message.contains("{player}")) {
					player = character(player);
					// A player is shown by display name, and a console sender by its sender name.
					message = message.replace("{player}", sender instanceof Player ? ((Player) sender).getDisplayName() : player);
				}
				if(message.contains("{message}")) {
					message = message.replace("{message}", msg);
				}
				if(message.contains("{prefix}")) {
					message = message.replace("{prefix}", prefix(player));
				}
				if(message.contains("{suffix}")) {
					message = message.replace("{suffix}", suffix(player));
				}
				// A "worlds.<world name>" entry replaces the real world name; a non-player sender
				// gets an empty string.
				if(message.contains("{world}")) {
					String w = "";
					if(sender instanceof Player) {
						Player p = (Player) sender;
						w = p.getWorld().getName();
						if(yaml.contains("worlds." + w)) {
							w = yaml.getString("worlds." + w);
						} 
					}
					w = character(w);
					message = message.replace("{world}", w);
				}
				
				Bukkit.broadcastMessage(message);
				return true;
			}
			return false;
		}
		return true;
	}
	
	/**
	 * The user's own suffix wins. If it is empty, the last group in getGroups() that has a
	 * non-empty suffix is used. E.g. groups with "" and "&7" give "§7".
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
		if(!suffix.isEmpty()) {
			if(suffix.contains("&")) {
				suffix = suffix.replace("&", "§");
			}
		} 
		return suffix;
	}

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
		if(!prefix.isEmpty()) {			
			if(prefix.contains("&")) {
				prefix = prefix.replace("&", "§");
			}
		}
		return prefix;
	}
	
	/**
	 * Reads Configuration.yml again on every command.
	 */
	private void yamlload() {
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}
	
	private String character(String msg) {
		msg = msg.replace("&", "§");
		return msg;
	}

	
}
