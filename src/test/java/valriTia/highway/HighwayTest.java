/*
 * Drives the Highway plug-in end to end through the Server class under stubs. start loads it, with
 * Vault when asked, and join, dispatch, click and move feed it players, commands and events. The
 * assertions read the YAML files it writes, the chat lines players got, and block, speed and
 * potion state. Many tests call start a second time on the same folder after edit has changed a
 * file, which is how a restart with an admin's changes is played out. Money goes through
 * server.economy(), which is null unless Vault was loaded.
 */
package valriTia.highway;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each test runs the plug-in in a fresh stand-in server whose plug-ins keep their data in a temp folder. */
class HighwayTest{
	
	@TempDir
	File dir;
	Server server;
	
	/**
	 * Each call replaces the server field, so players, worlds and balances from an earlier start
	 * are gone and only the files under dir carry over.
	 */
	Main start(boolean vault) throws Exception{
		server = new Server(dir);
		server.start(vault);
		return (Main) server.getPluginManager().getPlugin("Highway");
	}
	
	/**
	 * Matches Server.loadPlugin, which gives each plug-in root/plugins/<name> as its data folder.
	 */
	File file(String name){
		return new File(dir, "plugins/Highway/"+name);
	}
	
	/** Changes config.yml (or groups.yml) the way an admin would; the plug-in reads it at the next start. */
	void edit(String name, String path, Object value){
		// A missing file loads as an empty configuration, so this can also create the file.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file(name));
		config.set(path, value);
		try{
			config.save(file(name));
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Throws when the player got no message at all.
	 */
	String last(Player p){
		return p.messages.get(p.messages.size()-1);
	}
	
	/** One block of highway under x 0, z 0: glass over iron, the rows that config.yml names. */
	void road(){
		// Only the column at x 0, z 0 is laid, so the moves to x 5, z 5 in the tests leave the
		// road.
		server.getWorld("world").getBlockAt(0, 63, 0).setType(Material.GLASS);
		server.getWorld("world").getBlockAt(0, 62, 0).setType(Material.IRON_BLOCK);
	}
	
	/**
	 * -1 stands for no speed effect, so it cannot be confused with amplifier 0.
	 */
	int speedPotion(Player p){
		PotionEffect e = p.getPotionEffect(PotionEffectType.SPEED);
		return e == null ? -1 : e.getAmplifier();
	}
	
	@Test
	void firstStartWritesDefaultsAndLaterStartUsesTheFile() throws Exception{
		start(false);
		YamlConfiguration config = YamlConfiguration.loadConfiguration(file("config.yml"));
		// getString turns numbers into text, so these pass whether the value was written as a
		// number or as a string.
		assertEquals("1.4", config.getString("VersionNumber"));
		assertEquals("3", config.getString("general.WalkSpeedWithLowEffect"));
		assertEquals("0.4", config.getString("general.WalkSpeedWithHighEffect"));
		assertEquals("glass", config.getString("material.2nd"));
		assertEquals("ironblock", config.getString("material.3rd"));
		assertEquals("369", config.getString("createHighway.ItemID"));
		assertEquals("false", config.getString("economy.EnableEco"));
		assertEquals("4", YamlConfiguration.loadConfiguration(file("groups.yml")).getString("speedGroup3"));
		
		edit("config.yml", "general.WalkSpeedWithLowEffect", 5);
		edit("config.yml", "material.2nd", "sand");
		Main main = start(false);
		assertEquals(5, main.getWalkSpeedWithLowEffect());
		assertEquals("sand", main.getRow2());
	}
	
	@Test
	void hwAloneGivesTheHintAndTheConsoleIsRefused() throws Exception{
		start(false);
		Player p = server.join("Steve", false);
		server.dispatch(p, "hw");
		// The hint comes first; the usage is last because onCommand returned false and dispatch
		// then sends the usage from plugin.yml.
		assertEquals("[Highway]: If you need help with the commands type '/hw help'.", p.messages.get(0));
		assertEquals("/hw help", last(p));
		
		List<String> said = new ArrayList<String>();
		server.dispatch(new CommandSender(){
			public void sendMessage(String message){
				said.add(message);
			}
			public boolean hasPermission(String name){
				return true;
			}
			public String getName(){
				return "CONSOLE";
			}
		}, "hw help");
		// The console's only line is the usage: it is refused without a message of its own.
		assertEquals(Collections.singletonList("/hw help"), said);
	}
	
	@Test
	void helpListsTheCommandsOnlyWithPermission() throws Exception{
		Main main = start(false);
		Player p = server.join("Steve", false);
		server.dispatch(p, "hw help");
		// Player drops colour codes from what it keeps, so the logo has them stripped by the same
		// pattern before comparing.
		assertEquals(main.logo.replaceAll("\u00a7.", "") + "You don't have permission to use this command!", p.messages.get(0));
		
		p.messages.clear();
		p.givePermission("hw.commands.help");
		server.dispatch(p, "hw help");
		assertEquals(8, p.messages.size());
		assertTrue(p.messages.get(7).contains("/hw unstuck <player>"));
	}
	
	@Test
	void reloadRereadsConfigAndListensOnce() throws Exception{
		start(false);
		// Alex joins as op, and an op holds every permission node.
		Player p = server.join("Alex", true);
		edit("config.yml", "messageOptions.Message", "Fast lane!");
		server.dispatch(p, "hw reload");
		assertEquals("[Highway]: Plugin Reloaded !", last(p));
		
		road();
		server.move(p, 0, 65, 0);
		// Exactly one copy shows that reload picked up the edited message and left a single move
		// listener; a listener registered twice would send it twice.
		assertEquals(1, Collections.frequency(p.messages, "Fast lane!"));
	}
	
	@Test
	void markerIsPutInTheHand() throws Exception{
		start(false);
		Player p = server.join("Alex", true);
		server.dispatch(p, "hw marker");
		// 369 is the default createHighway.ItemID from config.yml.
		assertEquals(369, p.getItemInHand().getTypeId());
		assertEquals(1, p.getItemInHand().getAmount());
	}
	
	@Test
	void selectionAndCreateHighwayLayTheRows() throws Exception{
		start(false);
		Player p = server.join("Alex", true);
		server.dispatch(p, "hw ch stone");
		assertEquals("[Highway]: Please select an area first", last(p));
		
		// click reports whether the event was cancelled; with an empty hand the listener returns
		// before cancelling.
		assertFalse(server.click(p, true, 3, 66, 2), "a click without the marker is left alone");
		server.dispatch(p, "hw marker");
		assertTrue(server.click(p, true, 3, 66, 2));
		assertEquals("[Highway]: Point 1 set (3, 66, 2)", last(p));
		server.dispatch(p, "hw ch stone");
		// world and point 1 are stored but point 2 is still "null", so the selection is refused.
		assertEquals("[Highway]: Please select an area first", last(p), "only one point is set");
		// The selection is now x 0 to 3, z 0 to 2, and the lower height min(66, 64) = 64 gets the
		// chosen block, with rows at 63 and 62.
		assertTrue(server.click(p, false, 0, 64, 0));
		
		server.dispatch(p, "hw ch nosuchblock");
		assertEquals("[Highway]: Can't find block (nosuchblock)", last(p));
		
		// A fresh server with the same folder shows the selection comes back from selections.yml;
		// the player is sent to the nether to show that the stored world "world" is used, not the
		// player's.
		start(false);
		p = server.join("Alex", true);
		p.teleport(new Location(server.getWorld("world_nether"), 0, 65, 0));
		server.dispatch(p, "hw ch stone");
		assertEquals(Material.AIR, server.getWorld("world_nether").getBlockAt(0, 64, 0).getType(), "the selection's world is used");
		for(int x = 0; x <= 3; x++){
			for(int z = 0; z <= 2; z++){
				assertEquals(Material.STONE, server.getWorld("world").getBlockAt(x, 64, z).getType());
				assertEquals(Material.GLASS, server.getWorld("world").getBlockAt(x, 63, z).getType());
				assertEquals(Material.IRON_BLOCK, server.getWorld("world").getBlockAt(x, 62, z).getType());
			}
		}
		// x 4 lies outside the selection, and y 66, the higher click, is left alone because only
		// the lower height is used.
		assertEquals(Material.AIR, server.getWorld("world").getBlockAt(4, 64, 0).getType());
		assertEquals(Material.AIR, server.getWorld("world").getBlockAt(0, 66, 0).getType());
	}
	
	@Test
	void effectSwitchIsSavedAndOtherArgumentsRefused() throws Exception{
		Main main = start(false);
		Player p = server.join("Alex", true);
		server.dispatch(p, "hw effect true");
		assertTrue(main.isStrongEffect());
		assertEquals("true", YamlConfiguration.loadConfiguration(file("config.yml")).getString("general.StrongWalkEffect"));
		
		server.dispatch(p, "hw effect maybe");
		// The refusal is the second message, and the stored flag stays true.
		assertTrue(p.messages.get(1).contains("Can't find the argument (maybe)"));
		assertTrue(main.isStrongEffect());
	}
	
	@Test
	void costsTellsThePriceOnlyWithEconomy() throws Exception{
		start(true);
		Player p = server.join("Steve", false);
		server.dispatch(p, "hw costs");
		assertEquals("[Highway]: Economy is not enabled, you will pay nothing for using the highway.", p.messages.get(0));
		
		// The first start has already written config.yml, so the edit takes hold at the second
		// start.
		edit("config.yml", "economy.EnableEco", true);
		start(true);
		p = server.join("Steve", false);
		server.dispatch(p, "hw costs");
		// 1.5 is the default economy.HighwayCost.
		assertEquals("The highway costs: 1.5 $", last(p));
	}
	
	@Test
	void stuckFreezesAndUnstuckGivesWalkingBack() throws Exception{
		start(false);
		Player admin = server.join("Alex", true);
		Player p = server.join("Steve", false);
		// The lower-case name still finds Steve because Server.getPlayer ignores case.
		server.dispatch(admin, "hw stuck steve");
		assertEquals(0f, p.getWalkSpeed());
		assertEquals(0f, p.getFlySpeed());
		assertFalse(p.getCanPickupItems());
		
		server.dispatch(admin, "hw unstuck Steve");
		assertTrue(p.getWalkSpeed() > 0);
		// 0.1 is the player's fly speed before being stuck.
		assertEquals(0.1f, p.getFlySpeed());
		assertTrue(p.getCanPickupItems());
		
		server.dispatch(admin, "hw stuck Nobody");
		// The error is the second to last line, so another message follows it.
		assertEquals("[Highway]: Can't find player Nobody", admin.messages.get(admin.messages.size()-2));
	}
	
	@Test
	void walkingOnAHighwaySpeedsUpAndOffSlowsDown() throws Exception{
		start(false);
		road();
		Player p = server.join("Steve", false);
		server.move(p, 0, 65, 0);
		server.move(p, 0, 65, 0);
		// Two moves on the road give one message: entering is announced once per stay.
		assertEquals(Collections.singletonList("You are now on a highway!"), p.messages);
		// Amplifier 3 is the default general.WalkSpeedWithLowEffect.
		assertEquals(3, speedPotion(p));
		server.move(p, 5, 65, 5);
		assertEquals(-1, speedPotion(p));
		
		edit("config.yml", "general.StrongWalkEffect", true);
		start(false);
		road();
		p = server.join("Steve", false);
		server.move(p, 0, 66, 0);
		// With StrongWalkEffect the walk speed is set to WalkSpeedWithHighEffect, 0.4, and off the
		// road it goes back to 0.2.
		assertEquals(0.4f, p.getWalkSpeed());
		server.move(p, 5, 65, 5);
		assertEquals(0.2f, p.getWalkSpeed());
	}
	
	@Test
	void groupAndOpSpeeds() throws Exception{
		start(false);
		// groups.yml exists only after the first start, and 7 lies within 0 to 10.
		edit("groups.yml", "speedGroup3", 7);
		start(false);
		road();
		Player p = server.join("Steve", false);
		p.givePermission("hw.group.speedGroup3");
		server.move(p, 0, 65, 0);
		assertEquals(7, speedPotion(p));
		
		Player op = server.join("Alex", true);
		server.move(op, 0, 65, 0);
		// An op holds hw.group.speedGroup3 and every other node too, yet gets 6, the default
		// general.OpSpeed, so the op speed wins over the groups.
		assertEquals(6, speedPotion(op));
	}
	
	@Test
	void tollIsTakenOncePerStayAndWithoutMoneyThereIsNoSpeed() throws Exception{
		start(true);
		edit("config.yml", "economy.EnableEco", true);
		start(true);
		road();
		Player p = server.join("Steve", false);
		server.economy().setBalance("Steve", 2);
		server.move(p, 0, 65, 0);
		server.move(p, 0, 65, 0);
		// Balance 2 minus 1.5 leaves 0.5 after two moves, so the toll is taken once for a stay,
		// not once for each move.
		assertEquals(0.5, server.economy().getBalance("Steve"), 1e-9);
		assertEquals("The highway costs: 1.5$", last(p));
		assertEquals(3, speedPotion(p));
		p.setSneaking(true);
		server.move(p, 0, 65, 0);
		// Sneaking drops the potion, and standing up again restores it without a second charge.
		assertEquals(-1, speedPotion(p), "the paid stay still follows sneaking");
		p.setSneaking(false);
		server.move(p, 0, 65, 0);
		assertEquals(3, speedPotion(p));
		assertEquals(0.5, server.economy().getBalance("Steve"), 1e-9);
		
		// Leaving ends the stay; the next entry needs 1.5 again, but only 0.5 is left.
		server.move(p, 5, 65, 5);
		server.move(p, 0, 65, 0);
		server.move(p, 0, 65, 0);
		// Two moves with too little money give one refusal, no charge and no speed.
		assertEquals(1, Collections.frequency(p.messages, "You don't have enough money to use the highway!"));
		assertEquals(0.5, server.economy().getBalance("Steve"), 1e-9);
		assertEquals(-1, speedPotion(p));
	}
	
	@Test
	void configFallbacksAndBackupOfAnOlderVersion() throws Exception{
		start(false);
		edit("config.yml", "general.WalkSpeedWithHighEffect", 3);
		edit("config.yml", "general.Invert", "maybe");
		edit("config.yml", "createHighway.ItemID", "abc");
		edit("config.yml", "material.2nd", "nosuchblock");
		edit("config.yml", "general.WalkSpeedWithLowEffect", 2.5);
		edit("config.yml", "economy.HighwayCost", "free");
		Main main = start(false);
		// Each bad value falls back to its default: 3 to 0.4, "maybe" to false, "abc" to 369, an
		// unknown block to glass, 2.5 to 3 and "free" to 1.5.
		assertEquals(0.4f, main.getWalkSpeedWithHighEffect());
		assertEquals(3, main.getWalkSpeedWithLowEffect());
		assertEquals(1.5f, main.getHighwayCost());
		assertFalse(main.isInvert());
		assertEquals(369, main.getItemID());
		assertEquals("glass", main.getRow2());
		
		// A version other than 1.4 makes the plug-in copy config.yml to configOld.yml and write a
		// fresh config.yml with defaults, so OpSpeed 9 survives only in the copy.
		edit("config.yml", "VersionNumber", 1.3);
		edit("config.yml", "general.OpSpeed", 9);
		main = start(false);
		assertEquals(6, main.getOpSpeed());
		assertEquals("1.3", YamlConfiguration.loadConfiguration(file("configOld.yml")).getString("VersionNumber"));
		assertEquals("9", YamlConfiguration.loadConfiguration(file("configOld.yml")).getString("general.OpSpeed"));
		assertEquals("6", YamlConfiguration.loadConfiguration(file("config.yml")).getString("general.OpSpeed"));
		assertEquals("1.4", YamlConfiguration.loadConfiguration(file("config.yml")).getString("VersionNumber"));
		
		// A version that is not a number also leads to a copy and a fresh file, which loses the
		// "fast" set on the next line.
		edit("config.yml", "VersionNumber", "abc");
		edit("config.yml", "general.WalkSpeedWithHighEffect", "fast");
		start(false);
		assertEquals("abc", YamlConfiguration.loadConfiguration(file("configOld.yml")).getString("VersionNumber"));
		assertEquals("1.4", YamlConfiguration.loadConfiguration(file("config.yml")).getString("VersionNumber"));
		// Written again after that rewrite, so the last start checks the fallback from a text
		// value on its own.
		edit("config.yml", "general.WalkSpeedWithHighEffect", "fast");
		assertEquals(0.4f, start(false).getWalkSpeedWithHighEffect());
	}
	
	@Test
	void groupSpeedsOutOfRangeFallBack() throws Exception{
		start(false);
		edit("groups.yml", "speedGroup1", 11);
		edit("groups.yml", "speedGroup2", "fast");
		edit("groups.yml", "speedGroup5", 0);
		Main main = start(false);
		// 11 is above 10 and "fast" is not a number, so groups 1 and 2 keep 2 and 3; 0 is within
		// range, so group 5 takes it in place of 6.
		assertEquals(2, main.getGroupSpeed1());
		assertEquals(3, main.getGroupSpeed2());
		assertEquals(0, main.getGroupSpeed5());
	}
	
	@Test
	void materialNamesIgnoreCaseAndUnderscores(){
		MaterialList ml = new MaterialList();
		assertEquals(Material.GLASS, ml.umwandeln("glass"));
		// Underscores and case are ignored on both sides, so "ironblock" and "IRON_BLOCK" meet in
		// IRONBLOCK.
		assertEquals(Material.IRON_BLOCK, ml.umwandeln("ironblock"));
		assertEquals(Material.IRON_BLOCK, ml.umwandeln("IRON_BLOCK"));
		assertNull(ml.umwandeln("nosuchblock"));
		assertNull(ml.umwandeln(null));
	}
	
	@Test
	void sneakingGivesNormalSpeedAndInvertTurnsItRound() throws Exception{
		start(false);
		edit("config.yml", "general.StrongWalkEffect", true);
		start(false);
		road();
		Player p = server.join("Steve", false);
		p.setSneaking(true);
		server.move(p, 0, 65, 0);
		// With the strong effect, sneaking on the road keeps the normal 0.2.
		assertEquals(0.2f, p.getWalkSpeed());
		
		edit("config.yml", "general.Invert", true);
		start(false);
		road();
		p = server.join("Steve", false);
		server.move(p, 0, 65, 0);
		// With Invert the roles swap: walking gives 0.2 and sneaking gives 0.4.
		assertEquals(0.2f, p.getWalkSpeed());
		p.setSneaking(true);
		server.move(p, 0, 65, 0);
		assertEquals(0.4f, p.getWalkSpeed());
	}
}
