// Stand-in of the host's Bukkit API: loads plug-in jars, enables and disables them, and passes events.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private record Handler(JavaPlugin plugin, Listener listener, Method method) {
    }

    private final Logger logger;
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Handler> handlers = new ArrayList<Handler>();

    public PluginManager(Logger logger) {
        this.logger = logger;
    }

    /** Builds the main class that the plugin.yml in the jar (or classes folder) names. */
    public JavaPlugin loadPlugin(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        JavaPlugin.loading = new PluginDescriptionFile(FileConfiguration.read(loader.getResourceAsStream("plugin.yml")));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(JavaPlugin.loading.getMain()).getDeclaredConstructor().newInstance();
        plugins.add(plugin);
        return plugin;
    }

    public List<JavaPlugin> getPlugins() {
        return plugins;
    }

    public void enablePlugin(JavaPlugin plugin) {
        logger.info("Enabling " + plugin.getDescription().getName());
        if (!setEnabled(plugin, true)) {
            disablePlugin(plugin);
        }
    }

    /** Calls onDisable once and drops the plug-in's listeners; its commands run only while enabled. */
    public void disablePlugin(JavaPlugin plugin) {
        handlers.removeIf(handler -> handler.plugin() == plugin);
        setEnabled(plugin, false);
    }

    public void disablePlugins() {
        plugins.forEach(this::disablePlugin);
    }

    private boolean setEnabled(JavaPlugin plugin, boolean enabled) {
        try {
            plugin.setEnabled(enabled);
            return true;
        } catch (RuntimeException e) {
            logger.log(Level.SEVERE, "Error while switching " + plugin.getDescription().getName() + (enabled ? " on" : " off"), e);
            return false;
        }
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.add(new Handler(plugin, listener, method));
            }
        }
    }

    /** Passes the event to each listener method that takes its type; an error is logged and the rest go on. */
    public void callEvent(Object event) {
        for (Handler handler : new ArrayList<Handler>(handlers)) {
            if (handler.method().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (ReflectiveOperationException e) {
                    logger.log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName() + " to "
                            + handler.plugin().getDescription().getName(), e.getCause());
                }
            }
        }
    }
}
