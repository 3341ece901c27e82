// Stand-in of the host's Bukkit API.
package org.bukkit.plugin;

import java.util.Map;
import java.util.Set;

public class PluginDescriptionFile {
    private final Map<String, Object> yml;

    public PluginDescriptionFile(Map<String, Object> yml) {
        this.yml = yml;
    }

    public String getName() {
        return String.valueOf(yml.get("name"));
    }

    public String getMain() {
        return String.valueOf(yml.get("main"));
    }

    /** The declared command names. */
    public Set<?> getCommands() {
        Object commands = yml.get("commands");
        // Gives only the command names, unlike Bukkit, whose getCommands returns a map from each
        // name to its settings.
        return commands instanceof Map ? ((Map<?, ?>) commands).keySet() : Set.of();
    }
}
