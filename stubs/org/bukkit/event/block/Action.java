// Stand-in for the Bukkit server's API: only what the plug-in calls.
package org.bukkit.event.block;

public enum Action{
	LEFT_CLICK_BLOCK, RIGHT_CLICK_BLOCK
}
