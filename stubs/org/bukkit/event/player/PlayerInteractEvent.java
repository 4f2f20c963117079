// Stand-in for the Bukkit server's API: only what the plug-in calls.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;

public class PlayerInteractEvent{
	private final Player player;
	private final Action action;
	private final Block clicked;
	private boolean cancelled;

	public PlayerInteractEvent(Player player, Action action, Block clicked){
		this.player = player;
		this.action = action;
		this.clicked = clicked;
	}

	public Player getPlayer(){
		return player;
	}

	public Action getAction(){
		return action;
	}

	public Block getClickedBlock(){
		return clicked;
	}

	/**
	 * Just a flag here; Bukkit denies both block and item use instead.
	 */
	public void setCancelled(boolean cancel){
		cancelled = cancel;
	}

	public boolean isCancelled(){
		return cancelled;
	}
}
