package valriTia.highway;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Keeps each player's area selection in selections.yml, so it outlives /hw reload and a restart.
 * Every change is saved at once.
 */
public class BlockSelectorConfigUtility{
	
	Main plugin;
	private File selectionFile;
	private YamlConfiguration config;
	
	public BlockSelectorConfigUtility(Main main){
		plugin = main;
		selectionFile = new File(plugin.getDataFolder(),"selections.yml");
		config = YamlConfiguration.loadConfiguration(selectionFile);
	}
	
	public void setPunkt1(String name, int x, int y, int z){
		save(name+".punkt1", x+","+y+","+z);
	}
	public void setPunkt2(String name, int x, int y, int z){
		save(name+".punkt2", x+","+y+","+z);
	}
	public void setWorld(String name, String worldname){
		save(name+".world", worldname);
	}
	
	/**
	 * Gives "world,x1,y1,z1,x2,y2,z2", or null for a player who has selected nothing. A point that
	 * is not set yet stands as "null", which Main's parsing refuses.
	 */
	public String getData(String name){
		if(config.getString(name+".world") == null){
			return null;
		}
		return config.getString(name+".world")+","+config.getString(name+".punkt1")+","+config.getString(name+".punkt2");
	}
	
	private void save(String path, String value){
		config.set(path, value);
		try{
			config.save(selectionFile);
		}
		catch(IOException e){
			System.err.println("Can't save the selection to selections.yml, see info below:");
			e.printStackTrace();
		}
	}
}
