// Stand-in for the Bukkit API: an item with its amount, data value and meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

public class ItemStack {
	private final Material type;
	private final int typeId;
	private final int amount;
	private short durability;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type, int amount) {
		this.typeId = type.getId();
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public int getTypeId() {
		return typeId;
	}

	public int getAmount() {
		return amount;
	}

	public short getDurability() {
		return durability;
	}

	public void setDurability(short durability) {
		this.durability = durability;
	}

	public MaterialData getData() {
		return new MaterialData((byte) durability);
	}

	/**
	 * Returns the stored meta itself, not a copy as Bukkit does, so edits apply without
	 * setItemMeta.
	 */
	public ItemMeta getItemMeta() {
		return meta;
	}

	public void setItemMeta(ItemMeta meta) {
		this.meta = meta;
	}
}
