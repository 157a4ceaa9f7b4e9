/*
 * Rewrites join, quit and chat lines from templates in Configuration.yml, which is reread on every
 * event. On join, the display name from chatchange.name is applied before the message is built so
 * {player} shows it, and then a playertabcolor is created for the player. Join and quit fill
 * suffix, prefix, player and world, and then convert every & in the finished line to §. Chat
 * builds the format in the static msgo through chatchange, chatprefix and chatsuffix, in that
 * order, before handing it to the event.
 */
package me.ds1995.chatchange;

import java.io.File;

import me.ds1995.chatchange.tabcolor.playertabcolor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

import ru.tehkode.permissions.PermissionGroup;
import ru.tehkode.permissions.bukkit.PermissionsEx;

public class listen implements Listener{
	/**
	 * Replaced by yamlload() at the start of every handler.
	 */
	public static YamlConfiguration yaml;
	/**
	 * Chat format under construction. chatchange sets it, then chatprefix and chatsuffix fill it
	 * in, and onAsyncPlayerChat reads it. Chat events run on several threads at once, so
	 * onAsyncPlayerChat builds one format at a time.
	 */
	private static String msgo;
	
	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event) {
		String player = event.getPlayer().getName();
		yamlload();
		String message = yaml.getString("Quit");
		message = joinchat(player, message);
		message = character(message);
		event.setQuitMessage(message);
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		String player = event.getPlayer().getName();
		yamlload();
		// Keys are matched against the exact player name.
		if(chatchange.name.contains(player)) {
			event.getPlayer().setDisplayName(chatchange.name.getString(player));
		}
		String message = yaml.getString("Join");
		message = joinchat(player, message);
		message = character(message);
		event.setJoinMessage(message);
		// Runs after the join message has been set.
		new playertabcolor(event.getPlayer());
	}
	
	/**
	 * The caller converts & afterwards, so colour codes in prefixes, display names and world
	 * aliases all turn into §.
	 */
	private String joinchat(String player, String message) {
		message = joinsuffix(message, player);
		message = joinprefix(message, player);
		message = joinchatchange(message, player);
		return message;
	}
	
	private String joinchatchange(String message, String player) {
		if(message.contains("{player}")) {
			// The player is looked up by name again to read the display name set on join.
			Player p = Bukkit.getPlayer(player);
			String playername = p.getDisplayName();
			message = message.replace("{player}", playername);
		}
		if(message.contains("{world}")) {
			// A "worlds.<world name>" entry replaces the world name; it is left unconverted here
			// because the caller converts the whole line.
			String w = Bukkit.getPlayer(player).getWorld().getName();
			if(yaml.contains("worlds." + w)) {
				w = yaml.getString("worlds." + w);
			}
			message = message.replace("{world}", w);
		}
		return message;
	}
	
	/**
	 * With no prefix found, {prefix} is still removed so the placeholder never shows.
	 */
	private String joinprefix(String message, String player) {
		String prefix = "";
		if(chatchange.plugin.contains("Pex")) {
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
			if(message.contains("{prefix}")) {
				message = message.replace("{prefix}", prefix);
			}
		} else if(message.contains("{prefix}")) {
			message = message.replace("{prefix}", "");
		}
		
		return message;
	}
	
	/**
	 * With no suffix found, {suffix} is removed, the same way as in joinprefix.
	 */
	private String joinsuffix(String message,String player) {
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
			if(message.contains("{suffix}")) {
				message = message.replace("{suffix}", suffix);
			}
		} else if(message.contains("{suffix}")) {
			message = message.replace("{suffix}", "");
		}
		
		return message;
	}
	
	@EventHandler
	public synchronized void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
		String msg = event.getMessage();
		String player = event.getPlayer().getName();
		yamlload();
		// Without the chatcolor permission the text keeps its & as typed. With it, "&aHi & you"
		// becomes "§aHi & you".
		if(msg.contains("&") && event.getPlayer().hasPermission("chatchange.chatcolor")) {
			msg = msg.replace("&", "§");
			// an & followed by a space stays a plain &
			msg = msg.replace("§ ", "& ");
		}
		// chatchange has to run first because it resets msgo from the template; prefix and suffix
		// then replace their placeholders in that result.
		chatchange(msg, event.getPlayer());
		chatprefix(player);
		chatsuffix(player);
		// The format already holds the name and the text, so the event's own %s arguments are not
		// used.
		event.setFormat(msgo);
	}
	
	/**
	 * The user's suffix first, otherwise the last non-empty group suffix; an empty result removes
	 * {suffix}.
	 */
	private void chatsuffix(String player) {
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
			if(msgo.contains("{suffix}")) {
				msgo = msgo.replace("{suffix}", suffix);
			}
		} else if(msgo.contains("{suffix}")) {
			msgo = msgo.replace("{suffix}", "");
		}
	}

	/**
	 * The user's prefix first, otherwise the last non-empty group prefix.
	 */
	private void chatprefix(String player) {
		String prefix = "";
		if(chatchange.plugin.contains("Pex")) {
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
			if(msgo.contains("{prefix}")) {
				msgo = msgo.replace("{prefix}", prefix);
			}
		} else if(msgo.contains("{prefix")) {
			msgo = msgo.replace("{prefix}", "");
		}
	}

	/**
	 * & in the template is converted before the name and text go in, so the only colour codes that
	 * reach the chat text are the ones converted by permission above.
	 */
	private void chatchange(String msg,Player player) {
		msgo = yaml.getString("Global chat");
		msgo = character(msgo);
		if(msgo.contains("{player}")) {
			String playername = player.getDisplayName();
			msgo = msgo.replace("{player}", playername.replace("%", "%%"));
		}
		if(msgo.contains("{message}")) {
			// the result is used as a format string, so % in the text is escaped
			msgo = msgo.replace("{message}", msg.replace("%", "%%"));
		}
		if(msgo.contains("{world}")) {
			// An alias from "worlds.<world name>" may carry & codes, so the world value is
			// converted on its own.
			String w = player.getWorld().getName();
			if(yaml.contains("worlds." + w)) {
				w = yaml.getString("worlds." + w);
			}
			w = character(w);
			msgo = msgo.replace("{world}", w);
		}
	}
	
	/**
	 * Reread on every event, so template edits apply to the next join, quit or chat.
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
