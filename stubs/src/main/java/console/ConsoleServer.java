// Stand-in of the host: a console server that loads plug-in jars and takes what players and the console do, a line each.
package console;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Location;
import org.bukkit.Server;

public class ConsoleServer {
    private final Server server;
    private final Permission vault;

    /** A server in root, with vault (or null for none) as the Permission service, and the plug-ins enabled. */
    public ConsoleServer(File root, Permission vault, String... plugins) throws Exception {
        server = new Server(root);
        this.vault = vault;
        if (vault != null) {
            // Bukkit's ServicesManager.register also takes the owning plug-in and a
            // ServicePriority; this stub takes neither and keeps one provider per service class, a
            // later one replacing the earlier.
            server.getServicesManager().register(Permission.class, vault);
        }
        for (String plugin : plugins) {
            server.getPluginManager().enablePlugin(server.getPluginManager().loadPlugin(new File(plugin)));
        }
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        // -Dvault=off starts the server as one without Vault
        Permission vault = "off".equals(System.getProperty("vault")) ? null : new Permission();
        ConsoleServer console = new ConsoleServer(new File("."), vault, args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            console.run(line);
        }
        console.stop();
    }

    public void run(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "":
                    break;
                case "join":
                    server.join(server.getPlayer(words[1]), new Location(server.createWorld(words[2]), 0, 64, 0));
                    break;
                case "move":
                    server.getPlayer(words[1]).teleport(new Location(server.createWorld(words[2]),
                            Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5])));
                    break;
                case "perm":
                    // Bukkit grants permissions through permission attachments on a player; this
                    // stub's Player instead exposes a plain set of node names that hasPermission
                    // looks up.
                    server.getPlayer(words[1]).permissions.add(words[2]);
                    break;
                case "group":
                    vault.setGroup(words[1], words[2]);
                    break;
                case "as":
                    server.dispatchCommand(server.getPlayer(words[1]), line.trim().split("\\s+", 3)[2]);
                    break;
                default:
                    server.dispatchCommand(server.getConsoleSender(), line);
            }
        } catch (IndexOutOfBoundsException | NumberFormatException e) {
            System.out.println("Incomplete line; the README lists the lines.");
        } catch (RuntimeException | IOException e) {
            server.getLogger().log(Level.SEVERE, "Error in \"" + line.trim() + "\"", e);
        }
    }

    public void stop() {
        server.getPluginManager().disablePlugins();
    }
}
