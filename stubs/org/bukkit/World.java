// Stand-in for the Bukkit server's API: a world that keeps the blocks set in it; all others are air.
package org.bukkit;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.block.Block;

public class World{
	private final String name;
	private final Map<String, Material> blocks = new HashMap<>();

	public World(String name){
		this.name = name;
	}

	public String getName(){
		return name;
	}

	public Block getBlockAt(int x, int y, int z){
		return new Block(this, x, y, z);
	}

	/** Stand-in only: the store behind Block.getType and Block.setType. */
	public Material typeAt(int x, int y, int z, Material set){
		String key = x + "," + y + "," + z;
		if(set != null){
			blocks.put(key, set);
		}
		return blocks.getOrDefault(key, Material.AIR);
	}
}
