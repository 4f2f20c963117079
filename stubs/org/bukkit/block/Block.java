// Stand-in for the Bukkit server's API: a block of a stand-in world.
package org.bukkit.block;

import org.bukkit.Material;
import org.bukkit.World;

public class Block{
	private final World world;
	private final int x, y, z;

	public Block(World world, int x, int y, int z){
		this.world = world;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public Material getType(){
		return world.typeAt(x, y, z, null);
	}

	public void setType(Material type){
		world.typeAt(x, y, z, type);
	}

	public int getX(){
		return x;
	}

	public int getY(){
		return y;
	}

	public int getZ(){
		return z;
	}

	public World getWorld(){
		return world;
	}
}
