// Stand-in for the Bukkit server's API: a player who keeps their state and prints each chat message.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player implements CommandSender{
	private final String name;
	private final boolean op;
	private final Set<String> permissions = new HashSet<>();
	/** Stand-in only: every chat message this player got, without colour codes. */
	public final List<String> messages = new ArrayList<>();
	private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
	private Location location;
	private boolean sneaking;
	private float walkSpeed = 0.2f, flySpeed = 0.1f;
	private boolean allowFlight;
	private GameMode gameMode = GameMode.SURVIVAL;
	private boolean canPickupItems = true;
	private ItemStack itemInHand = new ItemStack(0, 0);

	public Player(String name, boolean op, Location location){
		this.name = name;
		this.op = op;
		this.location = location;
	}

	@Override
	public void sendMessage(String message){
		String plain = message.replaceAll("\u00a7.", "");
		messages.add(plain);
		System.out.println("[" + name + "] " + plain);
	}

	@Override
	public boolean hasPermission(String node){
		// An op holds every node here, even one a plugin.yml declares with default false, which
		// Bukkit withholds from ops unless it is granted.
		return op || permissions.contains(node);
	}

	/** Stand-in only: what a permissions plug-in would grant. */
	public void givePermission(String node){
		permissions.add(node);
	}

	@Override
	public String getName(){
		return name;
	}

	public boolean isOp(){
		return op;
	}

	public World getWorld(){
		return location.getWorld();
	}

	public Location getLocation(){
		return location;
	}

	public void teleport(Location to){
		location = to;
	}

	public boolean isSneaking(){
		return sneaking;
	}

	public void setSneaking(boolean sneak){
		sneaking = sneak;
	}

	public float getWalkSpeed(){
		return walkSpeed;
	}

	/**
	 * Any value is accepted here, while Bukkit throws IllegalArgumentException outside -1 to 1;
	 * setFlySpeed is the same.
	 */
	public void setWalkSpeed(float speed){
		walkSpeed = speed;
	}

	public float getFlySpeed(){
		return flySpeed;
	}

	public void setFlySpeed(float speed){
		flySpeed = speed;
	}

	public boolean getAllowFlight(){
		return allowFlight;
	}

	public void setAllowFlight(boolean flight){
		allowFlight = flight;
	}

	public GameMode getGameMode(){
		return gameMode;
	}

	public void setGameMode(GameMode mode){
		gameMode = mode;
	}

	public boolean getCanPickupItems(){
		return canPickupItems;
	}

	public void setCanPickupItems(boolean pickup){
		canPickupItems = pickup;
	}

	public ItemStack getItemInHand(){
		return itemInHand;
	}

	public void setItemInHand(ItemStack item){
		itemInHand = item == null ? new ItemStack(0, 0) : item;
	}

	public boolean addPotionEffect(PotionEffect effect){
		effects.put(effect.getType(), effect);
		return true;
	}

	public void removePotionEffect(PotionEffectType type){
		effects.remove(type);
	}

	public PotionEffect getPotionEffect(PotionEffectType type){
		return effects.get(type);
	}
}
