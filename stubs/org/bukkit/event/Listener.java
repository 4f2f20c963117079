// Stand-in for the Bukkit server's API: only what the plug-in calls.
package org.bukkit.event;

public interface Listener{
}
