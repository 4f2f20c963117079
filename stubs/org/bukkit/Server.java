// Stand-in for the Bukkit server: two worlds, the players who joined, plug-ins loaded from their plugin.yml.
package org.bukkit;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server{
	private static final String VAULT_YML = "name: Vault\nversion: stand-in\nmain: net.milkbowl.vault.Vault\n";

	private final File root;
	private final World world = new World("world");
	private final World nether = new World("world_nether");
	private final Map<String, Player> players = new LinkedHashMap<>();
	private final PluginManager pluginManager = new PluginManager();
	private final ServicesManager servicesManager = new ServicesManager();
	public final CommandSender console = new CommandSender(){
		public void sendMessage(String message){
			System.out.println("[console] " + message.replaceAll("\u00a7.", ""));
		}

		public boolean hasPermission(String name){
			return true;
		}

		public String getName(){
			return "CONSOLE";
		}
	};

	/** A server working in the folder root: plug-ins keep their data in root/plugins/NAME/. */
	public Server(File root){
		this.root = root;
		Bukkit.setServer(this);
	}

	public PluginManager getPluginManager(){
		return pluginManager;
	}

	public ServicesManager getServicesManager(){
		return servicesManager;
	}

	public Player getPlayer(String name){
		for(Player p : players.values()){
			if(p.getName().equalsIgnoreCase(name)){
				return p;
			}
		}
		return null;
	}

	public World getWorld(String name){
		return world.getName().equals(name) ? world : nether.getName().equals(name) ? nether : null;
	}

	/** Loads the stand-in Vault when asked, then the plug-in whose plugin.yml is on the class path. */
	public void start(boolean vault) throws Exception{
		if(vault){
			loadPlugin(new ByteArrayInputStream(VAULT_YML.getBytes(StandardCharsets.UTF_8)));
		}
		try(InputStream yml = Server.class.getResourceAsStream("/plugin.yml")){
			loadPlugin(yml);
		}
	}

	private void loadPlugin(InputStream yml) throws Exception{
		PluginDescriptionFile desc = new PluginDescriptionFile(yml);
		JavaPlugin plugin = (JavaPlugin) Class.forName(desc.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(this, desc, new File(new File(root, "plugins"), desc.getName()));
		pluginManager.plugins.add(plugin);
		plugin.onEnable();
	}

	public void stop(){
		for(int i = pluginManager.plugins.size() - 1; i >= 0; i--){
			pluginManager.plugins.get(i).onDisable();
		}
	}

	public Player join(String name, boolean op){
		Player p = new Player(name, op, new Location(world, 0, 65, 0));
		players.put(name, p);
		return p;
	}

	/** Runs a command line such as "hw ch stone"; a plug-in that returns false sends the usage. */
	public void dispatch(CommandSender sender, String line){
		String[] words = line.trim().split("\\s+");
		String label = words[0].toLowerCase();
		for(JavaPlugin plugin : pluginManager.plugins){
			Map<String, Object> command = plugin.getDescription().getCommands().get(label);
			if(command != null){
				if(!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))){
					sender.sendMessage(String.valueOf(command.get("usage")));
				}
				return;
			}
		}
		sender.sendMessage("Unknown command.");
	}

	public void move(Player p, int x, int y, int z) throws Exception{
		p.teleport(new Location(p.getWorld(), x, y, z));
		pluginManager.callEvent(new PlayerMoveEvent(p));
	}

	/** The player clicks the block with what they hold; gives whether the click was cancelled. */
	public boolean click(Player p, boolean left, int x, int y, int z) throws Exception{
		Block b = p.getWorld().getBlockAt(x, y, z);
		PlayerInteractEvent event = new PlayerInteractEvent(p, left ? Action.LEFT_CLICK_BLOCK : Action.RIGHT_CLICK_BLOCK, b);
		pluginManager.callEvent(event);
		return event.isCancelled();
	}

	/** The economy that Vault registered, or null without Vault. */
	public Economy economy(){
		RegisteredServiceProvider<Economy> rsp = servicesManager.getRegistration(Economy.class);
		return rsp == null ? null : rsp.getProvider();
	}
}
