// Stand-in for ValnoFenAPI's economy service: the methods that a provider implements.
package servereconomyapi;

import org.bukkit.OfflinePlayer;

public interface Economy {
	double balance(OfflinePlayer player);
	boolean set(OfflinePlayer player, double amount);
	boolean has(OfflinePlayer player, double amount);
	boolean withdraw(OfflinePlayer player, double amount);
	boolean deposit(OfflinePlayer player, double amount);
	boolean createAccount(OfflinePlayer player);
}
