/*
 * Drives the LoreAnimation plug-in on the stub Server and compares what it prints. Each test
 * either writes an Inventory section into config.yml or leaves it absent so that enabling writes
 * the default. start then loads the plug-in and joins Steve, and run feeds console lines and
 * returns just their output. captureOutput must swap System.out before start, because every check
 * reads the captured UTF-8 bytes.
 */
package me.QuameDor.loreanimation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.bukkit.Server;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoreAnimationTest {
	static final String PREFIX = "[Steve] §f[§bLoreAnimation§f]§e ";
	static final String ERROR = PREFIX + "Something went wrong in the config.yml!";
	static final String BASE = "0: DIAMOND x1 data 0 §bDiamond [§a█§7██]";
	static final String FRAME2 = "[§7█§a█§7█]";
	/**
	 * ID 1 is STONE in the stub Material, and this slot has no Lore or Command, so it prints lore
	 * null and has nothing to run.
	 */
	static final String STONE = "ShowNumberOfItems: 1, Items: {slot1: {ID: 1, Amount: 1, DisplayName: S}}";
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	final ByteArrayOutputStream out = new ByteArrayOutputStream();
	Server server = new Server();
	LoreAnimation plugin;

	@Before
	public void captureOutput() throws Exception {
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	/**
	 * The file goes where Server.load puts the data folder, and because it exists before loading,
	 * saveDefaultConfig leaves it alone.
	 */
	void writeConfig(String inventory) throws Exception {
		File config = new File(folder.getRoot(), "LoreAnimation/config.yml");
		config.getParentFile().mkdirs();
		Files.write(config.toPath(), ("Inventory: {Name: Menu, Rows: 1, FlashSpeed: 10, " + inventory + "}").getBytes("UTF-8"));
	}

	void start(String inventory) throws Exception {
		if (inventory != null) {
			writeConfig(inventory);
		}
		plugin = (LoreAnimation) server.load(folder.getRoot());
		run("join Steve");
	}

	/**
	 * Clearing the buffer first makes the result hold only these lines' output, and UTF-8 keeps
	 * the § and █ characters intact.
	 */
	String run(String... lines) throws Exception {
		out.reset();
		for (String line : lines) {
			server.console(line);
		}
		return out.toString("UTF-8");
	}

	@Test
	public void enableWritesTheDefaultConfig() throws Exception {
		start(null);
		assertArrayEquals(Files.readAllBytes(Paths.get("src/main/resources/config.yml")),
				Files.readAllBytes(new File(folder.getRoot(), "LoreAnimation/config.yml").toPath()));
	}

	@Test
	public void menuShowsTheConfiguredItems() throws Exception {
		start(null);
		assertEquals("Steve issued server command: /menu\nMenu\n" + BASE + "\n1: WOOL x2 data 14 §cRed wool [§cClick me]\n",
				run("cmd Steve menu", "look Steve"));
	}

	@Test
	public void loreAnimatesOverItsFramesWithOneTaskPerPlayer() throws Exception {
		start(null);
		// A second /menu five ticks later must not add a second, offset animation: the lore still
		// steps every 10 ticks from BASE to FRAME2, then the third frame, then back to BASE.
		run("cmd Steve menu", "tick 5", "cmd Steve menu");
		assertTrue(run("tick 20", "look Steve").contains(BASE));
		assertTrue(run("tick 10", "look Steve").contains(FRAME2));
		assertTrue(run("tick 10", "look Steve").contains("[§7██§a█]"));
		assertTrue(run("tick 10", "look Steve").contains(BASE));
	}

	@Test
	public void clickRunsTheSlotsCommandAndClosesTheMenu() throws Exception {
		start(null);
		run("cmd Steve menu");
		// A click on raw slot 9 while Steve holds a diamond is cancelled, yet it runs no command
		// and leaves the menu open.
		assertEquals("click cancelled\n", run("give Steve DIAMOND", "click Steve 9"));
		// Slot 1 runs /say wool as Steve, which the plugin.yml commands lack, and then the menu
		// closes.
		assertEquals("Steve issued server command: /say wool\n[Steve] Unknown command\nclick cancelled\nno inventory open\n",
				run("click Steve 1", "look Steve"));
	}

	@Test
	public void closingStopsTheAnimation() throws Exception {
		assertNextOpeningStartsFromBaseLore("close Steve");
	}

	@Test
	public void quittingStopsTheAnimation() throws Exception {
		assertNextOpeningStartsFromBaseLore("quit Steve");
	}

	void assertNextOpeningStartsFromBaseLore(String leave) throws Exception {
		start(null);
		// Rejoining makes a new Player whose name-based UUID matches the old one, so reopening
		// must restart at BASE with no earlier task still moving the frames.
		run("cmd Steve menu", "tick 30", leave, "tick 100", "join Steve", "cmd Steve menu");
		assertTrue(run("tick 20", "look Steve").contains(BASE));
		assertTrue(run("tick 10", "look Steve").contains(FRAME2));
	}

	@Test
	public void reloadMyConfigReadsTheEditedFile() throws Exception {
		start(null);
		run("cmd Steve menu", "close Steve");
		writeConfig(STONE.replace("S}", "Edited}"));
		plugin.reloadMyConfig();
		assertTrue(run("cmd Steve menu", "look Steve").endsWith("0: STONE x1 data 0 Edited null\n"));
	}

	@Test
	public void moreItemsThanSlotsOrConsoleSenderOpenNoMenu() throws Exception {
		start("ShowNumberOfItems: 10");
		assertTrue(run("cmd Steve menu", "look Steve").endsWith(ERROR + "\nno inventory open\n"));
		// From the console, /menu opens nothing, and the stub echoes /menu, which it does when
		// onCommand returns false.
		assertEquals("/menu\n", run("menu"));
	}

	@Test
	public void slotWithoutCommandSaysSoAndCloses() throws Exception {
		start(STONE);
		run("cmd Steve menu");
		assertEquals(PREFIX + "There is no command set for that item!\nclick cancelled\nno inventory open\n", run("click Steve 0", "look Steve"));
	}

	@Test
	public void missingDisplayNameOrUnknownIdIsAConfigError() throws Exception {
		// One case drops DisplayName, and the other uses ID 999, which the stub Material lacks.
		for (String item : new String[] {STONE.replace(", DisplayName: S", ""), STONE.replace("ID: 1", "ID: 999")}) {
			server = new Server();
			start(item);
			assertTrue(run("cmd Steve menu").contains(ERROR));
		}
	}

	@Test
	public void gapInTheSlotsStopsTheSetupWithoutAnimation() throws Exception {
		start("ShowNumberOfItems: 2, Items: {slot1: {ID: 1, Amount: 1, DisplayName: S, Lore: [a], Lore2: [b], LoreAmount: 2}, slot2: {ID: 36, Amount: 1}}");
		// ID 36 is missing from the stub Material, so setup stops at slot2, and slot1 still shows
		// its first lore [a] after 30 ticks.
		assertTrue(run("cmd Steve menu", "tick 30", "look Steve").endsWith("0: STONE x1 data 0 S [a]\n"));
	}
}
