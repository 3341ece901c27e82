// Stand-in of the host's Bukkit API.
package org.bukkit;

public interface OfflinePlayer {
    String getName();
}
