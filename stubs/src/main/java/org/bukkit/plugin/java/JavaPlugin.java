// Stand-in for the Bukkit API: a plug-in's main class, set up by the stand-in server that loads it.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public class JavaPlugin {
	public Server server;
	public String name;
	public File dataFolder;
	private FileConfiguration config;
	
	public FileConfiguration getConfig() {
		if(config == null) {
			config = new FileConfiguration(new File(dataFolder, "config.yml"));
		}
		return config;
	}
	
	public void saveConfig() {
		getConfig().save();
	}
	
	public Server getServer() {
		return server;
	}
	
	public Logger getLogger() {
		return Logger.getLogger(name);
	}
	
	public void onEnable() {
	}
	
	public void onDisable() {
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
