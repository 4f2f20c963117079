/*
 * Bukkit plugin entry class for a highway feature. On each enable it builds the config helpers,
 * registers the block selector and highway listeners, and hooks a Vault economy when the config
 * asks for it. It also handles every /hw subcommand. Other classes read settings through the
 * getters here, which delegate to whichever helper objects the latest onEnable created. A reload
 * reruns onEnable, so all of this state is rebuilt from the config.
 */
package valriTia.highway;

import java.util.StringTokenizer;

import net.milkbowl.vault.Vault;
import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin{
	/**
	 * Set in setUp and read by every log line. It is null until setUp has run, so onEnable must
	 * call setUp before its first log line.
	 */
	PluginDescriptionFile descFile;
    private ConfigUtility configUtility;
    private GroupManagerConfig groupManagerConfig;
    
    /**
     * Stays null unless setupEconomy finds a registered Economy provider; getEconomy hands out
     * this value as it is.
     */
    public Economy eco = null;
    Vault vault = null;
    /**
     * Recomputed on every onEnable from whether the plugin manager knows a plugin named "Vault";
     * isEcoEnabled combines it with the config flag.
     */
    public boolean isVaultInstalled;
	
	/**
	 * Chat prefix built in setUp with colour codes: green "[", yellow "Highway", green "]:", then
	 * gray text.
	 */
	public String logo;
	/**
	 * left and right bracket a number in the help list. For example, left + "1" + right shows a
	 * green "[", a white 1, then a green "]" before gray text.
	 */
	public String left;
	public String right;
	/**
	 * Copied from the config once in setUp, so it holds the message loaded in the most recent
	 * enable run.
	 */
	public String noPermissions;
	
	private BlockSelectorConfigUtility blockSelectorConfigUtility;
	
	@Override
	public void onEnable(){
	    // The helpers must exist before setUp, because setUp reads the no-permission message from
	    // configUtility. On a reload, new objects replace the old ones, so the getters below then
	    // serve the reread values.
	    configUtility = new ConfigUtility(this);
        blockSelectorConfigUtility = new BlockSelectorConfigUtility(this);
        groupManagerConfig = new GroupManagerConfig(this);
        
		this.setUp();
		// Both listeners get this plugin and read their settings through its getters.
		this.getServer().getPluginManager().registerEvents(new BlockSelector(this), this);
		this.getServer().getPluginManager().registerEvents(new HighwayListener(this), this);
		
		//Check if vault is installed to intigrate economy
		isVaultInstalled = this.getServer().getPluginManager().getPlugin("Vault") != null;
		
		//Setup economy
		if (isEcoEnabled()){
		     // The boolean result is not used here; when no provider is registered, eco may still
		     // be null after this call.
		     this.setupEconomy();
		    System.out.println("["+ descFile.getName() +"] Enable economy");
		    System.out.println("["+ descFile.getName() +"] Hooking into vault.");
		}else if (configUtility.enableEco && !isVaultInstalled){
		    System.err.println("["+ descFile.getName() +"] Error: Can't enable the economy function ... No economy system found OR vault is not installed!");
		}
		
		
		System.out.println("["+ descFile.getName() +"] Sucsessfully enabled");
		// getAuthors returns a list, so the authors print in the list's bracketed toString form.
		System.out.println("["+ descFile.getName() +"] Version "+ descFile.getVersion() +" by "+ descFile.getAuthors() +".");
	}
	
	@Override
	public void onDisable(){
		System.out.println("["+ descFile.getName() +"] Sucsessfully disabled");
	}
	
	/**
	 * Setup everything the plugin needs
	 */
	private void setUp(){
		// Must run before any use of descFile, logo, left, right or noPermissions.
		descFile = this.getDescription();
		logo = ChatColor.GREEN + "[" +ChatColor.YELLOW +"Highway"+ ChatColor.GREEN + "]:" + ChatColor.GRAY +" ";
		left = ChatColor.GREEN + "[" + ChatColor.WHITE;
		right = ChatColor.GREEN + "]" + ChatColor.GRAY; 
		noPermissions = this.getNoPermMessage();
		
	}
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Matches the label the sender typed, compared case-insensitively with "hw".
		if(label.equalsIgnoreCase("hw")){
			// Console senders only get a log line. Every branch below can then cast sender to
			// Player.
			if(!(sender instanceof Player)){
			    System.out.println("["+ descFile.getName() +"] You must be a player to use the commands!");
				return false;
			}else{
			    // Returning false makes Bukkit also show the command's usage text from the plugin
			    // description.
			    if (args.length == 0){
			        sender.sendMessage(logo + ChatColor.GOLD +"If you need help with the commands type '/hw help'.");
			        return false;
			    }else if (args.length == 1){
		            //help
			        if (args[0].equalsIgnoreCase("help")){
			            // Each subcommand accepts either its own permission node or
			            // hw.commands.admin.
			            if (sender.hasPermission("hw.commands.help") || sender.hasPermission("hw.commands.admin")){
			                this.listAllCommands(sender);
			                return true;
			            }else{
			                sender.sendMessage(logo + noPermissions);
			                return false;
			            }
			        }
			        //reload
			        else if (args[0].equalsIgnoreCase("reload")){
			            if (sender.hasPermission("hw.commands.reload") || sender.hasPermission("hw.commands.admin")){
			                // A reload reruns the full enable sequence rather than only rereading
			                // config.yml. The listeners of the last run go first, so that they
			                // are not registered twice.
			                HandlerList.unregisterAll(this);
			                // Besides rereading config, this rebuilds the helpers, the prefixes,
			                // the listeners and the Vault check.
			                this.onEnable();
			                sender.sendMessage(logo + ChatColor.DARK_GREEN +"Plugin Reloaded !");
			                return true;
			            }else{
			                sender.sendMessage(logo + noPermissions);
			                return false;
			            }
			        }
			        //marker
			        else if (args[0].equalsIgnoreCase("marker")){
			            if (sender.hasPermission("hw.commands.marker") || sender.hasPermission("hw.commands.admin")){
			                Player p = (Player) sender;
			                // Replaces whatever the player holds with a single marker item, whose
			                // numeric id comes from the config.
			                p.setItemInHand(new ItemStack(this.getItemID(), 1));
			                return true;
			            }else{
			                sender.sendMessage(logo + noPermissions);
			                return false;
			            }
			        }
			        else if (args[0].equalsIgnoreCase("ch") || args[0].equalsIgnoreCase("createhighway")){
			            // One-argument forms of commands that need a second argument just print
			            // their usage and return true.
			            sender.sendMessage(logo + "Correct usage: /hw ch <block>");
			            return true;
			        }
			        else if (args[0].equalsIgnoreCase("strongeffect") || args[0].equalsIgnoreCase("effect") || args[0].equalsIgnoreCase("se")){
			            sender.sendMessage(logo + "Correct usage: /hw effect <true/false>");
			            return true;
			        }
			        //costs
			        else if (args[0].equalsIgnoreCase("costs") || args[0].equalsIgnoreCase("cost")){
			            // The costs subcommand checks no permission node.
			            Player p = (Player) sender;
			            if (this.isEcoEnabled()){
			                // Joins message, cost and symbol with spaces. For example, cost 5.0
			                // and symbol "$" end the line with "5.0 $", because the float prints
			                // with one decimal.
			                p.sendMessage(this.getCostsMessage() +" "+ this.getHighwayCost() +" "+ this.getCostsSymbol());
			                return true;
			            }else if (!configUtility.enableEco){
			                p.sendMessage(logo +"Economy is not enabled, you will pay nothing for using the highway.");
			                return false;
			            }else if (!this.isVaultInstalled){
			                p.sendMessage(logo +"Economy is not installed, you will pay nothing for using the highway.");
			                return false;
			            }
			        }
			        else if (args[0].equalsIgnoreCase("stuck")){
			            sender.sendMessage(logo +"Correct usage: /hw stuck <player>");
			            return true;
			        }
			        else if (args[0].equalsIgnoreCase("unstuck")){
			            sender.sendMessage(logo +"Correct usage: /hw unstuck <player>");
			            return true;
			        }
			    }else if (args.length == 2){
			        //createhighway
			        if (args[0].equalsIgnoreCase("ch") || args[0].equalsIgnoreCase("createhighway")){
			            Player p = (Player) sender;
			            if (sender.hasPermission("hw.commands.createhighway") || sender.hasPermission("hw.commands.admin")){
			                // Does the block placement once the selection and block name have been
			                // checked.
			                BlockEdit be = new BlockEdit(this);
			                int x1, y1, z1, x2, y2, z2;
			                String wname;
			                StringTokenizer strt;
			                try{
                                // If getData returns null, the StringTokenizer constructor throws,
                                // and the catch reports that no area is selected.
                                strt = new StringTokenizer(this.getData(sender.getName()), ",");
			                }catch(Exception e){
			                    p.sendMessage(logo +"Please select an area first");
			                    return true;
			                }
			                
			                try{
                                // Expected format is seven comma-separated fields with the world
                                // first. For example, "world,1,64,1,10,64,20" gives corner 1 at
                                // (1,64,1) and corner 2 at (10,64,20).
                                wname = strt.nextToken(); //the world of the selection
                                // A missing token throws NoSuchElementException and a non-numeric
                                // one NumberFormatException; both are caught below as "no
                                // selection". Tokens after the seventh are ignored.
                                x1 = Integer.valueOf(strt.nextToken());
                                y1 = Integer.valueOf(strt.nextToken());
                                z1 = Integer.valueOf(strt.nextToken());
                                x2 = Integer.valueOf(strt.nextToken());
                                y2 = Integer.valueOf(strt.nextToken());
                                z2 = Integer.valueOf(strt.nextToken());
			                }catch(Exception e){
			                    p.sendMessage(logo +"Please select an area first");
			                    return true;
			                }
			                
			                MaterialList ml = new MaterialList();
			                // The converted material is used only as an existence check; setBlocks
			                // receives the raw argument text.
			                if (ml.umwandeln(args[1]) != null){
			                    // Corners are passed in the order they were stored, without
			                    // sorting.
			                    be.setBlocks(x1, y1, z1, x2, y2, z2, wname, args[1]);
				                return true;
			                }else{
			                    p.sendMessage(logo +"Can't find block ("+ args[1] +")");
			                    return true;
			                }
			            }else{
			                sender.sendMessage(logo + noPermissions);
			                return false;
			            }
			        }
			        //changestrongeffect
			        else if (args[0].equalsIgnoreCase("strongeffect") || args[0].equalsIgnoreCase("effect") || args[0].equalsIgnoreCase("se")){
                        if (sender.hasPermission("hw.commands.changeeffect") || sender.hasPermission("hw.commands.admin")){
                            if (args[1].equalsIgnoreCase("true")){
                                // Changes the setting through configUtility; the help text says
                                // this also writes config.yml.
                                configUtility.setStrongEffect(true);
                                sender.sendMessage(logo + "StrongEffect changed to: "+ args[1]);
                                return true;
                            }else if (args[1].equalsIgnoreCase("false")){
                                configUtility.setStrongEffect(false);
                                sender.sendMessage(logo + "StrongEffect changed to: "+ args[1]);
                                return true;
                            }else{
                                sender.sendMessage(logo + "Can't find the argument ("+ args[1] +"); Please only use <true/false> behind this command.");
                                return false;
                            }
                        }else{
                            sender.sendMessage(logo + noPermissions);
                            return false;
                        }
                    }
			        //stuck
			        else if (args[0].equalsIgnoreCase("stuck")){
			            if (sender.hasPermission("hw.commands.stuck") || sender.hasPermission("hw.commands.admin")){
			                // An empty second argument counts as a usage error, not as a player
			                // name.
			                if (!args[1].isEmpty()){
			                    // Bukkit's getPlayer(String) searches online players and may match
			                    // a name prefix, so the reply echoes the typed text rather than
			                    // the matched name.
			                    Player p = Bukkit.getServer().getPlayer(args[1]);
			                    if (p == null){
			                        sender.sendMessage(logo +"Can't find player "+ args[1]);
			                        return false;
			                    }else{
	                                // Zero walk and fly speed, no flight and survival mode
	                                // together keep the player in place; item pickup is disabled
	                                // as well.
	                                p.setWalkSpeed(0);
	                                p.setCanPickupItems(false);
	                                p.setFlySpeed(0);
	                                p.setAllowFlight(false);
	                                p.setGameMode(GameMode.SURVIVAL);
	                                sender.sendMessage(logo + args[1]+ " is now stuck. Don't forget to unstuck them! :D");
	                                return true;
			                    }
			                }else{
			                    sender.sendMessage(logo +"Correct usage: /hw stuck <player>");
			                    return false;
			                }
			            }else{
			                sender.sendMessage(logo + noPermissions);
			                return false;
			            }
			        }
			      //unstuck
                    else if (args[0].equalsIgnoreCase("unstuck")){
                        if (sender.hasPermission("hw.commands.unstuck") || sender.hasPermission("hw.commands.admin")){
                            if (!args[1].isEmpty()){
                                Player p = Bukkit.getServer().getPlayer(args[1]);
                                if (p == null){
                                    sender.sendMessage(logo +"Can't find player "+ args[1]);
                                    return false;
                                }else{
                                    // Unstuck resets walk speed to 0.2 and fly speed to 0.1, the
                                    // game defaults, but leaves flight permission and game mode as
                                    // stuck set them.
                                    p.setWalkSpeed(0.2f);
                                    // Item pickup is re-enabled, undoing that part of stuck.
                                    p.setCanPickupItems(true);
                                    p.setFlySpeed(0.1f);
                                    sender.sendMessage(logo + args[1]+ " returned to normal walkspeed.");
                                    return true;
                                }
                            }else{
                                sender.sendMessage(logo +"Correct usage: /hw unstuck <player>");
                                return false;
                            }
                        }else{
                            sender.sendMessage(logo + noPermissions);
                            return false;
                        }
                    }
			    }
			    // Reached after a two-or-more-argument command that no branch returned from. An
			    // unknown single argument skips this hint and just returns false.
			    if (args.length > 1){
                    sender.sendMessage(logo + ChatColor.GOLD +"If you need help with the commands type '/hw help'.");
                }
			}
		}
		// False also covers labels other than hw, so Bukkit treats them as unhandled.
		return false;
	}
	/**
	 * Sends the numbered command list, using left and right to frame each number.
	 */
	private void listAllCommands(CommandSender sender){
		sender.sendMessage(logo + ChatColor.DARK_GREEN +"--------- Command List ---------");
		sender.sendMessage(left + "1"+ right +" /hw help: Prints you the commands of this plugin");
		sender.sendMessage(left + "2"+ right +" /hw reload: Reloads the config.yml");
		sender.sendMessage(left + "3"+ right + " /hw marker: Gives you the marker to mark the region for the /hw ch command.");
		sender.sendMessage(left + "4"+ right + " /hw <ch|createhighway> <1row_block>: Creates a highway in the selected area.");
		sender.sendMessage(left + "5"+ right +" /hw <se|effect|strongeffect> <true|false>: Sets the \"StrongEffect\" to <true|false> and also change this in the config.yml.");
		sender.sendMessage(left + "6"+ right + " /hw stuck <player>: Stucks a player --> [Alpha]");
		sender.sendMessage(left + "7"+ right + " /hw unstuck <player>: Unstucks a player --> [Alpha]");
	}
	
	/**
	 * Each getter reads the current helper object at call time, so after a reload it returns the
	 * new value.
	 */
	public String getRow2(){
	    return configUtility.materialRow2;
	}
	public String getRow3(){
	    return configUtility.materialRow3;
	}
	public float getWalkSpeedWithHighEffect(){
	    return configUtility.walkSpeedWithHighEffect;
	}
	public String getPlayerMessage(){
	    return configUtility.message;
	}
	public boolean isPlayerMessage(){
	    return configUtility.messagePlayer;
	}
	public boolean isStrongEffect(){
	    return configUtility.strongEffect;
	}
	public int getWalkSpeedWithLowEffect(){
	    return configUtility.walkSpeedWithLowEffect;
	}
	public boolean getDefaultSpeedWithoutPermission(){
	    return configUtility.defaultSpeedWithoutPermission;
	}
	public int getItemID(){
	    return configUtility.itemID;
	}
	public String getNoPermMessage(){
	    return configUtility.noPermMessage;
	}
	public boolean getNormalSpeedWhenSneaking(){
	    return configUtility.getNormalSpeedWhenSneaking;
	}
	public int getOpSpeed(){
	    return configUtility.opSpeed;
	}
	public boolean isInvert(){
	    return configUtility.invert;
	}
	/**
	 * True only when the config enables economy and Vault was detected on the last enable.
	 */
	public boolean isEcoEnabled(){
	    if (configUtility.enableEco && isVaultInstalled){
	        return true;
	    }
	    return false;
	}
	public float getHighwayCost(){
	    return configUtility.highwayCost;
	}
	public String getCostsMessage(){
	    return configUtility.costsMessage;
	}
	public String getCostsSymbol(){
	    return configUtility.costsSymbol;
	}
	/**
	 * Group speeds come from the group manager config rather than the main config.
	 */
	public int getGroupSpeed1(){
	    return groupManagerConfig.groupSpeed1;
	}
	public int getGroupSpeed2(){
	    return groupManagerConfig.groupSpeed2;
	}
	public int getGroupSpeed3(){
	    return groupManagerConfig.groupSpeed3;
	}
	public int getGroupSpeed4(){
	    return groupManagerConfig.groupSpeed4;
	}
	public int getGroupSpeed5(){
	    return groupManagerConfig.groupSpeed5;
	}
	
	/**
	 * Frome here all navigation with the BlockSelectorConfigUtility class is done
	 */
    public void setPunkt1(String name, int x, int y, int z){
        // The selection helpers below pass calls to blockSelectorConfigUtility, keyed by player
        // name.
        blockSelectorConfigUtility.setPunkt1(name, x, y, z);
    }
    public void setPunkt2(String name, int x, int y, int z){
        blockSelectorConfigUtility.setPunkt2(name, x, y, z);
    }
    public void setWorld(String name, String worldname){
        blockSelectorConfigUtility.setWorld(name, worldname);
    }
    public String getData(String name){
        // Returns the stored selection string that createhighway parses as
        // world,x1,y1,z1,x2,y2,z2, or null when none is stored.
        return blockSelectorConfigUtility.getData(name);
    }
    
	public boolean isVaultInstalled(){
	    return this.isVaultInstalled;
	}
	/**
	 * Stops with false at the first missing piece: the Vault plugin, then an Economy registration.
	 * When there is no registration, eco keeps its previous value.
	 */
	private boolean setupEconomy(){
	    if (getServer().getPluginManager().getPlugin("Vault") == null){
	        return false;
	    }
	    RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
	        if (rsp == null){
                return false;
             }
	        // The provider comes from the services manager, so any economy plugin registered
	        // through Vault is used.
	        this.eco = rsp.getProvider();
	        if (this.eco != null) {
	            return true;
	        }else{
	            return false;
	        }
	    }
	/**
	 * May return null when economy is disabled or no provider was found.
	 */
	public Economy getEconomy(){
	    return this.eco;
	}
}
