// Stand-in for the Bukkit API: the base of a plug-in, with its data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public class JavaPlugin {
	private Server server;
	private File configFile;
	private FileConfiguration config;

	public void init(Server server, File dataFolder) {
		this.server = server;
		this.configFile = new File(dataFolder, "config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}

	public Server getServer() {
		return server;
	}

	public void saveDefaultConfig() {
		if (!configFile.exists()) {
			configFile.getParentFile().mkdirs();
			try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
				Files.copy(in, configFile.toPath());
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public FileConfiguration getConfig() {
		if (config == null) {
			reloadConfig();
		}
		return config;
	}

	/**
	 * Throws on a missing or unreadable file and attaches no jar defaults, where Bukkit logs the
	 * error and uses the bundled config.yml as defaults.
	 */
	public void reloadConfig() {
		try (Reader in = Files.newBufferedReader(configFile.toPath())) {
			config = new FileConfiguration(new Yaml().load(in));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
