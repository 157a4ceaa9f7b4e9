// Stand-in for the Bukkit API (no registry serves it): the one colour ChatChange uses.
package org.bukkit;

public enum ChatColor {
	RED;

	@Override
	public String toString() {
		return "\u00a7c";
	}
}
