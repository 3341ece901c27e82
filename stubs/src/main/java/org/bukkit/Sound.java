// Stand-in of the host's Bukkit API.
package org.bukkit;

public enum Sound {
    LEVEL_UP, NOTE_PLING, ORB_PICKUP
}
