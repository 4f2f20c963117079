// Stand-in for the Bukkit server's API: the loaded plug-ins and their listeners.
package org.bukkit.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager{
	/** Stand-in only: the loaded plug-ins, in load order. */
	public final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Object[]> listeners = new ArrayList<>();

	public JavaPlugin getPlugin(String name){
		for(JavaPlugin plugin : plugins){
			if(plugin.getDescription().getName().equals(name)){
				return plugin;
			}
		}
		return null;
	}

	public void registerEvents(Listener listener, JavaPlugin plugin){
		listeners.add(new Object[]{listener, plugin});
	}

	/** Stand-in only: what HandlerList.unregisterAll does. */
	public void unregisterAll(JavaPlugin plugin){
		listeners.removeIf(entry -> entry[1] == plugin);
	}

	/** Hands the event to every @EventHandler method that takes its type, once a registration. */
	public void callEvent(Object event) throws Exception{
		for(Object[] entry : new ArrayList<>(listeners)){
			for(Method m : entry[0].getClass().getMethods()){
				if(m.isAnnotationPresent(EventHandler.class) && m.getParameterCount() == 1
						&& m.getParameterTypes()[0].isInstance(event)){
					m.invoke(entry[0], event);
				}
			}
		}
	}
}
