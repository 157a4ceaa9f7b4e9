/*
 * Sets one player's tab-list name when constructed. It takes a prefix from chatchange.tab under
 * "Group.<group>", lets a "Player.<name>" entry replace it, turns & into § and prepends it to the
 * display name. group() consults PermissionsEx only when chatchange.plugin is "Pex", ignoring
 * case.
 */
package me.ds1995.chatchange.tabcolor;

import me.ds1995.chatchange.chatchange;

import org.bukkit.entity.Player;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class playertabcolor {

	public playertabcolor(Player player) {
		String group = group(player);
		String playerName = player.getName();
		String tab = null;
			if (group != null) {
				if (chatchange.tab.contains("Group." + group)) {
					tab = chatchange.tab.getString("Group." + group);
				}
			}
			// a player-specific entry overrides the group entry
			if (chatchange.tab.contains("Player." + playerName)) {
				tab = chatchange.tab.getString("Player." + playerName);
			}
			if (tab != null) {
				if (tab.contains("&")) {
					tab = tab.replace("&", "§");
				}
				// Prefix "&c" gives "§c" directly followed by the display name, with no separator.
				player.setPlayerListName(tab + player.getDisplayName());
			} else {
				player.setPlayerListName(player.getDisplayName());
			}
	}


	@SuppressWarnings("deprecation")
	private String group(Player player) {
		String group = null;
			if (chatchange.plugin.equalsIgnoreCase("Pex")) {
				if (PermissionsEx.getPermissionManager().getUser(player) != null) {
					if (PermissionsEx.getPermissionManager().getUser(player).getGroups() != null) {
						String[] names = PermissionsEx.getPermissionManager().getUser(player).getGroupsNames();
						// the last group name is kept
						for (final String groupName : names) {
							group = groupName;
						}
						return group;
					}
				}
			}
		return group;
	}
}
