// Stand-in of the Vault plug-in's permission service: the groups that the console assigns to players.
package net.milkbowl.vault.permission;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.bukkit.entity.Player;

public class Permission {
    private final Map<String, String> groups = new HashMap<String, String>();

    public void setGroup(String player, String group) {
        groups.put(player, group);
    }

    /** "default" and every group that a player is in. */
    public String[] getGroups() {
        TreeSet<String> all = new TreeSet<String>(groups.values());
        all.add("default");
        return all.toArray(new String[0]);
    }

    public String getPrimaryGroup(Player player) {
        return groups.getOrDefault(player.getName(), "default");
    }
}
