/*
 * Handles /tell <player> <message...> by reloading Configuration.yml, building one message from
 * the "Tell sender" template and one from "Tell target", and sending each to its side. Both
 * templates accept {player}, {targetplayer}, {message}, {prefix_player}, {suffix_player},
 * {prefix_target}, {suffix_target} and {world}, filled the same way in both passes. Prefix, suffix
 * and colour helpers match those used by /say. An unknown or offline target stops the command
 * before anything is sent.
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

public class tell implements CommandExecutor {
	/**
	 * Replaced by yamlload at the start of each command, so file edits apply on the next /tell.
	 */
	public static YamlConfiguration yaml;

	public boolean onCommand(CommandSender sender, Command cmd, String label,
			String[] args) {

		if (cmd.getName().equalsIgnoreCase("tell")) {

			// Needs a target plus at least one word; fewer arguments return false so Bukkit prints
			// usage.
			if (args.length > 1){

				yamlload();

				String player = sender.getName();
				String target = null;
				Player targetp = null;
				String msg = null;
				for(String m : args){
					// The identity check against args[0] picks out the first element as the target
					// name, and the remaining elements are joined with single spaces into msg.
					if (m == args[0]){
						if (Bukkit.getPlayer(args[0]) == null){
							sender.sendMessage("Player not found!");
							// Returning false here also makes Bukkit print usage after the error
							// text.
							return false;
						}
						if (!Bukkit.getPlayer(args[0]).isOnline()){
							sender.sendMessage("Player not online!");
							return false;
						}
						// target holds the matched player's real name, which is used for the later
						// display-name, prefix and suffix lookups.
						target = Bukkit.getPlayer(args[0]).getName();
						targetp = Bukkit.getPlayer(args[0]);
					}else if (msg == null){
						msg = m; 
					}else{
						msg = msg + " " + m;
					}
				}

				// Both templates are colour-converted before any substitution, so an & typed in
				// the message stays literal.
				String message1 = yaml.getString("Tell sender");
				String message2 = yaml.getString("Tell target");

				message1  = character(message1);
				message2  = character(message2);

				//Sender

				if (message1.contains("{player}")){			
					player  = character(player);
					message1 = message1.replace("{player}", sender instanceof Player ? ((Player) sender).getDisplayName() : player);
				}
				if (message1.contains("{targetplayer}")){			
					// From here on, target has had & turned into §, and that converted string is
					// what the target prefix and suffix lookups receive.
					target  = character(target);
					message1 = message1.replace("{targetplayer}", Bukkit.getPlayer(target).getDisplayName());
				}
				if (message1.contains("{message}")){
					message1 = message1.replace("{message}", msg);
				}
				// Each placeholder present triggers its own PermissionsEx lookup, so a template
				// with all four makes four separate queries.
				if(message1.contains("{prefix_player}")){
					message1 = message1.replace("{prefix_player}", prefix(player));
				}
				if(message1.contains("{suffix_player}")){
					message1 = message1.replace("{suffix_player}", suffix(player));
				}
				if(message1.contains("{prefix_target}")){
					message1 = message1.replace("{prefix_target}", prefix(target));
				}
				if(message1.contains("{suffix_target}")){
					message1 = message1.replace("{suffix_target}", suffix(target));
				}
				// Both copies map the sender's world through "worlds.<name>".
				if(message1.contains("{world}")){
					String w = "";	
					if (sender instanceof Player){
						Player p = (Player) sender;
						w = p.getWorld().getName();                    	                    	
						if(yaml.contains("worlds." + w)){
							w = yaml.getString("worlds." + w);
						}
					}
					w = character(w);
					message1 = message1.replace("{world}", w);
				}

				//Target

				if (message2.contains("{player}")){			
					player  = character(player);
					message2 = message2.replace("{player}", sender instanceof Player ? ((Player) sender).getDisplayName() : player);
				}
				if (message2.contains("{targetplayer}")){			
					target  = character(target);
					message2 = message2.replace("{targetplayer}", Bukkit.getPlayer(target).getDisplayName());
				}
				if (message2.contains("{message}")){
					message2 = message2.replace("{message}", msg);
				}
				if(message2.contains("{prefix_player}")){
					message2 = message2.replace("{prefix_player}", prefix(player));
				}
				if(message2.contains("{suffix_player}")){
					message2 = message2.replace("{suffix_player}", suffix(player));
				}
				if(message2.contains("{prefix_target}")){
					message2 = message2.replace("{prefix_target}", prefix(target));
				}
				if(message2.contains("{suffix_target}")){
					message2 = message2.replace("{suffix_target}", suffix(target));
				}

				if(message2.contains("{world}")){
					String w = "";	
					if (sender instanceof Player){
						Player p = (Player) sender;
						w = p.getWorld().getName();	
						if(yaml.contains("worlds." + w)){
							w = yaml.getString("worlds." + w);
						}                    	                    	
					}
					w = character(w);
					message2 = message2.replace("{world}", w);
				}
				
				// The target receives its copy before the sender sees theirs.
				targetp.sendMessage(message2);
				sender.sendMessage(message1);
				return true;
			}
			return false;
		}
		// Commands other than tell fall through here and return true with no action.
		return true;
	}

	/**
	 * The path is relative to the server's working directory.
	 */
	private void yamlload(){
		File file = new File("plugins/ChatChange/Configuration.yml");
		yaml = YamlConfiguration.loadConfiguration(file);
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
	 * Same lookup as suffix for prefixes, but enabled only when chatchange.plugin equals "Pex",
	 * ignoring case.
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
	 * Turns every & into §, e.g. "&cHi" becomes "§cHi".
	 */
	private String character(String msg){
		msg = msg.replace("&", "§");
		return msg;
	}
}
