package me.CGA1123;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class PerWorldMOTD extends JavaPlugin implements Listener {
	
	Logger log = Bukkit.getLogger();
	
	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		getMOTDs();

	}
	
	/**
	 * Checks if there are MOTDs in the configuration file
	 * @param config - The config file's configuration section
	 * @return whether or not there are MOTDs in the configuration file
	 */
	public boolean canGetMOTDs(ConfigurationSection config){
		// A missing "motds" section gives a null here, so the call throws and signals absence. An
		// empty section still returns true and simply loads nothing.
		try{
			config.getKeys(false);
			return true;
		}catch (NullPointerException e){
			log.warning("[PerWorldMOTD] No MOTDs were found in the config.");
			return false;
		}
	}
	
	/**
	 * Gets the sound and motd messages from the configuration file and puts
	 * them into a HashMap for later use
	 */
	public void getMOTDs(){
		ConfigurationSection config = getConfig().getConfigurationSection("motds");
		if (canGetMOTDs(config)){
			Set<String> allWorlds = config.getKeys(false);
			// Keys must equal World.getName() exactly, since the event handlers look them up by
			// that name.
			for (String worldName : allWorlds){
				String motd = getConfig().getString("motds." + worldName +".motd");
				if (motd != null){
					worldMOTDs.put(worldName, motd);
				}
				if (getConfig().contains("motds." + worldName + ".sound")){
					// The value must be an exact Sound constant name; valueOf is case-sensitive, and
					// an unknown name loads no sound for this world.
					try{
						Sound sound = Sound.valueOf(getConfig().getString("motds." + worldName + ".sound"));
						worldSounds.put(worldName, sound);
					}catch (IllegalArgumentException e){
						log.warning("[PerWorldMOTD] Unknown sound for " + worldName + ".");
					}
				}
				// Join and leave texts are only loaded when customJoin is set, so the maps stay
				// empty otherwise. A world without one of them gets no entry for it.
				if (customJoin){
					String joinMessage = getConfig().getString("motds." + worldName + ".joinmsg");
					String leaveMessage = getConfig().getString("motds." + worldName + ".leavemsg");
					if (joinMessage != null){
						worldJoin.put(worldName, ChatColor.translateAlternateColorCodes('&', joinMessage));
					}
					if (leaveMessage != null){
						worldLeave.put(worldName, ChatColor.translateAlternateColorCodes('&', leaveMessage));
					}
				}
			}
		}
	}
	
	/**
	 * Sends the specified MOTD to the specified Player
	 * @param rawMotd - The unprocessed MOTD
	 * @param p - The player to send the message to
	 */
	public void sendMotd(String rawMotd, Player p){
		String motd = rawMotd;
		motd = ChatColor.translateAlternateColorCodes('&', motd);
		motd = motd.replace("%Player", p.getDisplayName());
		// The separator is a newline character followed by the letter l; each piece is sent as its
		// own chat line.
		if (motd.contains("\nl")){
			String[] motdMultLine = motd.split("\nl");
			for (int i = 0; i < motdMultLine.length; i++){
				p.sendMessage(motdMultLine[i]);
			}
		}else{
			p.sendMessage(motd);
		}
	}
	
	
	/** 
	 * @param boolean customJoin - whether or not to use custom join messages
	 * @param Map worldJoin - Join messages
	 * @param Map worldLeave - Leave messages
	 * @param Map worldMOTDs - Contains the MOTDs of all the worlds
	 * @param Map worldSounds - Contains the sounds of all the worlds
	 */
	private boolean customJoin = getConfig().getBoolean("usecustomjoinleave");
	Map<String, String> worldJoin = new HashMap<String, String>();
	Map<String, String> worldLeave = new HashMap<String, String>();
	Map<String, String> worldMOTDs = new HashMap<String, String>(); 
	Map<String, Sound> worldSounds = new HashMap<String, Sound>();
	
	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e){
		Player p = e.getPlayer();
		String worldName = p.getWorld().getName();
		// Holders of pwmotd.admin get no MOTD or sound, but the join and leave broadcasts below
		// still include them.
		if (!(p.hasPermission("pwmotd.admin"))){
			if (worldMOTDs.containsKey(worldName)){
				String motd = worldMOTDs.get(worldName);
				sendMotd(motd,p);
				if (worldSounds.containsKey(worldName)){
					p.playSound(p.getLocation(), worldSounds.get(worldName), 10, 1);
				}
			}
		}
		World left = e.getFrom();
		World joined = p.getWorld();
		if (customJoin){
			// The player is already in the new world here, so only the new world's list includes
			// the mover.
			List<Player> playersFromLeft = left.getPlayers();
			List<Player> playersFromJoined = joined.getPlayers();
			if (worldLeave.containsKey(left.getName())){
				for (Player l : playersFromLeft){
					// Uses the plain name, unlike the MOTD, which uses the display name.
					l.sendMessage(worldLeave.get(left.getName()).replaceAll("%Player", p.getName()));
				}
			}
			if (worldJoin.containsKey(joined.getName())){
				for (Player l : playersFromJoined){
					l.sendMessage(worldJoin.get(joined.getName()).replaceAll("%Player", p.getName()));
				}
			}
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		String worldName = p.getWorld().getName();
		if (!(p.hasPermission("pwmotd.admin"))){
	        if (worldMOTDs.containsKey(worldName)){
	        	String motd = worldMOTDs.get(worldName);
	        	sendMotd(motd,p);
	        	if (worldSounds.containsKey(worldName)){
	        		p.playSound(p.getLocation(), worldSounds.get(worldName), 10, 1);
	        	}
	        }
		}
	}
	
}
