/*
 * Stores and manages named home locations for each player in each world, keeping everything in the
 * plugin's config file, and reads home limits from the Vault permission groups. onCommand sends
 * each of the five commands to its own handler. Each handler checks the sender type and
 * permissions, then reads or writes keys shaped "homes.<uuid>.<world>.<home>" with x, y and z
 * children, and saves the file after every change. onJoin keeps a "players.<name>.id" map from
 * lowercase names to UUIDs, which listing and deleting other players' homes use to find a player
 * by name. The static perms must be set in onEnable before any sethome quota check runs.
 */
package me.CGA1123;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class PerWorldHomes extends JavaPlugin implements Listener{
Logger log = Bukkit.getLogger();
/**
 * Holds the Vault permission provider once setupPermissions finds one. It stays null when Vault is
 * missing, and canCreateNewHome needs it to look up a player's primary group.
 */
public static Permission perms = null;
/**
 * Filled once by getWorlds at enable, with world names in the case the server reports.
 */
List<String> worlds = new ArrayList<String>();
/**
 * Built once, when the plugin object is created, by turning '&' colour codes into Bukkit colour
 * codes. A later change to the "prefix" setting does not affect messages already being sent with
 * this value.
 */
String prefix = ChatColor.translateAlternateColorCodes('&', getConfig().getString("prefix"));

public void onEnable() {
	Bukkit.getServer().getPluginManager().registerEvents(this, this);
	// Copying defaults into the in-memory config before saveDefaultConfig means keys from the
	// bundled config are present even when an older file on disk lacks them.
	getConfig().options().copyDefaults(true);
	saveDefaultConfig();
	getWorlds();
	// Without a Vault permission provider the plugin disables itself and returns, so
	// setGroupsConfig never runs against a null perms.
	if (!setupPermissions()) {
		log.severe(String.format("[%s] - Disabled due to no Vault dependency found!", getDescription().getName()));
		getServer().getPluginManager().disablePlugin(this);
		return;
	}
	setupPermissions();
	setGroupsConfig();
}
/**
 * Adds a "groups.<group>" limit of 0 for each permission group that has no entry yet, and keeps
 * values an admin has already set. For example, group "VIP" becomes "groups.vip: 0", so its
 * members cannot set homes until that number is raised.
 */
private void setGroupsConfig() {
	for (String g : perms.getGroups()) {
		String group = g.toLowerCase();
		if (!getConfig().contains("groups." + group)) {
			getConfig().set("groups." + group, 0);
			saveConfig();
		}
	}
}
/**
 * saveDefaultConfig only writes the bundled file when none exists, so it does not flush in-memory
 * changes; the handlers call saveConfig after each change instead.
 */
public void onDisable() {
	saveDefaultConfig();
}
private void getWorlds() {
	for (World w : Bukkit.getServer().getWorlds()) {
	    worlds.add(w.getName()); 
	}
}
/**
 * Returns true only when the services manager has a Permission registration and that
 * registration's provider is not null.
 */
private boolean setupPermissions() {
    RegisteredServiceProvider<Permission> rsp = getServer().getServicesManager().getRegistration(Permission.class);
    if (rsp == null) return false;
    perms = rsp.getProvider();
    if (perms!=null) return true;
    return false;
}
private void noPerm(CommandSender s) {
	s.sendMessage(prefix + "You do not have permission do to this.");
}

/**
 * With an argument it teleports to that named home, and with none it teleports to the "default"
 * home. Homes are looked up under the player's current world, so a home set in another world
 * cannot be reached from here.
 */
private void tpHome(CommandSender sender, String[] args) {
	if (!(sender instanceof Player)){sender.sendMessage(prefix + "This is a Player only command."); return;}
	Player p = (Player) sender;
	if(p.hasPermission("pwh.home")) {
		    String world = p.getWorld().getName().toLowerCase();
		    String id = p.getUniqueId().toString();
		    if (args.length > 0) {
		    	String name = args[0].toLowerCase();
		    	// Home names are lowercased on both save and lookup, so "/home Base" and "/home
		    	// base" find the same entry.
		    	if (getConfig().contains("homes." + id + "." + world + "." + name)) {
		    		double x = getConfig().getDouble("homes." + id + "." + world + "." + name + ".x");
		    		double y = getConfig().getDouble("homes." + id + "." + world + "." + name + ".y");
		    		double z = getConfig().getDouble("homes." + id + "." + world + "." + name + ".z");
		    		// Only x, y and z are stored, so the new Location is built in the player's
		    		// current world with yaw and pitch left at 0.
		    		Location home = new Location(p.getWorld(), x, y, z);
		    		p.teleport(home);
		    		p.sendMessage(prefix + "Teleported to your home " + ChatColor.GREEN + name + ChatColor.RESET + " in " + ChatColor.GREEN + world + ChatColor.RESET + "!");
		    	} else {
		    		p.sendMessage(prefix + "That home does not exist.");
		    	}
		    } else if (getConfig().contains("homes." + id + "." + world + ".default")) {
		    		double x = getConfig().getDouble("homes." + id + "." + world + ".default.x");
		    		double y = getConfig().getDouble("homes." + id + "." + world + ".default.y");
		    		double z = getConfig().getDouble("homes." + id + "." + world + ".default.z");
		    		Location home = new Location(p.getWorld(), x, y, z);
		    		p.teleport(home);
		    		p.sendMessage(prefix + "Teleported to your home in " + ChatColor.GREEN + world + ChatColor.RESET + "!");
		    } else {
		    		p.sendMessage(prefix + "Home could not be found.");
		    }
		    } else {
		    	noPerm(p);
		    }
}
/**
 * The console must name a player. A player with pwh.homes.others may name one, and otherwise sees
 * their own homes. A player without that permission needs pwh.homes to see their own. Names
 * resolve only through entries that onJoin has written.
 */
private void listHome(CommandSender sender, String[] args) {
	if (!(sender instanceof Player)) {
		if (args.length > 0) {
            String player = args[0].toLowerCase();
                if (getConfig().contains("players." + player)) {
                	String id = getConfig().getString("players." + player + ".id");
                	showHomes(sender, id);
                } else {
                	sender.sendMessage(prefix + "The player " + ChatColor.GREEN + player + ChatColor.RESET + " could not be found.");
                }
		} else {
			sender.sendMessage(prefix + "You must specify a player." + ChatColor.GREEN +  " /homes [Player]");
		}
	} else {
		Player p = (Player) sender;
		    if (p.hasPermission("pwh.homes.others")) {
			    	if (args.length > 0) {
			    		String player = args[0].toLowerCase();
			    		if (getConfig().contains("players." + player)) {
			    		    String id = getConfig().getString("players." + player + ".id");
			    		    showHomes(p, id);
			    		} else {
			    			// An unknown name still shows the sender's own homes after the error
			    			// message.
			    			p.sendMessage(prefix + "The player " + ChatColor.GREEN + player + " could not be found.");
			    	    	String id = p.getUniqueId().toString();
					    	showHomes(p, id);

			    		}

			    } else {
			    	String id = p.getUniqueId().toString();
			    	showHomes(p, id);
			    }
		   
		        

		        } else {
		        	if (p.hasPermission("pwh.homes")) {
				    	String id = p.getUniqueId().toString();
				    	showHomes(p, id);
		        	} else {
		        		noPerm(p);
		        	}
		        }
	}
}

/**
 * The id must be a UUID string, because UUID.fromString throws IllegalArgumentException otherwise.
 * Output is a header, then each world key followed by the home keys under it, then the same line
 * as a footer. Only key names are listed, not coordinates.
 */
private void showHomes(CommandSender receiver, String id) {
	    if (getConfig().contains("homes." + id)) {
	    	String p = Bukkit.getOfflinePlayer(UUID.fromString(id)).getName();
	    	receiver.sendMessage(ChatColor.GOLD + "[=========" + ChatColor.RESET + " Showing " + ChatColor.GREEN + p + ChatColor.RESET + "'s homes" +ChatColor.GOLD + " ==========]");
	    	receiver.sendMessage("");
	        Set<String> worlds = getConfig().getConfigurationSection("homes." + id).getKeys(false);
	        for (String w: worlds) {
	        	receiver.sendMessage(ChatColor.DARK_AQUA + w + ChatColor.RESET + ":");
		        Set<String> homesSet = getConfig().getConfigurationSection("homes." + id + "." + w).getKeys(false);
		    	    for (String s : homesSet) {
		    	    	receiver.sendMessage("- " + s);
		    	    }
		    	receiver.sendMessage("");
	        }
	    	receiver.sendMessage(ChatColor.GOLD + "[=========" + ChatColor.RESET + " Showing " + ChatColor.GREEN + p + ChatColor.RESET + "'s homes" +ChatColor.GOLD + " ==========]");
	    } else {
		        receiver.sendMessage(prefix + "No homes to list.");
	    }
}
/**
 * Deletes only from the player's current world. Setting the home key to null removes its x, y and
 * z children together, and "/delhome default" removes the default home.
 */
private void deleteHome(CommandSender sender, String[] args) {
	if (!(sender instanceof Player)){sender.sendMessage(prefix + "This is a Player only command."); return;}
	Player p = (Player) sender;
	if (p.hasPermission("pwh.delhome")) {
		String id = p.getUniqueId().toString();
		String world = p.getWorld().getName().toLowerCase();
		if (args.length > 0) {
			String home = args[0].toLowerCase();
			if (getConfig().contains("homes." + id + "." + world + "." + home)) {
				getConfig().set("homes." + id + "." + world + "." + home, null);
				saveConfig();
				p.sendMessage(prefix + "The home " + home + " was deleted.");
			} else {
				p.sendMessage(prefix + "Home could not be found in this world.");
			}
		} else {
			p.sendMessage(prefix + "Usage:" + ChatColor.GREEN +  " /delhome [Home]");
		}
	} else {
		noPerm(p);
	}
}
/**
 * Uses only CommandSender, so the console can run it as well. All three arguments are lowercased
 * to match how homes and player names are stored.
 */
private void deleteOtherHome(CommandSender sender, String[] args) {
	if (sender.hasPermission("pwh.delhome.others")) {
		if (args.length > 2) {
        String name = args[0].toLowerCase();
        String world = args[1].toLowerCase();
        String home = args[2].toLowerCase();
        if (getConfig().contains("players." + name)) {
        	String id = getConfig().getString("players." + name + ".id");
        	// Checks that a world with this lowercased name is known to the server before touching
        	// the stored home.
        	if (Bukkit.getWorld(world) != null) {
        		if (getConfig().contains("homes." + id + "." + world + "." + home)) {
        			getConfig().set("homes." + id + "." + world + "." + home, null);
        			saveConfig();
        			sender.sendMessage(prefix + ChatColor.GREEN + name + ChatColor.RESET + "'s home \"" + ChatColor.GREEN + home +ChatColor.RESET + "\" in " + ChatColor.GREEN + world + ChatColor.RESET +" was deleted.");
        		} else {
        			sender.sendMessage(prefix + "The home " + ChatColor.GREEN + home + ChatColor.RESET + " in the world " + ChatColor.GREEN + world + ChatColor.RESET + " does not exist.");
        		}
        	} else {
        		sender.sendMessage(prefix + "The world " + ChatColor.GREEN + world + ChatColor.RESET + " does not exist.");
        	}
        } else {
        	sender.sendMessage(prefix + "The player " + ChatColor.GREEN + name + ChatColor.RESET + " could not be found.");
        }
		} else {
			sender.sendMessage(prefix + "Usage:" + ChatColor.GREEN +  " /delohome [Player] [World] [Home]");
		}
	} else {
		noPerm(sender);
	}
}
/**
 * The quota is checked before anything else. A named home needs both an argument and
 * pwh.sethome.multiple; without that permission any argument is ignored and the "default" home is
 * set. An existing home is never overwritten, and the player is told to delete it first.
 */
private void setHome(CommandSender sender, String[] args) {
	if (!(sender instanceof Player)){sender.sendMessage(prefix + "This is a Player only command."); return;}
	Player p = (Player) sender;
	if (p.hasPermission("pwh.sethome")) {
		if (canCreateNewHome(p)) {
			Location l = p.getLocation();
			double x = l.getX();
			double y = l.getY();
			double z = l.getZ();
			String world = p.getWorld().getName().toLowerCase();
			String id = p.getUniqueId().toString();
			if(args.length > 0 && p.hasPermission("pwh.sethome.multiple")) {
				String name = args[0].toLowerCase();
				if (getConfig().contains("homes." + id + "." + world + "." + name)) {
					p.sendMessage(prefix + "You have already have a home named " + name + " in this world.");
					p.sendMessage(prefix + "Do /delhome " + name + ", to delete this home and then re-run this command.");
				} else {
					getConfig().set("homes." + id + "." + world + "." + name + ".x", x);
					getConfig().set("homes." + id + "." + world + "." + name + ".y", y);
					getConfig().set("homes." + id + "." + world + "." + name + ".z", z);
					saveConfig();
					p.sendMessage(prefix + "You have set your home \"" + ChatColor.GREEN +name + ChatColor.RESET + "\" in the world " + ChatColor.GREEN + world + ChatColor.RESET + ".");
				}
			} else {
				if (getConfig().contains("homes." + id +  "." + world + ".default")){
					p.sendMessage(prefix + "You have already set your default home for this world.");
					p.sendMessage(prefix + "Do /delhome default, to delete current home and then re-run this command.");
				} else {
					getConfig().set("homes." + id + "." + world + ".default.x", x);
					getConfig().set("homes." + id + "." + world + ".default.y", y);
					getConfig().set("homes." + id + "." + world + ".default.z", z);
					saveConfig();
					p.sendMessage(prefix + "You have set your default home in the world " + ChatColor.GREEN + world + ChatColor.RESET + ".");
				}
			}
		} else {
			p.sendMessage(prefix + "You already have your max amount of homes.");
		}
	} else {
		noPerm(p);
	}
}
/**
 * Counts homes in the player's current world only and compares that count to the limit for their
 * primary group. Example: "groups.member: 2" and homes "default" and "base" in this world gives 2
 * < 2, which is false, so the player is refused. A group with no entry reads as 0 through getInt,
 * so it is always refused.
 */
private boolean canCreateNewHome(Player p) {
	String id = p.getUniqueId().toString();
	String world = p.getWorld().getName().toLowerCase();
	String group = perms.getPrimaryGroup(p).toLowerCase();
	int groupMax = getConfig().getInt("groups." + group);
	// no section yet means no homes in this world
	ConfigurationSection section = getConfig().getConfigurationSection("homes." + id + "." + world);
	int homes = section == null ? 0 : section.getKeys(false).size();
	if (homes < groupMax) {
		return true;
	} else {
		return false;
	}
}

/**
 * Returns true for the five handled commands so Bukkit does not print their usage text. Any other
 * command returns false.
 */
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
	if (cmd.getName().equalsIgnoreCase("sethome")) {
		setHome(sender, args);
		return true;
	} else if (cmd.getName().equalsIgnoreCase("delhome")) {
		deleteHome(sender, args);
		return true;
	} else if (cmd.getName().equalsIgnoreCase("homes")) {
		listHome(sender, args);
		return true;
	} else if (cmd.getName().equalsIgnoreCase("home")) {
		tpHome(sender, args);
		return true;
	} else if (cmd.getName().equalsIgnoreCase("delohome")) {
		deleteOtherHome(sender, args);
		return true;
	}
    return false;
}

/**
 * Writes the lowercase name to UUID mapping on every join, overwriting any earlier entry for that
 * name. An entry under a player's old name is not removed when they change names.
 */
@EventHandler
public void onJoin(PlayerJoinEvent e) {
	Player p = e.getPlayer();
	String id = p.getUniqueId().toString();
	String name = p.getName().toLowerCase();
	// Player names containing '.' would add extra path levels here, since the config uses '.' to
	// separate sections.
	getConfig().set("players." + name + ".id", id);
	saveConfig();
}
}
