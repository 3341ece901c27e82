// Stand-in of the host's Bukkit API.
package org.bukkit.event;

public interface Listener {
}
