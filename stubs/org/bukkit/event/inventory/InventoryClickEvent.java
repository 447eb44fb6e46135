// Stand-in for the Bukkit API: a player clicks a slot of the open inventory.
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent {
	private final Player player;
	private final ItemStack current;
	private boolean cancelled;

	public InventoryClickEvent(Player player, ItemStack current) {
		this.player = player;
		this.current = current;
	}

	public Player getWhoClicked() {
		return player;
	}

	public Inventory getInventory() {
		return player.getOpenInventory();
	}

	public ItemStack getCurrentItem() {
		return current;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}
}
