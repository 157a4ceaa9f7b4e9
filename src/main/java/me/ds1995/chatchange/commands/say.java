/*
 * Handles /say by reloading Configuration.yml on every call, filling its "Say" template and
 * broadcasting the result to the whole server. The template may hold {player}, {message},
 * {prefix}, {suffix} and {world}. Prefixes and suffixes come from PermissionsEx when
 * chatchange.plugin names it. Every & in the template and in looked-up values becomes the § colour
 * marker.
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

public class say implements CommandExecutor{
	/**
	 * Replaced by yamlload at the start of each command, so edits to the file apply on the next
	 * /say.
	 */
	public static YamlConfiguration yaml;
	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("say")) {

			if (args.length > 0){

				yamlload();

				String player = sender.getName();
				String msg = null;
				// Joins the arguments with single spaces, e.g. {"hi","all"} gives "hi all"; msg is
				// never null after this because args is non-empty.
				for(String m : args){
					if (msg == null){
						msg = m; 
					}else{
						msg = msg + " " + m;
					}
				}

				String message = yaml.getString("Say");

				// Only the template is colour-converted, so an & typed in the message itself stays
				// literal.
				message  = character(message);

				if (message.contains("{player}")){			
					player  = character(player);
					// Players get their display name, which /rename may have set; other senders
					// get their sender name.
					message = message.replace("{player}", sender instanceof Player ? ((Player) sender).getDisplayName() : player);
				}
				if (message.contains("{message}")){
					message = message.replace("{message}", msg);
				}
				if(message.contains("{prefix}")){
					message = message.replace("{prefix}", prefix(player));
				}
				if(message.contains("{suffix}")){
					message = message.replace("{suffix}", suffix(player));
				}

				if(message.contains("{world}")){
					String w = "";	
					if (sender instanceof Player){
						Player p = (Player) sender;
						w = p.getWorld().getName();
						// A worlds.<name> entry turns the raw world name into its configured
						// alias; non-player senders leave w empty, so {world} is erased.
						if(yaml.contains("worlds." + w)){
							w = yaml.getString("worlds." + w);
						}                    	                    	
					}
					w = character(w);
					message = message.replace("{world}", w);
				}

				Bukkit.broadcastMessage(message);

				return true;
			}

			// Returning false with no arguments makes Bukkit show the command's usage.
			return false;
		}

		return true;
	}

	/**
	 * Takes the user's own suffix, and if that is empty keeps the last non-empty group suffix,
	 * e.g. groups with "", "&a", "&b" give "§b". Returns "" unless chatchange.plugin contains
	 * "Pex".
	 */
	private String suffix(String player) {

		String suffix = "";

		if (chatchange.plugin.contains("Pex")){
			suffix = PermissionsEx.getPermissionManager().getUser(player).getSuffix();
			if (suffix.isEmpty()){
				for (PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups()){
					String suffix2 = pg.getSuffix();
					if (!suffix2.isEmpty()){
						suffix = suffix2;
					}
				}
			}
		}

		if (!suffix.isEmpty() && suffix.contains("&")){
			suffix = suffix.replace("&", "§");
		}

		return suffix;
	}

	/**
	 * Same lookup as suffix for prefixes, except the plugin check is a case-insensitive equality
	 * with "Pex" rather than a substring test.
	 */
	private String prefix(String player) {

		String prefix = "";

		if (chatchange.plugin.equalsIgnoreCase("Pex")){
			prefix = PermissionsEx.getPermissionManager().getUser(player).getPrefix();
			if (prefix.isEmpty()){
				for (PermissionGroup pg : PermissionsEx.getPermissionManager().getUser(player).getGroups()){
					String prefix2 = pg.getPrefix();
					if (!prefix2.isEmpty()){
						prefix = prefix2;
					}
				}
			}
		}

		if (!prefix.isEmpty() && prefix.contains("&")){
			prefix = prefix.replace("&", "§");
		}

		return prefix;
	}

	/**
	 * The path is relative to the server's working directory.
	 */
	private void yamlload(){
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
	}


	/**
	 * Turns every & into §, e.g. "&cHi" becomes "§cHi".
	 */
	private String character(String msg){
		msg = msg.replace("&", "§");
		return msg;
	}

}
