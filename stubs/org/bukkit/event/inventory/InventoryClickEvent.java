// Stand-in for the Bukkit API: a player clicks a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player player;
	private final int rawSlot;
	private boolean cancelled;

	public InventoryClickEvent(Player player, int rawSlot) {
		this.player = player;
		this.rawSlot = rawSlot;
	}

	public Player getWhoClicked() {
		return player;
	}

	public Inventory getInventory() {
		return player.getOpenInventory();
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ItemStack getCurrentItem() {
		int size = getInventory().getSize();
		// Raw slots past the top map straight to player slot rawSlot - size, unlike Bukkit's view
		// mapping.
		return rawSlot < size ? getInventory().getItem(rawSlot) : player.getInventory().getItem(rawSlot - size);
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
