// Stand-in for a Minecraft server: loads the plug-in from plugin.yml, hands it events, commands and
// scheduler ticks, and is driven from its console.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private final List<Listener> listeners = new ArrayList<Listener>();
	private final Map<Integer, Runnable> tasks = new HashMap<Integer, Runnable>();
	private final Map<Integer, long[]> taskTimes = new HashMap<Integer, long[]>();
	private final Map<String, Player> players = new HashMap<String, Player>();
	private final CommandSender console = new CommandSender() {
		public void sendMessage(String message) {
			System.out.println(message);
		}
	};
	private JavaPlugin plugin;
	private Map<?, ?> commands;
	private long tick;
	private int nextTaskId = 1;

	public JavaPlugin load(File pluginsFolder) throws Exception {
		Map<?, ?> description = new Yaml().load(Server.class.getResourceAsStream("/plugin.yml"));
		commands = (Map<?, ?>) description.get("commands");
		plugin = (JavaPlugin) Class.forName((String) description.get("main")).newInstance();
		plugin.init(this, new File(pluginsFolder, (String) description.get("name")));
		plugin.onEnable();
		return plugin;
	}

	/**
	 * This method and getScheduler both return the server itself, where Bukkit returns separate
	 * PluginManager and BukkitScheduler objects.
	 */
	public Server getPluginManager() {
		return this;
	}

	public Server getScheduler() {
		return this;
	}

	public void registerEvents(Listener listener, JavaPlugin owner) {
		listeners.add(listener);
	}

	public void callEvent(Object event) {
		for (Listener listener : listeners) {
			for (Method m : listener.getClass().getMethods()) {
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) {
					try {
						m.invoke(listener, event);
					} catch (Exception e) {
						throw new RuntimeException(e);
					}
				}
			}
		}
	}

	/**
	 * The owner is ignored, time moves only when tick() is called, and a delay of 0 first runs on
	 * the next tick.
	 */
	public int scheduleSyncRepeatingTask(JavaPlugin owner, Runnable task, long delay, long period) {
		taskTimes.put(nextTaskId, new long[] {tick + delay, period});
		tasks.put(nextTaskId, task);
		return nextTaskId++;
	}

	public void cancelTask(int id) {
		tasks.remove(id);
		taskTimes.remove(id);
	}

	public void tick() {
		tick++;
		for (Integer id : new ArrayList<Integer>(tasks.keySet())) {
			long[] times = taskTimes.get(id);
			if (times[0] <= tick) {
				times[0] = tick + times[1];
				tasks.get(id).run();
			}
		}
	}

	public void dispatch(CommandSender sender, String line) {
		String[] words = line.split(" ");
		if (!commands.containsKey(words[0])) {
			sender.sendMessage("Unknown command");
		} else if (!plugin.onCommand(sender, new Command(), words[0], Arrays.copyOfRange(words, 1, words.length))) {
			sender.sendMessage("/" + words[0]);
		}
	}

	public void console(String line) {
		String[] words = line.trim().split(" ", 3);
		Player player = players.get(words.length > 1 ? words[1] : "");
		switch (words[0]) {
		case "join":
			players.put(words[1], new Player(this, words[1]));
			break;
		case "cmd":
			player.performCommand(words[2]);
			break;
		case "look":
			Inventory inventory = player.getOpenInventory();
			System.out.println(inventory == null ? "no inventory open" : inventory.getName());
			for (int i = 0; inventory != null && i < inventory.getSize(); i++) {
				ItemStack item = inventory.getItem(i);
				if (item != null) {
					System.out.println(i + ": " + item.getType() + " x" + item.getAmount() + " data " + item.getDurability()
							+ " " + item.getItemMeta().getDisplayName() + " " + item.getItemMeta().getLore());
				}
			}
			break;
		case "click":
			InventoryClickEvent event = new InventoryClickEvent(player, Integer.parseInt(words[2]));
			callEvent(event);
			System.out.println(event.isCancelled() ? "click cancelled" : "click not cancelled");
			break;
		case "give":
			player.getInventory().setItem(0, new ItemStack(Material.valueOf(words[2]), 1));
			break;
		case "close":
			player.closeInventory();
			break;
		case "quit":
			callEvent(new PlayerQuitEvent(players.remove(words[1])));
			break;
		case "tick":
			for (int i = Integer.parseInt(words[1]); i > 0; i--) {
				tick();
			}
			break;
		default:
			dispatch(console, line);
		}
	}

	public static void main(String[] args) throws Exception {
		Server server = new Server();
		JavaPlugin plugin = server.load(new File("plugins"));
		System.out.println("Enabled");
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			try {
				server.console(line);
			} catch (RuntimeException e) {
				System.out.println("Error: " + e);
			}
		}
		plugin.onDisable();
	}
}
