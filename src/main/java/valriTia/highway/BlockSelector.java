package valriTia.highway;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;

/**
 * Selects the area for /hw ch: a left click with the marker sets point 1, a right click point 2.
 * The click is cancelled, so the marker neither breaks nor uses the block.
 */
public class BlockSelector implements Listener{
	
	Main plugin;
	
	public BlockSelector(Main main){
		plugin = main;
	}
	
	@EventHandler
	public void onPlayerInteract(PlayerInteractEvent event){
		Player p = event.getPlayer();
		Block b = event.getClickedBlock();
		if(b == null || p.getItemInHand() == null || p.getItemInHand().getTypeId() != plugin.getItemID()){
			return;
		}
		String pos = " set ("+ b.getX() +", "+ b.getY() +", "+ b.getZ() +")";
		if(event.getAction() == Action.LEFT_CLICK_BLOCK){
			plugin.setPunkt1(p.getName(), b.getX(), b.getY(), b.getZ());
			p.sendMessage(plugin.logo +"Point 1"+ pos);
		}
		else if(event.getAction() == Action.RIGHT_CLICK_BLOCK){
			plugin.setPunkt2(p.getName(), b.getX(), b.getY(), b.getZ());
			p.sendMessage(plugin.logo +"Point 2"+ pos);
		}
		else{
			return;
		}
		plugin.setWorld(p.getName(), b.getWorld().getName());
		event.setCancelled(true);
	}
}
