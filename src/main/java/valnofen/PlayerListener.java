/*
 * On every login, asks the plugin's econ handler to create an account for the player.
 */
package valnofen;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerLoginEvent;

public class PlayerListener implements Listener {
	@EventHandler
	public void login(PlayerLoginEvent event) {
		ValnoFen.instance.econ.createAccount(event.getPlayer());
	}
}
