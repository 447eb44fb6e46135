// Stand-in for the Bukkit API: a config over the map that SnakeYAML loads.
package org.bukkit.configuration.file;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FileConfiguration {
	private final Object root;

	public FileConfiguration(Object root) {
		this.root = root;
	}

	/**
	 * Defaults are never consulted, so a missing path gives null, where Bukkit falls back to its
	 * default section.
	 */
	public Object get(String path) {
		Object value = root;
		for (String key : path.split("\\.")) {
			value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
		}
		return value;
	}

	public boolean isSet(String path) {
		return get(path) != null;
	}

	public int getInt(String path) {
		Object value = get(path);
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}

	public String getString(String path) {
		Object value = get(path);
		return value == null ? null : value.toString();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<String>();
		Object value = get(path);
		if (value instanceof List) {
			for (Object o : (List<?>) value) {
				list.add(String.valueOf(o));
			}
		}
		return list;
	}
}
