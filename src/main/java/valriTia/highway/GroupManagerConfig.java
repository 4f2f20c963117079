/*
 * Reads the five group speeds once, in the constructor, and leaves them in the public fields. When
 * groups.yml does not exist yet, the field defaults are written to it with a header and kept as
 * they are. Otherwise each speedGroupN entry goes through loadSpeed, with the current field value
 * as its fallback. Nothing rereads the file later, so a changed groups.yml needs a new instance.
 */
package valriTia.highway;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Loads groups.yml, the speed of the players with the permission hw.group.speedGroup1 to 5: walk
 * speed in tenths with the strong effect, the speed potion's amplifier without it.
 */
public class GroupManagerConfig{
	
	Main plugin;
	
	public int groupSpeed1 = 2;
	public int groupSpeed2 = 3;
	public int groupSpeed3 = 4;
	public int groupSpeed4 = 5;
	public int groupSpeed5 = 6;
	
	public GroupManagerConfig(Main main){
		plugin = main;
		File groupsFile = new File(plugin.getDataFolder(),"groups.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(groupsFile);
		
		if(!groupsFile.exists()){
			System.out.println("... Starting groups.yml creation ...");
			config.options().header("Speed of the players with the permission hw.group.speedGroup1 to 5: a whole number from 0 to 10.");
			config.set("speedGroup1", groupSpeed1);
			config.set("speedGroup2", groupSpeed2);
			config.set("speedGroup3", groupSpeed3);
			config.set("speedGroup4", groupSpeed4);
			config.set("speedGroup5", groupSpeed5);
			try{
				config.save(groupsFile);
				System.out.println("... Finished groups.yml creation!");
			}
			catch(IOException e){
				System.err.println("Can't create groups.yml, see info below:");
				e.printStackTrace();
			}
		}
		else{
			groupSpeed1 = loadSpeed(config, 1, groupSpeed1);
			groupSpeed2 = loadSpeed(config, 2, groupSpeed2);
			groupSpeed3 = loadSpeed(config, 3, groupSpeed3);
			groupSpeed4 = loadSpeed(config, 4, groupSpeed4);
			groupSpeed5 = loadSpeed(config, 5, groupSpeed5);
		}
	}
	
	/**
	 * getString then parseInt accepts 7 whether it is stored as a number or as text; 2.5, "fast"
	 * or a missing key throw NumberFormatException and, like 11 or -1, give def.
	 */
	private int loadSpeed(YamlConfiguration config, int group, int def){
		try{
			int speed = Integer.parseInt(config.getString("speedGroup"+group));
			if(speed >= 0 && speed <= 10){
				return speed;
			}
		}
		catch(NumberFormatException nfe){
			// handled below, like a value out of range
		}
		System.err.println("... Something went wrong while setting the \"speedGroup"+group+"\", using default speed ("+def+"). ...");
		return def;
	}
}
