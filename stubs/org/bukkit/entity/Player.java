// Stand-in for the Bukkit API: a player on the stand-in server.
package org.bukkit.entity;

import java.util.UUID;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;

public class Player implements CommandSender {
	private final Server server;
	private final String name;
	private final Inventory inventory = new Inventory(null, 36);
	private Inventory open;

	public Player(Server server, String name) {
		this.server = server;
		this.name = name;
	}

	public UUID getUniqueId() {
		return UUID.nameUUIDFromBytes(name.getBytes());
	}

	public void sendMessage(String message) {
		System.out.println("[" + name + "] " + message);
	}

	public Inventory getInventory() {
		return inventory;
	}

	/**
	 * Gives the inventory itself, or null when none is open, where Bukkit gives an InventoryView
	 * that is never null.
	 */
	public Inventory getOpenInventory() {
		return open;
	}

	public void openInventory(Inventory inventory) {
		open = inventory;
	}

	public void closeInventory() {
		if (open != null) {
			server.callEvent(new InventoryCloseEvent(this));
			open = null;
		}
	}

	public void performCommand(String line) {
		System.out.println(name + " issued server command: /" + line);
		server.dispatch(this, line);
	}
}
