/*
 * Keeps each player's balance as a double in the plugin config under the key "money." plus the
 * player's name, reached through the static ValnoFen.instance. hasAccount is a key-exists check,
 * and balance reads that key. set rejects negative amounts and names without a key, then writes
 * and saves the config. withdraw and deposit run the same checks, compute the new total from
 * balance() and write it through set. createAccount seeds a new key with 100.
 */
package valnofen;

import org.bukkit.OfflinePlayer;

import servereconomyapi.Economy;

public class EconomyHandler implements Economy {
	
	public String getImplementationName() {
		return "ValnoFen";
	}
	
	public boolean hasAccount(OfflinePlayer player) {
		return ValnoFen.instance.cf.contains("money." + player.getName());
	}
	
	@Override
	public double balance(OfflinePlayer player) {
		// A missing key reads as 0 here, so has and withdraw see a player with no account as
		// broke.
		if(ValnoFen.instance.cf.contains("money." + player.getName())) {
			return ValnoFen.instance.cf.getDouble("money." + player.getName());
		} else {
			return 0;
		}
	}
	
	@Override
	public boolean set(OfflinePlayer player, double amount) {
		if(amount < 0){
			return false;
		}
		
		if(!hasAccount(player)) {
			return false;
		}
		
		ValnoFen.instance.cf.set("money." + player.getName(), amount);
		ValnoFen.instance.saveConfig();
		return true;
	}
	
	@Override
	public boolean has(OfflinePlayer player, double amount) {
		// This needs no account: with no key, balance is 0, so has(player, 0) is true and any
		// positive amount is false.
		return balance(player) >= amount;
	}
	
	@Override
	public boolean withdraw(OfflinePlayer player, double amount) {
		if(amount < 0) {
			return false;
		}
		
		if(!hasAccount(player)) {
			return false;
		}
		
		// Example: balance 100, withdraw 30: has passes, then set writes 70 and saves.
		if(!has(player, amount)) {
			return false;
		}
		
		set(player, (balance(player) - amount));
		return true;
	}

	@Override
	public boolean deposit(OfflinePlayer player, double amount) {
		if(amount < 0) {
			return false;
		}
		
		if(!hasAccount(player)) {
			return false;
		}
		
		set(player, (balance(player) + amount));
		return true;
	}
	
	@Override
	public boolean createAccount(OfflinePlayer player) {
		// Returning false for an existing name means repeated logins never reset a balance to the
		// starting 100.
		if(hasAccount(player)) {
			return false;
		}
		
		ValnoFen.instance.cf.set("money." + player.getName(), 100);
		ValnoFen.instance.saveConfig();
		return true;
	}
}
