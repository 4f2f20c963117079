// Stand-in for Vault's Economy with an economy plug-in behind it: balances kept in memory.
package net.milkbowl.vault.economy;

import java.util.HashMap;
import java.util.Map;

public class Economy{
	private final Map<String, Double> balances = new HashMap<>();

	public double getBalance(String playerName){
		return balances.getOrDefault(playerName, 0.0);
	}

	/** Takes the amount when the player has it; gives whether it was taken. */
	public boolean withdrawPlayer(String playerName, double amount){
		if(amount < 0 || getBalance(playerName) < amount){
			return false;
		}
		balances.put(playerName, getBalance(playerName) - amount);
		return true;
	}

	/** Stand-in only: what an economy plug-in's admin command does. */
	public void setBalance(String playerName, double amount){
		balances.put(playerName, amount);
	}
}
