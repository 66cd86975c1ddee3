// Stand-in for the ValnoFenAPI plug-in's main class: it does nothing but be enabled.
package servereconomyapi;

import org.bukkit.plugin.java.JavaPlugin;

public class ValnoFenAPI extends JavaPlugin {
}
