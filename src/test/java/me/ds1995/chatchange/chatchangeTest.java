/*
 * Drives the plug-in end to end: a test writes any YAML it needs under plugins/, calls start()
 * with the first console lines, then feeds more lines through run() and compares the captured
 * output with the expected lines. All output goes into the single buffer out, which run() empties
 * first, so each result holds only the lines of its own batch. Expected printed lines are built by
 * lines() with the platform separator, while files read back are compared with plain \n line ends.
 * Console lines take the forms Server.console accepts, such as "join Alice nether", "chat Bob hi"
 * or "Alice /msg Bob hi".
 */
package me.ds1995.chatchange;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Comparator;
import java.util.stream.Stream;

import host.Server;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Runs the plug-in in the stand-in server, which loads target/classes by its plugin.yml and calls
 * onEnable(), in the working directory target/test-server. Each test starts with no plugins/ folder.
 */
class chatchangeTest {
	/**
	 * Shared by start() and run(): start() points the server's output here, and run() clears it
	 * before each batch.
	 */
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	@BeforeEach
	void clean() throws Exception {
		if (Files.exists(Paths.get("plugins"))) {
			try (Stream<Path> files = Files.walk(Paths.get("plugins"))) {
				// Reverse order of the walk puts every file before its folder, so each folder is
				// already empty when it is deleted; files left from an earlier test would
				// otherwise change what the next test's onEnable reads.
				files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
			}
		}
	}

	private String start(String... lines) throws Exception {
		// Server.start clears players, ops and commands and enables the plug-in again, so files
		// written before this call are what the plug-in reads at start.
		Server.start(new PrintStream(out, true, "UTF-8"), new File("../classes"));
		return run(lines);
	}

