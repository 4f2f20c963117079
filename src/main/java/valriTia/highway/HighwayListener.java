/*
 * Watches every player move and gives a speed boost while the player stands over a two-block
 * pattern of the configured row materials, then takes it away when they leave. Player names in
 * isOnSpeedWay mark who is on a highway, which also limits the entry message and the low-funds
 * notice to the move that enters. Depending on the strong-effect setting, the boost is either a
 * higher walk speed or a SPEED potion effect. Its size depends on operator status, group
 * permission or the default. With the economy enabled, the cost is withdrawn once per stay, which
 * hasPayed tracks.
 */
package valriTia.highway;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class HighwayListener implements Listener{
	
	Main plugin;
	
	public HighwayListener(Main main){
		plugin = main;
		matList = new MaterialList();
		isOnSpeedWay = new ArrayList<String>();
		hasPayed = new ArrayList<String>();
	}
	
	/**
	 * Reassigned before each use; it only carries the effect just built to addPotionEffect.
	 */
	private PotionEffect speedEf;
	private MaterialList matList;
	/**
	 * Holds names, not Player objects. A name is added on entering and removed on leaving, and the
	 * contains checks keep it from being added twice.
	 */
	private ArrayList<String> isOnSpeedWay;
	private ArrayList<String> hasPayed;
	/**
	 * Set on each charged move from the economy balance and cast to float before it is compared
	 * with the cost.
	 */
	private float balance;
	
	@EventHandler
	public void onPlayerMove(PlayerMoveEvent event){
		Player p = event.getPlayer();
		World w = p.getWorld();
		// Resolved again on every move event rather than once in the constructor.
		Material m = matList.umwandeln(plugin.getRow2());
		Material n = matList.umwandeln(plugin.getRow3());
		// Without hw.group.default, a player passes only when the default-speed setting is true;
		// otherwise nothing below runs, the leaving branch included. Example for a player at Y 64:
		// the pattern matches with the 3rd-row block at 61 and the 2nd-row block at 62, at 62 and
		// 63, or at 60 and 61.
		if(p.hasPermission("hw.group.default")||plugin.getDefaultSpeedWithoutPermission()){
			// the player is on a highway if the 2nd-row material lies directly above the 3rd-row material somewhere 1 to 4 blocks below
			if(((w.getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY()-3, event.getPlayer().getLocation().getBlockZ()).getType().equals(n))
				&&(w.getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY()-2, event.getPlayer().getLocation().getBlockZ()).getType().equals(m)))
				||((w.getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY()-2, event.getPlayer().getLocation().getBlockZ()).getType().equals(n))
				&&(w.getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY()-1, event.getPlayer().getLocation().getBlockZ()).getType().equals(m)))
				||(((w.getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY()-4, event.getPlayer().getLocation().getBlockZ()).getType().equals(n))
				&&(w.getBlockAt(event.getPlayer().getLocation().getBlockX(), event.getPlayer().getLocation().getBlockY()-3, event.getPlayer().getLocation().getBlockZ()).getType().equals(m))))){
				// Taken before the add below, because the messages are sent only on the move that
				// enters the highway.
				boolean entering = !isOnSpeedWay.contains(p.getName());
				if(plugin.isPlayerMessage() && entering){
					p.sendMessage(plugin.getPlayerMessage());
				}
				if(entering){
					isOnSpeedWay.add(p.getName());
				}
				// Without the economy, the boost is applied again on every move while the player
				// stays on the pattern.
				if(!plugin.isEcoEnabled()){
					if(plugin.isStrongEffect()){
						// Example: with invert on, a walking player gets Bukkit's default walk
						// speed of 0.2 and only a sneaking one is boosted. With invert off and
						// normal-speed-when-sneaking on, sneaking drops to 0.2 and walking is
						// boosted.
						if((p.isSneaking() && plugin.getNormalSpeedWhenSneaking())||plugin.isInvert()){
							p.setWalkSpeed(0.2f);
							if(p.isSneaking() && plugin.isInvert()){
								withStrongEffectSpeed(p);
							}
						}
						else{
							withStrongEffectSpeed(p);
						}
					}
					else{
						// Same choice as above, but normal speed is reached by removing the SPEED
						// effect instead of resetting the walk speed.
						if((p.isSneaking() && plugin.getNormalSpeedWhenSneaking())||plugin.isInvert()){
							p.removePotionEffect(PotionEffectType.SPEED);
							if(p.isSneaking() && plugin.isInvert()){
								withoutStrongEffectSpeed(p);
							}
						}
						else{
							withoutStrongEffectSpeed(p);
						}
					}
				}
				else{
					try{
						// Any exception from the balance lookup goes to the outer catch, which
						// only logs, and the player gets no boost.
						balance = (float)plugin.getEconomy().getBalance(p.getName());
						// hasPayed prevents a withdrawal on every move event. The speed is applied
						// on the move that charges and on every later move of the same stay.
						if(hasPayed.contains(p.getName()) || balance >= plugin.getHighwayCost()){
							try{
								if(!hasPayed.contains(p.getName())){
									// The charge, its message and the hasPayed entry all happen on
									// the first move that qualifies; later moves go straight to
									// choosing the speed.
									plugin.eco.withdrawPlayer(p.getName(), plugin.getHighwayCost());
									p.sendMessage(plugin.getCostsMessage()+" "+plugin.getHighwayCost()+plugin.getCostsSymbol());
									hasPayed.add(p.getName());
								}
								if(plugin.isStrongEffect()){
									if((p.isSneaking() && plugin.getNormalSpeedWhenSneaking())||plugin.isInvert()){
										p.setWalkSpeed(0.2f);
										if(p.isSneaking() && plugin.isInvert()){
											withStrongEffectSpeed(p);
										}
									}
									else{
										withStrongEffectSpeed(p);
									}
								}
								else{
									if((p.isSneaking() && plugin.getNormalSpeedWhenSneaking())||plugin.isInvert()){
										p.removePotionEffect(PotionEffectType.SPEED);
										if(p.isSneaking() && plugin.isInvert()){
											withoutStrongEffectSpeed(p);
										}
									}
									else{
										withoutStrongEffectSpeed(p);
									}
								}
							}
							catch(Exception ex){
								System.err.println("["+plugin.descFile.getName()+"] "+ChatColor.RED+"Error: No economy System installed OR found!");
								System.err.println("["+plugin.descFile.getName()+"] "+ChatColor.RED+"Error: Please disable \"EnableEco\" in the config.yml!");
							}
						}
						else if(entering){
							p.sendMessage("You don't have enough money to use the highway!");
						}
					}
					catch(Exception e){
						System.err.println("["+plugin.descFile.getName()+"] "+ChatColor.RED+"Error: No economy System installed OR found!");
						System.err.println("["+plugin.descFile.getName()+"] "+ChatColor.RED+"Error: Please disable \"EnableEco\" in the config.yml!");
					}
				}
			}
			else{
				// Only names in isOnSpeedWay count as leaving, so players who never entered are
				// left untouched.
				if(isOnSpeedWay.contains(p.getName())){
					isOnSpeedWay.remove(p.getName());
					if(plugin.isEcoEnabled()){
						if(hasPayed.contains(p.getName())){
							hasPayed.remove(p.getName());
						}
					}
					// The reset follows the strong-effect setting as it is now: walk speed back to
					// 0.2, or the SPEED effect removed.
					if(plugin.isStrongEffect()){
						p.setWalkSpeed(0.2f);
					}
					else{
						p.removePotionEffect(PotionEffectType.SPEED);
					}
				}
			}
		}
	}
	
	/**
	 * The first matching check wins, so an operator gets the op speed even with group permissions,
	 * and group 5 beats groups 4 to 1. Op and group values count in tenths of walk speed, so 6
	 * becomes 0.6f. The fallback is used as it is, because it is already a fraction.
	 */
	private void withStrongEffectSpeed(Player p){
		if(p.isOp()){
			p.setWalkSpeed(plugin.getOpSpeed()/10.0f);
		}
		else if(p.hasPermission("hw.group.speedGroup5")){
			p.setWalkSpeed(plugin.getGroupSpeed5()/10.0f);
		}
		else if(p.hasPermission("hw.group.speedGroup4")){
			p.setWalkSpeed(plugin.getGroupSpeed4()/10.0f);
		}
		else if(p.hasPermission("hw.group.speedGroup3")){
			p.setWalkSpeed(plugin.getGroupSpeed3()/10.0f);
		}
		else if(p.hasPermission("hw.group.speedGroup2")){
			p.setWalkSpeed(plugin.getGroupSpeed2()/10.0f);
		}
		else if(p.hasPermission("hw.group.speedGroup1")){
			p.setWalkSpeed(plugin.getGroupSpeed1()/10.0f);
		}
		else{
			p.setWalkSpeed(plugin.getWalkSpeedWithHighEffect());
		}
	}
	
	/**
	 * Same order of checks as withStrongEffectSpeed, but each value is used unchanged as the
	 * potion amplifier, so 3 gives Speed IV. The effect lasts 500 ticks, which is 25 seconds at 20
	 * ticks per second.
	 */
	private void withoutStrongEffectSpeed(Player p){
		if(p.isOp()){
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getOpSpeed());
			p.addPotionEffect(speedEf);
		}
		else if(p.hasPermission("hw.group.speedGroup5")){
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getGroupSpeed5());
			p.addPotionEffect(speedEf);
		}
		else if(p.hasPermission("hw.group.speedGroup4")){
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getGroupSpeed4());
			p.addPotionEffect(speedEf);
		}
		else if(p.hasPermission("hw.group.speedGroup3")){
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getGroupSpeed3());
			p.addPotionEffect(speedEf);
		}
		else if(p.hasPermission("hw.group.speedGroup2")){
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getGroupSpeed2());
			p.addPotionEffect(speedEf);
		}
		else if(p.hasPermission("hw.group.speedGroup1")){
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getGroupSpeed1());
			p.addPotionEffect(speedEf);
		}
		else{
			speedEf = new PotionEffect(PotionEffectType.SPEED, 500, plugin.getWalkSpeedWithLowEffect());
			p.addPotionEffect(speedEf);
		}
	}

}
