package valriTia.highway;

import org.bukkit.Material;

/**
 * Turns a block name from config.yml or from /hw ch into its Material. Case and underscores are
 * ignored, so "ironblock" and "IRON_BLOCK" both give IRON_BLOCK.
 */
public class MaterialList{
	
	public Material umwandeln(String name){
		if(name == null){
			return null;
		}
		for(Material mat : Material.values()){
			if(mat.name().replace("_", "").equalsIgnoreCase(name.replace("_", ""))){
				return mat;
			}
		}
		return null;
	}
}