	/** What the players and the console received for these console lines. */
	private String run(String... lines) {
		// Clearing first drops whatever earlier lines, start-up included, printed.
		out.reset();
		for (String line : lines) {
			Server.console(line);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String lines(String... lines) {
		// lines("a", "b") gives "a" + separator + "b" + separator, the same text two println calls
		// write.
		return String.join(System.lineSeparator(), lines) + System.lineSeparator();
	}

	private static void write(String path, String text) throws Exception {
		Files.createDirectories(Paths.get(path).getParent());
		Files.write(Paths.get(path), text.getBytes(StandardCharsets.UTF_8));
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}

	@Test
	void startWritesTheMissingDefaultsAndKeepsTheRest() throws Exception {
		write("plugins/ChatChange/Configuration.yml", "Join: 'Hi {player}'\n");
		start();
		String config = read("plugins/ChatChange/Configuration.yml");
		// The quoted value comes back unquoted, so the file was rewritten with the missing
		// templates added while Join kept its own text.
		assertTrue(config.contains("Join: Hi {player}"), config);
		for (String template : new String[] { "Global chat", "Msg sender", "Msg target", "Tell sender", "Tell target", "Say", "Quit", "Me" }) {
			assertTrue(config.contains(template + ": "), template);
		}
		// (?s) lets .* cross line breaks, so other entries may follow each checked default.
		assertTrue(read("plugins/ChatChange/Tabcolor.yml").matches("(?s)Group:\n  owner: '&C'\n.*Player:\n  notch: '&6'\n.*"));
		assertEquals("Notch: Developer\n", read("plugins/ChatChange/Playernames.yml"));
	}

	@Test
	void joinUsesTheStoredNameAndSetsTheTabListName() throws Exception {
		// Notch's stored name Developer is used both in the join line and in the list columns name
		// | display name | tab list name.
		assertEquals(lines("[broadcast] Developer join the game", "Notch | Developer | Developer"), start("join Notch", "list"));
	}

	@Test
	void quit() throws Exception {
		start("join Bob");
		assertEquals(lines("[broadcast] Bob leaved the game"), run("quit Bob"));
	}

	@Test
	void chatKeepsPercentSignsAndEachSenderItsOwnLine() throws Exception {
		// The file's presence makes the server enable PermissionsEx; groups a and b have no prefix
		// or suffix, so names appear plain.
		write("plugins/PermissionsEx/permissions.yml", "users: {Alice: {group: [a, b]}, Bob: {group: [a, b]}}\n");
		start("join Alice", "join Bob");
		// The host joins the format with String.format, so this checks that the % in the text
		// comes out unchanged.
		assertEquals(lines("[broadcast] world Alice: 100% sure"), run("chat Alice 100% sure"));
		// chat events run on several threads at once, here while PermissionsEx looks up the groups
		Thread bob = new Thread(() -> Collections.nCopies(1000, "chat Bob b").forEach(Server::console));
		out.reset();
		bob.start();
		// Both senders chat 1000 times at once; any state shared between chat events would show up
		// as lines carrying the other sender's name or text.
		Collections.nCopies(1000, "chat Alice a").forEach(Server::console);
		bob.join();
		String said = new String(out.toByteArray(), StandardCharsets.UTF_8);
		// \R matches any line break, so the count holds whatever separator println used.
		assertEquals(1000, Stream.of(said.split("\\R")).filter("[broadcast] world Alice: a"::equals).count());
		assertEquals(1000, Stream.of(said.split("\\R")).filter("[broadcast] world Bob: b"::equals).count());
	}

	@Test
	void msg() throws Exception {
		start("join Alice", "join Bob");
		// "bo" matches Bob by name prefix; the target's line is printed before the sender's.
		assertEquals(lines("[to Bob] From Alice: hi there", "[to Alice] To Bob: hi there"), run("Alice /msg bo hi there"));
		// The console can send too, and gets its own copy under the name CONSOLE.
		assertEquals(lines("[to Bob] From CONSOLE: hi", "[to CONSOLE] To Bob: hi"), run("/msg Bob hi"));
	}

	@Test
	void tell() throws Exception {
		// Only the two Tell templates are written; the others are filled in with defaults at
		// start.
		write("plugins/ChatChange/Configuration.yml", "Tell sender: 'You told {targetplayer}: {message}'\nTell target: '{player} tells you: {message}'\n");
		start("join Alice", "join Bob");
		assertEquals(lines("[to Bob] Alice tells you: hi", "[to Alice] You told Bob: hi"), run("Alice /tell Bob hi"));
		assertEquals(lines("[to Bob] CONSOLE tells you: hi", "[to CONSOLE] You told Bob: hi"), run("/tell Bob hi"));
	}

	@Test
	void say() throws Exception {
		start("join Alice");
		assertEquals(lines("[broadcast] ATTENTION! Alice: hello all"), run("Alice /say hello all"));
		assertEquals(lines("[broadcast] ATTENTION! CONSOLE: restart soon"), run("/say restart soon"));
	}

	@Test
	void me() throws Exception {
		start("join Bob");
		assertEquals(lines("[broadcast] Bob waves"), run("Bob /me waves"));
		assertEquals(lines("[broadcast] CONSOLE waves"), run("/me waves"));
	}

	@Test
	void renameSetsAndClearsTheStoredName() throws Exception {
		start("join Alice", "op Alice");
		// Alice must be an operator to rename; the new name becomes both display and tab list
		// name, and the reply carries §c from ChatColor.RED.
		assertEquals(lines("[to Alice] §cCustom name changed!", "Alice | Ally | Ally"), run("Alice /rename Ally", "list"));
		assertTrue(read("plugins/ChatChange/Playernames.yml").contains("Alice: Ally"));
		// "ali" is matched as a name prefix of Alice.
		assertEquals(lines("[to CONSOLE] §cCustom name changed!", "Alice | Al | Al"), run("/rename ali Al", "list"));
		assertEquals(lines("[to Alice] §cCustom name cleared!", "Alice | Alice | Alice"), run("Alice /rename", "list"));
		// Clearing removes Alice's entry, leaving only the default entry for Notch.
		assertEquals("Notch: Developer\n", read("plugins/ChatChange/Playernames.yml"));
	}

	@Test
	void reloadRereadsTheFilesAndAppliesTabColours() throws Exception {
		start("join Alice");
		write("plugins/ChatChange/Tabcolor.yml", "Player: {Alice: '&9'}\n");
		// Alice is no operator, so her reload gets the usage, and so does the bare /chatchange;
		// the new tab colour is not applied yet.
		assertEquals(lines("[to Alice] /chatchange reload", "[to CONSOLE] /chatchange reload", "Alice | Alice | Alice"),
				run("Alice /chatchange reload", "/chatchange", "list"));
		// After the reload the Player entry from Tabcolor.yml gives §9 in the tab list name only.
		assertEquals(lines("[to CONSOLE] §cConfiguration reloaded!", "Alice | Alice | §9Alice"), run("/chatchange reload", "list"));
	}

	@Test
	void tabColourOfThePlayerWinsOverTheGroup() throws Exception {
		write("plugins/PermissionsEx/permissions.yml", "users:\n  Alice: {group: [admin]}\n  Bob: {group: [admin]}\n");
		write("plugins/ChatChange/Tabcolor.yml", "Group: {admin: '&4'}\nPlayer: {Bob: '&e'}\n");
		start("join Alice", "join Bob");
		// Alice gets her group colour §4, while Bob's own entry &e beats the admin group's colour.
		assertEquals(lines("Alice | Alice | §4Alice", "Bob | Bob | §eBob"), run("list"));
	}

	@Test
	void prefixAndSuffixComeFromTheUserElseFromItsLastGroupThatHasOne() throws Exception {
		write("plugins/PermissionsEx/permissions.yml", "groups:\n  admin: {prefix: '&c[Admin] ', suffix: ''}\n"
				+ "  vip: {prefix: '&6[VIP] ', suffix: ' &7*'}\nusers:\n  Bob: {group: [vip, admin, guest]}\n"
				+ "  Carol: {group: [admin], prefix: '&b[Own] ', suffix: '!'}\n");
		// Bob has no own prefix, and admin is the last of vip, admin, guest with one, giving
		// §c[Admin]; admin's suffix is empty and guest has none, so vip's " &7*" stays. Carol's
		// own prefix and suffix beat her group's.
		assertEquals(lines("[broadcast] §c[Admin] Bob §7* join the game", "[broadcast] §b[Own] Carol! join the game"), start("join Bob", "join Carol"));
		assertEquals(lines("[broadcast] world §c[Admin] Bob §7*: hi", "[to Carol] From §c[Admin] Bob §7*: yo", "[to Bob] To §b[Own] Carol!: yo",
				"[to Carol] From §c[Admin] Bob §7*: ok", "[to Bob] To §b[Own] Carol!: ok", "[broadcast] ATTENTION! §b[Own] Carol!: hey",
				"[broadcast] §b[Own] Carol! nods", "[broadcast] §b[Own] Carol! leaved the game"),
				run("chat Bob hi", "Bob /msg Carol yo", "Bob /tell Carol ok", "Carol /say hey", "Carol /me nods", "quit Carol"));
	}

	@Test
	void colourCodesInChatOnlyForChatcolorHolders() throws Exception {
		start("join Bob");
		// Without the chatcolor permission &a stays as typed; once op, &a becomes §a while the
		// lone & followed by a space stays.
		assertEquals(lines("[broadcast] world Bob: &ahi & there"), run("chat Bob &ahi & there"));
		assertEquals(lines("[broadcast] world Bob: §ahi & there"), run("op Bob", "chat Bob &ahi & there"));
	}

	@Test
	void worldAliasInEveryLine() throws Exception {
		write("plugins/ChatChange/Configuration.yml", "worlds: {nether: '&4Hell'}\nJoin: '{player} in {world}'\n"
				+ "Msg sender: 'm {world}'\nMsg target: 'm {world}'\nTell sender: 't {world}'\nTell target: 't {world}'\n");
		// Alice joins in nether, shown as §4Hell; Bob joins in the default world, which has no
		// alias, so his join line is cut out before comparing.
		assertEquals(lines("[broadcast] Alice in §4Hell", "[broadcast] §4Hell Alice: hi", "[to Bob] m §4Hell", "[to Alice] m §4Hell",
				"[to Bob] t §4Hell", "[to Alice] t §4Hell"),
				start("join Alice nether", "chat Alice hi", "join Bob", "Alice /msg Bob x", "Alice /tell Bob x").replace(lines("[broadcast] Bob in world"), ""));
	}

	@Test
	void commandsWithTooFewWordsOrAbsentPlayersShowTheUsage() throws Exception {
		start("join Alice", "join Bob");
		// Zed is not online, so both commands answer Player not found!; commands missing their
		// message or text get the usage from plugin.yml.
		assertEquals(lines("[to Alice] Player not found!", "[to Alice] /msg <player> <message>", "[to Alice] Player not found!",
				"[to Alice] /tell <player> <message>", "[to Alice] /msg <player> <message>", "[to Alice] /tell <player> <message>",
				"[to Alice] /say <message>", "[to Alice] /me <action>"),
				run("Alice /msg Zed hi", "Alice /tell Zed hi", "Alice /msg Bob", "Alice /tell Bob", "Alice /say", "Alice /me"));
	}

	@Test
	void renameErrors() throws Exception {
		start("join Alice", "join Bob", "op Alice");
		// Bob is no operator, so his two renames print nothing and change no names, as the list
		// shows.
		assertEquals(lines("[to Alice] §cYou had no custom display name. Use /rename <name> to create one",
				"[to Alice] §cToo many arguments. Use /rename <player> <name>", "Alice | Alice | Alice", "Bob | Bob | Bob"),
				run("Alice /rename", "Alice /rename a b c", "Bob /rename Alice Evil", "Bob /rename Evil", "list"));
	}
}
