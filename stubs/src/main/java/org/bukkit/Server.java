// Stand-in for a game server: loads plug-ins by their plugin.yml, keeps the online players, their
// events, commands and services, and, from main, reads join, as and console lines from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
	private record Service(Class<?> service, Object provider, ServicePriority priority) {
	}
	
	private final File pluginsFolder;
	private final Map<String, JavaPlugin> enabled = new LinkedHashMap<>();
	private final Map<String, Command> commands = new HashMap<>();
	private final Map<String, Player> online = new HashMap<>();
	private final List<Listener> listeners = new ArrayList<>();
	private final List<Service> services = new ArrayList<>();
	/** The lines printed since the last command was dispatched. */
	public final List<String> out = new ArrayList<>();
	public final CommandSender console = this::print;
	
	public Server(File pluginsFolder) {
		this.pluginsFolder = pluginsFolder;
		Bukkit.server = this;
	}
	
	private void print(String line) {
		System.out.println(line);
		out.add(line);
	}
	
	/** Loads the plug-in in a jar or class folder by its plugin.yml, with the commands it declares. */
	@SuppressWarnings("unchecked")
	public JavaPlugin loadPlugin(File file) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> description;
		try(InputStream in = loader.findResource("plugin.yml").openStream()) {
			description = new Yaml().load(in);
		}
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getConstructor().newInstance();
		plugin.server = this;
		plugin.name = (String) description.get("name");
		plugin.dataFolder = new File(pluginsFolder, plugin.name);
		Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
		declared.forEach((name, command) -> {
			commands.put(name, new Command(plugin));
			for(Object alias : (List<Object>) command.getOrDefault("aliases", List.of())) {
				commands.put(alias.toString(), commands.get(name));
			}
		});
		return plugin;
	}
	
	public void enable(JavaPlugin plugin) {
		enabled.put(plugin.name, plugin);
		plugin.onEnable();
	}
	
	public Server getPluginManager() {
		return this;
	}
	
	public Server getServicesManager() {
		return this;
	}
	
	public boolean isPluginEnabled(String name) {
		return enabled.containsKey(name);
	}
	
	public void disablePlugin(JavaPlugin plugin) {
		plugin.onDisable();
		enabled.remove(plugin.name);
	}
	
	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}
	
	public <T> void register(Class<T> service, T provider, JavaPlugin plugin, ServicePriority priority) {
		services.add(new Service(service, provider, priority));
	}
	
	/** The provider of a service with the highest priority, or null when none is registered. */
	public <T> T load(Class<T> service) {
		return services.stream().filter(s -> s.service() == service).max(Comparator.comparing(Service::priority))
				.map(s -> service.cast(s.provider())).orElse(null);
	}
	
	public Player getPlayerExact(String name) {
		return online.get(name);
	}
	
	/** Logs a player in with the permissions given and fires PlayerLoginEvent to every listener. */
	public Player join(String name, String... permissions) throws Exception {
		Set<String> held = Set.of(permissions);
		Player player = new Player() {
			public String getName() {
				return name;
			}
			
			public boolean hasPermission(String permission) {
				return held.contains(permission);
			}
			
			public void sendMessage(String message) {
				print("[" + name + "] " + message);
			}
		};
		online.put(name, player);
		PlayerLoginEvent event = new PlayerLoginEvent(player);
		for(Listener listener : listeners) {
			for(Method method : listener.getClass().getMethods()) {
				if(method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes()[0].isInstance(event)) {
					method.invoke(listener, event);
				}
			}
		}
		return player;
	}
	
	/** Runs a command line, typed without its slash, for the sender; returns the lines it printed. */
	public List<String> dispatch(CommandSender sender, String line) {
		out.clear();
		String[] words = line.trim().split(" +");
		Command command = commands.get(words[0]);
		if(command == null || !enabled.containsValue(command.plugin)) {
			print("Unknown command: " + words[0]);
		} else {
			command.plugin.onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
		}
		return out;
	}
	
	/** Arguments: the plugins folder, then the plug-in jars or class folders to load and enable in order. */
	public static void main(String[] args) throws Exception {
		Server server = new Server(new File(args[0]));
		for(int i = 1; i < args.length; i++) {
			server.enable(server.loadPlugin(new File(args[i])));
		}
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" +");
			if(words[0].equals("join") && words.length > 1) {
				server.join(words[1], Arrays.copyOfRange(words, 2, words.length));
			} else if(words[0].equals("as") && words.length > 2 && server.getPlayerExact(words[1]) != null) {
				server.dispatch(server.getPlayerExact(words[1]), String.join(" ", Arrays.copyOfRange(words, 2, words.length)));
			} else if(!words[0].isEmpty()) {
				server.dispatch(server.console, line);
			}
		}
	}
}
