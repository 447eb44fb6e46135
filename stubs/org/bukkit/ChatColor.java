// Stand-in for the Bukkit API: the chat colours LoreAnimation uses.
package org.bukkit;

public enum ChatColor {
	AQUA('b'), WHITE('f'), YELLOW('e');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	public String toString() {
		return "\u00a7" + code;
	}
}
