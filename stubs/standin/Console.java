// Stand-in console server: starts the stand-in Bukkit server in run/ and lets players act, a line each.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Console{
	public static void main(String[] args) throws Exception{
		Server server = new Server(new File("run"));
		server.start(args.length > 0 && args[0].equals("vault"));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while((line = in.readLine()) != null && !line.trim().equals("stop")){
			String[] w = line.trim().split("\\s+");
			try{
				run(server, w);
			}
			catch(Exception e){
				System.out.println("? " + line.trim() + " (" + e + ")");
			}
		}
		server.stop();
	}

	private static void run(Server server, String[] w) throws Exception{
		Player p = w.length > 1 ? server.getPlayer(w[1]) : null;
		Economy eco = server.economy();
		switch(w[0]){
		case "join":
			server.join(w[1], w.length > 2 && w[2].equals("op"));
			break;
		case "perm":
			p.givePermission(w[2]);
			break;
		case "cmd":
			server.dispatch(w[1].equals("console") ? server.console : p, String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
			break;
		case "move":
			if(w.length > 5){
				p.teleport(new Location(server.getWorld(w[5]), 0, 0, 0));
			}
			server.move(p, Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
			break;
		case "sneak":
			p.setSneaking(Boolean.parseBoolean(w[2]));
			break;
		case "click":
			boolean cancelled = server.click(p, w[2].equals("left"), Integer.parseInt(w[3]), Integer.parseInt(w[4]), Integer.parseInt(w[5]));
			System.out.println(cancelled ? "click cancelled" : "click not cancelled");
			break;
		case "block":
			System.out.println(server.getWorld(w.length > 4 ? w[4] : "world").getBlockAt(Integer.parseInt(w[1]), Integer.parseInt(w[2]), Integer.parseInt(w[3])).getType());
			break;
		case "money":
			eco.setBalance(w[1], Double.parseDouble(w[2]));
			break;
		case "status":
			PotionEffect speed = p.getPotionEffect(PotionEffectType.SPEED);
			System.out.println(p.getName() + ": walk speed " + p.getWalkSpeed() + ", fly speed " + p.getFlySpeed()
					+ ", flight " + p.getAllowFlight() + ", " + p.getGameMode() + ", picks up items " + p.getCanPickupItems()
					+ ", in hand " + p.getItemInHand().getTypeId() + " x" + p.getItemInHand().getAmount()
					+ ", effects " + (speed == null ? "none" : "SPEED amplifier " + speed.getAmplifier() + " duration " + speed.getDuration())
					+ ", balance " + (eco == null ? "no economy" : eco.getBalance(p.getName())));
			break;
		default:
			System.out.println("? join NAME [op] | perm NAME NODE | cmd NAME COMMAND... | move NAME X Y Z [WORLD] | sneak NAME true|false"
					+ " | click NAME left|right X Y Z | block X Y Z [WORLD] | money NAME AMOUNT | status NAME | stop");
		}
	}
}
