// Stand-in of the host's Bukkit API: the server, its worlds, players, plug-ins and services.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager(logger);
    private final ServicesManager servicesManager = new ServicesManager();
    private final Map<String, World> worlds = new LinkedHashMap<String, World>();
    private final Map<String, Player> players = new LinkedHashMap<String, Player>();
    private final File pluginsFolder;
    /** The name of each player who has joined, by id, kept across runs like a server's user cache. */
    private final File usercacheFile;
    private final FileConfiguration usercache;
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            System.out.println(message);
        }

        public boolean hasPermission(String node) {
            return true;
        }
    };

    /** A server whose plug-ins live in root/plugins, with the one world "world". */
    public Server(File root) throws IOException {
        pluginsFolder = new File(root, "plugins");
        usercacheFile = new File(root, "usercache.yml");
        usercache = FileConfiguration.load(usercacheFile, null);
        createWorld("world");
        Bukkit.setServer(this);
    }

    public Logger getLogger() {
        return logger;
    }

    public File getPluginsFolder() {
        return pluginsFolder;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public List<World> getWorlds() {
        return new ArrayList<World>(worlds.values());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    /** The world of that name, made the first time it is asked for. */
    public World createWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** The player of that name, made the first time it is asked for; online once it has joined. */
    public Player getPlayer(String name) {
        return players.computeIfAbsent(name, Player::new);
    }

    public List<Player> getOnlinePlayers() {
        return players.values().stream().filter(p -> p.getLocation() != null).collect(Collectors.toList());
    }

    public OfflinePlayer getOfflinePlayer(UUID id) {
        String name = usercache.getString(id.toString());
        return () -> name;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public void join(Player player, Location spawn) throws IOException {
        usercache.set(player.getUniqueId().toString(), player.getName());
        usercache.save(usercacheFile);
        player.teleport(spawn);
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    /** Runs the command of an enabled plug-in that declares it in its plugin.yml; an error is logged. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().replaceFirst("^/", "").split("\\s+");
        String name = words[0].toLowerCase();
        for (JavaPlugin plugin : pluginManager.getPlugins()) {
            if (plugin.isEnabled() && plugin.getDescription().getCommands().contains(name)) {
                try {
                    return plugin.onCommand(sender, new Command(name), words[0], Arrays.copyOfRange(words, 1, words.length));
                } catch (RuntimeException e) {
                    logger.log(Level.SEVERE, "Error in /" + name + " of " + plugin.getDescription().getName(), e);
                    return true;
                }
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }
}
