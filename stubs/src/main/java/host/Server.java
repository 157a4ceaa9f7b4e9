// Stand-in for a Bukkit server (the host): it enables the PermissionsEx stand-in when
// plugins/PermissionsEx/permissions.yml exists, loads every plugins/*.jar by its plugin.yml, then
// plays players from console lines until "stop" (see README.md).
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

import ru.tehkode.permissions.bukkit.PermissionsEx;

public class Server {
	public static PrintStream out = System.out;
	public static PluginManager plugins = new PluginManager();
	/** Online players and operators, by lower-case name; commands by name. */
	public static final Map<String, Player> players = new LinkedHashMap<>();
	public static final Set<String> ops = new HashSet<>();
	public static final Map<String, PluginCommand> commands = new HashMap<>();

	private static final CommandSender console = new CommandSender() {
		public String getName() {
			return "CONSOLE";
		}

		public void sendMessage(String message) {
			out.println("[to CONSOLE] " + message);
		}

		public boolean hasPermission(String permission) {
			return true;
		}
	};

	public static void main(String[] args) throws Exception {
		System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%n");
		File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
		start(System.out, jars == null ? new File[0] : jars);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			console(line);
		}
	}

	/** Starts anew with no one online, writing to output, and enables the given jars or class folders. */
	public static void start(PrintStream output, File... locations) throws Exception {
		out = output;
		plugins = new PluginManager();
		players.clear();
		ops.clear();
		commands.clear();
		new File("plugins").mkdir();
		File permissions = new File("plugins/PermissionsEx/permissions.yml");
		if (permissions.exists()) {
			plugins.enable("PermissionsEx", new PermissionsEx(permissions));
		}
		for (File location : locations) {
			URLClassLoader loader = new URLClassLoader(new URL[] { location.toURI().toURL() }, Server.class.getClassLoader());
			Map<String, Object> description;
			try (InputStream in = loader.findResource("plugin.yml").openStream()) {
				description = new Yaml().load(in);
			}
			Map<?, ?> declared = (Map<?, ?>) description.get("commands");
			for (Map.Entry<?, ?> command : declared.entrySet()) {
				String name = command.getKey().toString();
				commands.put(name, new PluginCommand(name, String.valueOf(((Map<?, ?>) command.getValue()).get("usage"))));
			}
			Class<?> main = loader.loadClass(description.get("main").toString());
			plugins.enable(description.get("name").toString(), (JavaPlugin) main.getDeclaredConstructor().newInstance());
		}
	}

	/** Runs one console line; an exception in the plug-in is printed and the server goes on. */
	public static void console(String line) {
		String[] words = line.trim().split("\\s+");
		try {
			if (words[0].startsWith("/")) {
				command(console, words);
			} else if (words.length > 1 && words[1].startsWith("/")) {
				command(online(words[0]), Arrays.copyOfRange(words, 1, words.length));
			} else if (words[0].equals("join")) {
				Player player = new Player(words[1], new World(words.length > 2 ? words[2] : "world"));
				players.put(words[1].toLowerCase(), player);
				PlayerJoinEvent event = new PlayerJoinEvent(player, words[1] + " joined the game");
				plugins.callEvent(event);
				broadcast(event.getJoinMessage());
			} else if (words[0].equals("quit")) {
				PlayerQuitEvent event = new PlayerQuitEvent(online(words[1]), words[1] + " left the game");
				plugins.callEvent(event);
				broadcast(event.getQuitMessage());
				players.remove(words[1].toLowerCase());
			} else if (words[0].equals("chat")) {
				Player player = online(words[1]);
				AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, line.trim().split("\\s+", 3)[2]);
				plugins.callEvent(event);
				// Unlike Bukkit, which sends the formatted chat line to each of the event's
				// recipients, this stub prints it once as a broadcast, and the event runs on the
				// thread that fed the console line.
				broadcast(String.format(event.getFormat(), player.getDisplayName(), event.getMessage()));
			} else if (words[0].equals("op")) {
				ops.add(words[1].toLowerCase());
			} else if (words[0].equals("list")) {
				for (Player player : players.values()) {
					out.println(player.getName() + " | " + player.getDisplayName() + " | " + player.getPlayerListName());
				}
			} else if (!words[0].isEmpty()) {
				out.println("Unknown console line: " + line);
			}
		} catch (Exception e) {
			e.printStackTrace(out);
		}
	}

	private static void command(CommandSender sender, String[] words) {
		String label = words[0].substring(1).toLowerCase();
		PluginCommand command = commands.get(label);
		if (command == null) {
			sender.sendMessage("Unknown command: /" + label);
		} else {
			command.execute(sender, label, Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private static Player online(String name) {
		Player player = players.get(name.toLowerCase());
		if (player == null) {
			throw new IllegalArgumentException(name + " is not online");
		}
		return player;
	}

	private static void broadcast(String message) {
		if (message != null) {
			Bukkit.broadcastMessage(message);
		}
	}
}
