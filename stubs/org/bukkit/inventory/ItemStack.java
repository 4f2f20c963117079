// Stand-in for the Bukkit server's API: only what the plug-in calls.
package org.bukkit.inventory;

public class ItemStack{
	private final int typeId, amount;

	public ItemStack(int typeId, int amount){
		this.typeId = typeId;
		this.amount = amount;
	}

	public int getTypeId(){
		return typeId;
	}

	public int getAmount(){
		return amount;
	}
}
