// Stand-in for the Bukkit server's API: a handful of the game's blocks.
package org.bukkit;

public enum Material{
	AIR, STONE, GRASS, DIRT, COBBLESTONE, SAND, GRAVEL, GLASS, GOLD_BLOCK, IRON_BLOCK, BRICK, OBSIDIAN
}
