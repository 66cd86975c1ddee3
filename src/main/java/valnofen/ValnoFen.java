/*
 * Plugin entry point. onEnable captures the config and the static instance, requires ValnoFenAPI,
 * then registers an EconomyHandler as the Economy service and the login listener. onCommand serves
 * the balance, money and bal labels and picks its action from args[0]: pay, set, give or take,
 * help, or a balance lookup. All money operations go through the econ field. Targets must be
 * online players matched by exact name. Amounts go through Double.parseDouble, and a
 * NumberFormatException becomes a message to the sender.
 */
package valnofen;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.java.JavaPlugin;

import servereconomyapi.Economy;

/**
 * Static instance is the shared handle that EconomyHandler and PlayerListener use to reach the
 * config; it is only valid between onEnable and onDisable.
 */
public class ValnoFen extends JavaPlugin {
	/**
	 * Null until onEnable assigns it, and every EconomyHandler method dereferences it through
	 * instance.
	 */
	public FileConfiguration cf = null;
	/**
	 * The command handler's own EconomyHandler, separate from the one registered as a service;
	 * neither holds state, so both read and write the same config through instance.
	 */
	public Economy econ = new EconomyHandler();
	public static ValnoFen instance = null;
	public void onEnable() {
		cf = this.getConfig();
		// Handlers read ValnoFen.instance.cf, so cf and instance must be set before the
		// service and listener are registered.
		instance = this;
		// Without ValnoFenAPI enabled, the plugin disables itself and returns before
		// registering anything.
		if(!this.getServer().getPluginManager().isPluginEnabled("ValnoFenAPI")) {
			getLogger().severe("ValnoFenAPI not found, disabling...");
			this.getServer().getPluginManager().disablePlugin(this);
			return;
		}
		// Highest priority makes this provider the one the services manager prefers for Economy
		// over lower-priority registrations.
		this.getServer().getServicesManager().register(Economy.class, new EconomyHandler(), this, ServicePriority.Highest);
		this.getServer().getPluginManager().registerEvents(new PlayerListener(), this);
	}
	
