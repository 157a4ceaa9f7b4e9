/*
 * Sets up the plugin on enable by preparing three YAML files under plugins/ChatChange and loading
 * them into static fields, recording whether PermissionsEx is loaded, and then registering the
 * listener and six command executors. config() has to run before the listener and commands are
 * registered, because listen reads chatchange.name and the prefix and suffix lookups read
 * chatchange.plugin. Missing keys get default values that are saved back to disk, and existing
 * values are left as they are.
 */
package me.ds1995.chatchange;

import java.io.File;
import java.io.IOException;

import me.ds1995.chatchange.commands.me;
import me.ds1995.chatchange.commands.msg;
import me.ds1995.chatchange.commands.reload;
import me.ds1995.chatchange.commands.rename;
import me.ds1995.chatchange.commands.say;
import me.ds1995.chatchange.commands.tell;
import me.ds1995.chatchange.tabcolor.tabcolor;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class chatchange extends JavaPlugin {
	/**
	 * Message templates from Configuration.yml. The listener and command classes shown each reload
	 * the file into their own field instead of reading this one.
	 */
	public static YamlConfiguration yaml;
	public static YamlConfiguration tab;
	/**
	 * Maps an exact player name to a display name; onPlayerJoin in listen applies it.
	 */
	public static YamlConfiguration name;
	public static File namefile;
	/**
	 * Set to "Pex" only when PermissionsEx is loaded, otherwise left empty; the prefix and suffix
	 * lookups query PermissionsEx only when it contains "Pex".
	 */
	public static String plugin = "";
	
	@Override
	public void onEnable() {
		// Files and static fields are prepared first, so nothing registered below can see them
		// unloaded.
		config();
		plugin();
		new tabcolor();
		Bukkit.getPluginManager().registerEvents(new listen(), this);
		getCommand("msg").setExecutor(new msg());
		getCommand("tell").setExecutor(new tell());
		getCommand("say").setExecutor(new say());
		getCommand("me").setExecutor(new me());
		getCommand("chatchange").setExecutor(new reload(this));
		getCommand("rename").setExecutor(new rename());
	}
	
	private void plugin() {
		// getPlugin returns null when no plugin by that name is loaded.
		if(Bukkit.getPluginManager().getPlugin("PermissionsEx") != null) {
			plugin = "Pex";
		}
	}

	public void config() {
		// These paths are relative, so they resolve against the server's working directory.
		File map = new File("plugins/ChatChange");
		File file = new File("plugins/ChatChange/Configuration.yml");
		File file2 = new File("plugins/ChatChange/Tabcolor.yml");
		namefile = new File("plugins/ChatChange/Playernames.yml");
		
		if(!map.exists()) {
			// mkdir creates only this last directory, and its result is not checked.
			map.mkdir();
		}
		if(!file.exists()) {
			try {
				file.createNewFile();
				getLogger().info("Configurationfile created!");
			} catch (IOException e) {
				e.printStackTrace();
				getLogger().info("Could not create configurationfile! Contact the developer!");
			}
		}
		if(!file2.exists()) {
			try {
				file2.createNewFile();
				getLogger().info("Tabcolor configuration create");
			} catch (IOException e) {
				e.printStackTrace();
				getLogger().info("Could not create tabcolor configuration file! Contact the developer!");
			}
		}
		if(!namefile.exists()) {
			try {
				namefile.createNewFile();
				getLogger().info("Playernames configuration created!");
				// A new names file is seeded with one example entry. name is loaded again below
				// whatever happens here.
				name = YamlConfiguration.loadConfiguration(namefile);
				name.set("Notch", "Developer");
				name.save(namefile);
			} catch (IOException e) {
				e.printStackTrace();
				getLogger().info("Could not create playernames configuration file! Contact the developer!");
			}
		}
		// An empty new file loads as an empty configuration, so every default below gets filled
		// in.
		yaml = YamlConfiguration.loadConfiguration(file);
		tab = YamlConfiguration.loadConfiguration(file2);
		name = YamlConfiguration.loadConfiguration(namefile);
		
		// Each default is set only when its key is absent, so a user's edits survive. The file is
		// saved afterwards even if nothing changed.
		if(!yaml.contains("Global chat")) {
			yaml.set("Global chat", "{world} {prefix}{player}{suffix}: {message}");
		}
		if(!yaml.contains("Msg sender")) {
			yaml.set("Msg sender", "To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if(!yaml.contains("Msg target")) {
			yaml.set("Msg target", "From {prefix_player}{player}{suffix_player}: {message}");
		}
		if(!yaml.contains("Tell sender")) {
			yaml.set("Tell sender", "To {prefix_target}{targetplayer}{suffix_target}: {message}");
		}
		if(!yaml.contains("Tell target")) {
			yaml.set("Tell target", "From {prefix_player}{player}{suffix_player}: {message}");
		}
		if(!yaml.contains("Say")) {
			yaml.set("Say", "ATTENTION! {prefix}{player}{suffix}: {message}");
		}
		if(!yaml.contains("Join")) {
			yaml.set("Join", "{prefix}{player}{suffix} join the game");
		}
		if(!yaml.contains("Quit")) {
			yaml.set("Quit", "{prefix}{player}{suffix} leaved the game");
		}
		if(!yaml.contains("Me")) {
			yaml.set("Me", "{prefix}{player}{suffix} {message}");
		}
		
		try {
			yaml.save(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// The check covers the whole section, so if "Group" already exists, even with other
		// entries, no example entries are added.
		if(!tab.contains("Group")) {
			tab.set("Group.owner", "&C");
			tab.set("Group.spammer", "&1");
		}
		
		if(!tab.contains("Player")) {
			tab.set("Player.notch", "&6");
			tab.set("Player.herobrine", "&3");
		}
		
		// A save failure is only printed, and the in-memory tab values are still used.
		try {
			tab.save(file2);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
