/*
 * Runs the ValnoFen plug-in from target/classes on a fresh in-process Server for each test and
 * checks its balance commands, account creation at login, the Economy service it registers and its
 * saved config. setUp enables the Economy API first, then logs in Alice with view, pay and help
 * permissions and Bob with none. expect compares the lines one dispatched command printed:
 * players' lines carry a "[Name] " prefix and console lines have none.
 */
package valnofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import servereconomyapi.Economy;

class ValnoFenTest {
	static final String DENIED = "§cYou does not have permission to execute this command";
	/**
	 * JUnit gives each test a new empty folder, so every test starts without a saved config.
	 */
	@TempDir
	File folder;
	Server server;
	Player alice;
	Player bob;
	
	/**
	 * Each call builds a new Server and replaces the field. Plug-ins are enabled in the order
	 * loaded, so the API found where the Economy class came from is already enabled when
	 * ValnoFen's onEnable runs.
	 */
	Server start(File plugins, boolean api) throws Exception {
		server = new Server(plugins);
		if(api) {
			server.enable(server.loadPlugin(new File(Economy.class.getProtectionDomain().getCodeSource().getLocation().toURI())));
		}
		server.enable(server.loadPlugin(new File("target/classes")));
		return server;
	}
	
	@BeforeEach
	void setUp() throws Exception {
		start(folder, true);
		alice = server.join("Alice", "serverecon.view", "serverecon.pay", "serverecon.help");
		bob = server.join("Bob");
	}
	
	void expect(CommandSender sender, String line, String... printed) {
		assertEquals(List.of(printed), server.dispatch(sender, line));
	}
	
	double balance(String name) {
		// Reads money.<name> from the config that the plug-in exposes.
		return ValnoFen.instance.cf.getDouble("money." + name);
	}
	
	@Test
	void withoutApiDisablesItself() throws Exception {
		List<String> logged = new ArrayList<>();
		Logger logger = Logger.getLogger("ValnoFen");
		// List.add returns true, so messages are collected and still logged. The filter is removed
		// after start so later records are not collected.
		logger.setFilter(record -> logged.add(record.getMessage()));
		Server bare = start(new File(folder, "bare"), false);
		logger.setFilter(null);
		bare.join("Carol");
		assertEquals(List.of("ValnoFenAPI not found, disabling..."), logged);
		assertFalse(bare.isPluginEnabled("ValnoFen"));
		// No provider was registered, so the lookup finds nothing.
		assertNull(bare.load(Economy.class));
		assertFalse(new File(folder, "bare/ValnoFen/config.yml").exists());
	}
	
	@Test
	void loginCreatesAccountOnce() throws Exception {
		assertEquals(100, balance("Alice"));
		// The second login keeps 40 instead of resetting to 100, so an account is created only
		// once.
		server.dispatch(server.console, "balance set Alice 40");
		server.join("Alice");
		assertEquals(40, balance("Alice"));
	}
	
	@Test
	void balanceShowsMoney() {
		expect(alice, "balance", "[Alice] §aYou have $100.0");
		expect(alice, "money Bob", "[Alice] §aBob have $100.0");
		expect(alice, "bal Nobody", "[Alice] §cNobody does not exist");
		expect(bob, "balance", "[Bob] " + DENIED);
		expect(server.console, "balance Bob", "§aBob have $100.0");
		// The console has no balance of its own, so it must name a player.
		expect(server.console, "balance", "§cYou need to run this command with arguments");
	}
	
	@Test
	void payMovesMoneyOnlyWhenAllowed() {
		// 100 - 30 leaves Alice 70, and Bob 100 + 30 = 130; the payee is told too.
		expect(alice, "balance pay Bob 30", "[Alice] §aNow you have $70.0", "[Bob] §aAlice payed $30.0 to you");
		// 71 is more than Alice's 70, so nothing moves.
		expect(alice, "balance pay Bob 71", "[Alice] §cNot enough money");
		expect(alice, "balance pay Bob ten", "[Alice] §cAmount must be an number");
		expect(bob, "balance pay Alice 5", "[Bob] " + DENIED);
		assertEquals(70, balance("Alice"));
		assertEquals(130, balance("Bob"));
	}
	
	@Test
	void setAndGiveNeedPermissionForPlayers() {
		expect(server.console, "balance set Bob 5", "§aBob now have $5.0");
		// A negative amount leaves Bob at 5.
		expect(server.console, "balance set Bob -1", "§aBob now have $5.0");
		// give adds to the balance: 5 + 7 = 12.
		expect(server.console, "balance give Bob 7", "§aBob now have $12.0");
		expect(alice, "balance set Alice 500", "[Alice] " + DENIED);
		expect(alice, "balance give Alice 5", "[Alice] " + DENIED);
		assertEquals(100, balance("Alice"));
	}
	
	@Test
	void takeLowersBalanceUpToIt() throws Exception {
		Player admin = server.join("Admin", "serverecon.take");
		expect(admin, "balance take Bob 10", "[Admin] §aBob now have $90.0");
		// Taking 91 from 90 leaves the balance unchanged.
		expect(server.console, "balance take Bob 91", "§aBob now have $90.0");
	}
	
	@Test
	void helpNeedsPermissionForPlayers() {
		assertEquals(7, server.dispatch(server.console, "balance help").size());
		// Index 6 is the last of the seven help lines.
		assertEquals("[Alice] §a/balance help - Show this help section", server.dispatch(alice, "balance help").get(6));
		expect(bob, "balance help", "[Bob] " + DENIED);
	}
	
	@Test
	void economyServiceServesOtherCallers() {
		Economy economy = server.load(Economy.class);
		// 100 - 25 = 75. createAccount is false because Bob got an account at login.
		assertTrue(economy.withdraw(bob, 25));
		assertFalse(economy.createAccount(bob));
		expect(server.console, "balance Bob", "§aBob have $75.0");
	}
	
	@Test
	void balanceSurvivesRestart() throws Exception {
		server.dispatch(server.console, "balance give Alice 5");
		// The new server reads the same folder, so the saved 105 survives and the login does not
		// reset it.
		start(folder, true).join("Alice");
		assertEquals(105, balance("Alice"));
	}
}
