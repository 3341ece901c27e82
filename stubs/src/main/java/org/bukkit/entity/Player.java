// Stand-in of the host's Bukkit API: a player; what reaches the player is printed as "[name] text".
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerChangedWorldEvent;

public class Player implements OfflinePlayer, CommandSender {
    /** The permission nodes granted to this player. */
    public final Set<String> permissions = new HashSet<String>();
    private final String name;
    private Location location;

    public Player(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return name;
    }

    /** Offline mode: the id follows from the name alone, the same in every run. */
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public World getWorld() {
        return location.getWorld();
    }

    public Location getLocation() {
        return location;
    }

    /** Moves the player; from one world to another, PlayerChangedWorldEvent follows the move. */
    public boolean teleport(Location to) {
        World from = location == null ? null : getWorld();
        location = to;
        System.out.println("[" + name + "] * now at " + to);
        if (from != null && from != to.getWorld()) {
            Bukkit.getServer().getPluginManager().callEvent(new PlayerChangedWorldEvent(this, from));
        }
        return true;
    }

    public void sendMessage(String message) {
        System.out.println("[" + name + "] " + message);
    }

    public boolean hasPermission(String node) {
        return permissions.contains(node);
    }

    public void playSound(Location at, Sound sound, float volume, float pitch) {
        System.out.println("[" + name + "] * hears " + sound + " (volume " + volume + ", pitch " + pitch + ")");
    }
}
