// Stand-in for the Bukkit API (no registry serves it): a world is known by its name alone.
package org.bukkit;

public class World {
	private final String name;

	public World(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
