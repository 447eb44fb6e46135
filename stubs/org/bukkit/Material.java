// Stand-in for the Bukkit API: a few items with their numeric ids.
package org.bukkit;

public enum Material {
	STONE(1), WOOL(35), DIAMOND(264);

	private final int id;

	Material(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public static Material getMaterial(int id) {
		for (Material m : values()) {
			if (m.id == id) {
				return m;
			}
		}
		return null;
	}
}