	public void onDisable() {
		instance = null;
	}
	
	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		// label is the alias actually typed, so each alias is matched here; any other label
		// returns false, which makes Bukkit show the command's usage text.
		if(label.equals("balance") || label.equals("money") || label.equals("bal")) {
			if((args.length >= 1) && args[0].equals("pay")) {
				if(sender instanceof Player) {
					Player player = (Player) sender;
					if(player.hasPermission("serverecon.pay")) {
						// The expected form is pay, target name, amount.
						if(args.length == 3) {
							if(Bukkit.getPlayerExact(args[1]) != null) {
								try{
									// The sender is debited before the target is credited.
									// Example: sender has 100 and pays 30, so the sender drops to
									// 70 and the target gains 30. A negative amount passes has,
									// but withdraw and deposit both reject it, so no balance
									// changes.
									if(econ.has(player, Double.parseDouble(args[2]))) {
										econ.withdraw(player, Double.parseDouble(args[2]));
										player.sendMessage(ChatColor.GREEN + "Now you have $" + econ.balance(player));
										econ.deposit(Bukkit.getPlayerExact(args[1]), Double.parseDouble(args[2]));
										// The amount is printed as a double, so "30" shows as
										// 30.0.
										Bukkit.getPlayerExact(args[1]).sendMessage(ChatColor.GREEN + player.getName() + " payed $" + Double.parseDouble(args[2]) + " to you");
									} else {
										player.sendMessage(ChatColor.RED + "Not enough money");
									}
								}catch(NumberFormatException ex) {
									player.sendMessage(ChatColor.RED + "Amount must be an number");
								}
							} else {
								sender.sendMessage(ChatColor.RED + args[1] + " does not exist");
							}
						} else {
							player.sendMessage(ChatColor.RED + "Incorrect usage");
						}
					} else {
						player.sendMessage(ChatColor.RED + "You does not have permission to execute this command");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Player only command");
				}
			} else if((args.length >= 1) && args[0].equals("set"))
			{
				// Players need serverecon.set; the console skips this check and goes straight to
				// the argument checks.
				if(sender instanceof Player) {
					Player player = (Player) sender;
					if(!player.hasPermission("serverecon.set")) {
						player.sendMessage(ChatColor.RED + "You does not have permission to execute this command");
						return true;
					}
				}
				if(args.length == 3) {
					if(Bukkit.getPlayerExact(args[1]) != null) {
						try {
							// set refuses negative amounts and names without a config key; the
							// message after it then shows the unchanged balance.
							econ.set(Bukkit.getPlayerExact(args[1]), Double.parseDouble(args[2]));
							sender.sendMessage(ChatColor.GREEN + args[1] + " now have $" + econ.balance(Bukkit.getPlayerExact(args[1])));
						} catch(NumberFormatException ex) {
							sender.sendMessage(ChatColor.RED + "Amount must be an number");
						}
					} else { 
						sender.sendMessage(ChatColor.RED + args[1] + " does not exist");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Incorrect usage");
				}
			} else if((args.length >= 1) && (args[0].equals("give") || args[0].equals("take")))
			{
				// Only players are permission-checked; the console can always give or take money.
				if(sender instanceof Player)
				{
					Player player = (Player) sender;
					// The permission is built from the subcommand word, giving serverecon.give or
					// serverecon.take.
					if(!player.hasPermission("serverecon." + args[0])) {
						player.sendMessage(ChatColor.RED + "You does not have permission to execute this command");
						return true;
					}
				}
				if(args.length == 3) {
					if(Bukkit.getPlayerExact(args[1]) != null) {
						try {
							if(args[0].equals("give")) {
								econ.deposit(Bukkit.getPlayerExact(args[1]), Double.parseDouble(args[2]));
							} else {
								// withdraw refuses amounts above the balance: with 50 held, take
								// 80 leaves 50, and the reply still reports 50.
								econ.withdraw(Bukkit.getPlayerExact(args[1]), Double.parseDouble(args[2]));
							}
							sender.sendMessage(ChatColor.GREEN + args[1] + " now have $" + econ.balance(Bukkit.getPlayerExact(args[1])));
						} catch(NumberFormatException ex) {
							sender.sendMessage(ChatColor.RED + "Amount must be an number");
						}
					} else { 
						sender.sendMessage(ChatColor.RED + args[1] + " does not exist");
					}
				} else {
					sender.sendMessage(ChatColor.RED + "Incorrect usage");
				}
			} else if(args.length <= 1) {
				if(sender instanceof Player) {
					Player player = (Player) sender;
					// help is checked before the lookup so the word is not taken as a player name.
					if((args.length == 1) && args[0].equals("help"))
					{
						if(player.hasPermission("serverecon.help"))
						{
							player.sendMessage(ChatColor.GREEN + "Server Economy Help");
							player.sendMessage(ChatColor.GREEN + "/balance - Show the balance of an player");
							player.sendMessage(ChatColor.GREEN + "/balance pay <player> <target> - Pay to an player");
							player.sendMessage(ChatColor.GREEN + "/balance set <player> <target> - Set the money of an player");
							player.sendMessage(ChatColor.GREEN + "/balance give <player> <target> - Give money to an player");
							player.sendMessage(ChatColor.GREEN + "/balance take <player> <target> - Take the money of an player");
							player.sendMessage(ChatColor.GREEN + "/balance help - Show this help section");
							return true;
						} else {
							player.sendMessage(ChatColor.RED + "You does not have permission to execute this command");
						}
						return true;
					}
					if(player.hasPermission("serverecon.view")) {
						// With no argument the player sees their own balance; with one, that
						// argument must be an online player's exact name.
						if(args.length == 0) {
							player.sendMessage(ChatColor.GREEN + "You have $" + econ.balance(player));
						} else {
							if(Bukkit.getPlayerExact(args[0]) != null) {
								player.sendMessage(ChatColor.GREEN + args[0] + " have $" + econ.balance(Bukkit.getPlayerExact(args[0])));
								return true;
							} else {
								player.sendMessage(ChatColor.RED + args[0] + " does not exist");
							}
						}
					} else {
						player.sendMessage(ChatColor.RED + "You does not have permission to execute this command");
					}
				} else {
					// The console has no permission checks and no balance of its own, so it needs
					// a name or help.
					if(args.length == 1) {
						if(args[0].equals("help")) {
							sender.sendMessage(ChatColor.GREEN + "Server Economy Help");
							sender.sendMessage(ChatColor.GREEN + "/balance - Show the balance of an player");
							sender.sendMessage(ChatColor.GREEN + "/balance pay <player> <target> - Pay to an player");
							sender.sendMessage(ChatColor.GREEN + "/balance set <player> <target> - Set the money of an player");
							sender.sendMessage(ChatColor.GREEN + "/balance give <player> <target> - Give money to an player");
							sender.sendMessage(ChatColor.GREEN + "/balance take <player> <target> - Take the money of an player");
							sender.sendMessage(ChatColor.GREEN + "/balance help - Show this help section");
							return true;
						}
						if(Bukkit.getPlayerExact(args[0]) != null) {
							sender.sendMessage(ChatColor.GREEN + args[0] + " have $" + econ.balance(Bukkit.getPlayerExact(args[0])));
						} else {
							sender.sendMessage(ChatColor.RED + args[0] + " does not exist");
						}
					} else {
						sender.sendMessage(ChatColor.RED + "You need to run this command with arguments");
					}
				}
			}
		} else {
			return false;
		}
		// Each handled path ends as true, so Bukkit never adds its usage message after the replies
		// above.
		return true;
	}
}
