package valriTia.highway;

import org.bukkit.Material;
import org.bukkit.World;

/**
 * Lays a highway: the chosen block as the 1st row at the lower height of the selection, and the
 * 2nd and 3rd row materials from config.yml one and two blocks below it.
 */
public class BlockEdit{
	
	Main plugin;
	
	public BlockEdit(Main main){
		plugin = main;
	}
	
	public void setBlocks(int x1, int y1, int z1, int x2, int y2, int z2, String worldName, String block){
		World w = plugin.getServer().getWorld(worldName);
		MaterialList matList = new MaterialList();
		Material row1 = matList.umwandeln(block);
		Material row2 = matList.umwandeln(plugin.getRow2());
		Material row3 = matList.umwandeln(plugin.getRow3());
		int y = Math.min(y1, y2);
		for(int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++){
			for(int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++){
				w.getBlockAt(x, y, z).setType(row1);
				w.getBlockAt(x, y-1, z).setType(row2);
				w.getBlockAt(x, y-2, z).setType(row3);
			}
		}
	}
}
