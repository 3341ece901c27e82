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

public class PerWorldMOTD extends JavaPlugin implements Listener{
	Logger log = Bukkit.getLogger();

	public void onEnable(){
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		getConfig().options().copyDefaults(true);
		saveDefaultConfig();
		// MOTDs are only loaded here, once, so config changes need a restart.
		getMOTDs(); //Get all MOTDs from the config
	}

	/**
	 * A missing "motds" section gives a null config, so getKeys throws and false is returned.
	 */
	public boolean canGetMOTDs(ConfigurationSection config){ //Check if we can get the MOTDs from the config
		try{ //try getting the keys
			config.getKeys(false);
		}catch(NullPointerException e){ //if that fails, there is no motds section
			log.warning("[PerWorldMOTD] No MOTDs were found in the config.");
			return false; //no MOTDs found
		}
		return true; //MOTDs were found
	}
	
	public void getMOTDs(){
		ConfigurationSection config = getConfig().getConfigurationSection("motds"); //get the motds section
		if(!canGetMOTDs(config)){
			return; //Can't get MOTDs, turn back
		}
		Set<String> allWorlds = config.getKeys(false); //get the keys in the motd section
		for(String worldName : allWorlds){ //for each in the keys, as Strings
			String motd = getConfig().getString("motds." + worldName + ".motd");//get the motd from the config
			if(motd != null){
				worldMOTDs.put(worldName, motd);//place the motd in the worldMOTDs HashMap
			}
			
			if(getConfig().contains("motds." + worldName + ".sound")){ //if they have a sound, lets load it up
				// valueOf needs the exact, case-sensitive Sound constant name. An unknown name
				// loads no sound for this world.
				try{
					Sound sound = Sound.valueOf(getConfig().getString("motds." + worldName + ".sound")); //get the sound from the config
					worldSounds.put(worldName, sound);//place the sound in the worldSounds HashMap
				}catch(IllegalArgumentException e){
					log.warning("[PerWorldMOTD] Unknown sound for " + worldName + ".");
				}
			}
			
			if(customJoin){ //if they are using a custom join message, lets load that up too
				String joinMessage = getConfig().getString("motds." + worldName + ".joinmsg");//get the join message
				String leaveMessage = getConfig().getString("motds." + worldName + ".leavemsg"); //get the leave message
				if(joinMessage != null){ //a missing message gets no entry
					worldJoin.put(worldName, ChatColor.translateAlternateColorCodes('&', joinMessage));//place the join message, and translate the colours
				}
				if(leaveMessage != null){
					worldLeave.put(worldName, ChatColor.translateAlternateColorCodes('&', leaveMessage));//place the leave message, and translate colours
				}
			}
		}
	}
	
	public void sendMotd(String message, Player p){
		String motd = message;
		motd = ChatColor.translateAlternateColorCodes('&', motd); //translate colours
		motd = motd.replace("%Player", p.getDisplayName()); //replace the displayname placeholder with the player's displayname
		// The separator is a real newline followed by 'l', not a backslash. For example, "Hi" +
		// newline + "lBye" is sent as two messages, "Hi" and "Bye".
		if(motd.contains("\nl")){ //they want a multiline MOTD
			String[] motdMultLine = motd.split("\nl"); //split it into an array with each element a different line.
			for(int i = 0; i<motdMultLine.length; i++){ //for each line, send it to the player
				p.sendMessage(motdMultLine[i]);
			}
			return; //stop working, so the motd isn't sent twice
		}
		p.sendMessage(motd); //send the player the motd
	}
	
	/**
	 * Field initializers run when the plugin is constructed, before onEnable copies defaults or
	 * saves the default config.
	 */
	private boolean customJoin = getConfig().getBoolean("usecustomjoinleave"); //get whether they're using a custom join/leave message
	Map<String, String> worldJoin = new HashMap<String, String>(); //worldJoins key: String worldname value: String message
	Map<String, String> worldLeave = new HashMap<String, String>(); //worldLeaves key: String worldname value: String message
	Map<String, String> worldMOTDs = new HashMap<String, String>(); //Map of each world's MOTD
	Map<String, Sound> worldSounds = new HashMap<String, Sound>(); //Map of each world's Sound
	List<String> worldsOn = getConfig().getStringList("worldlist"); //List of the worlds they want this plugin to be on (not used)

	@EventHandler
	public void onWorldChange(PlayerChangedWorldEvent e){ //Event Handler
		Player p = e.getPlayer();
		String worldName = p.getWorld().getName(); //Get the World
		// Holders of pwmotd.admin get no MOTD or sound, but the join/leave broadcast below still
		// runs for them.
		if(!p.hasPermission("pwmotd.admin")){
		if(worldMOTDs.containsKey(worldName)){ //The world has a MOTD
			String motd = worldMOTDs.get(worldName); //Get the motd
			sendMotd(motd, p); //send the motd
			if(worldSounds.containsKey(worldName)){ //the world has a sound
				p.playSound(p.getLocation(), worldSounds.get(worldName), 10F, 1); //play the sound
			}
		}
		}
		
		//Not a part of onJoin. next if is for custom join/leave message
		World left = e.getFrom(); //get the world they just left
		World joined = p.getWorld(); //get the current world
		
		// Messages go out only when custom join/leave is on and both the world left and the world
		// joined have entries. Otherwise neither message is sent.
		if(!customJoin || !worldLeave.containsKey(left.getName()) || !worldJoin.containsKey(joined.getName())){ //if the config doesn't allow custom, or one key isn't there, stop
			return;
		}
		
		// This event fires after the move, so the moving player is no longer in the old world and
		// gets no leave message. They are already in the new world, so they do receive the join
		// message.
		List<Player> playersFromLeft = left.getPlayers(); //get the players in the world they left
		for(Player l : playersFromLeft){ //for each of those players
			// The placeholder takes the plain name here, whereas the MOTD uses the display name.
			// Colours were already translated when the messages were loaded.
			l.sendMessage(worldLeave.get(left.getName()).replaceAll("%Player", p.getName())); //send them the message from the world they just left.
		}
		List<Player> playersFromJoined = joined.getPlayers(); //get the players in the world they joined
		for(Player l : playersFromJoined){ //for each of those
			l.sendMessage(worldJoin.get(joined.getName()).replaceAll("%Player", p.getName())); //send them the message from the world they've joined.
		}
	}
	
	@EventHandler
	public void onJoin(PlayerJoinEvent e){
		Player p = e.getPlayer();
		String worldName = p.getWorld().getName();
		if(!p.hasPermission("pwmotd.admin")){
		if(worldMOTDs.containsKey(worldName)){ //The world has a MOTD
			String motd = worldMOTDs.get(worldName); //Get the motd
			sendMotd(motd, p); //send the motd
			if(worldSounds.containsKey(worldName)){ //the world has a sound
				p.playSound(p.getLocation(), worldSounds.get(worldName), 10F, 1); //play the sound
			}
		}
		}
	}
}
