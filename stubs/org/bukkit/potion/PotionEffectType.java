// Stand-in for the Bukkit server's API: only what the plug-in calls.
package org.bukkit.potion;

public enum PotionEffectType{
	SPEED
}
