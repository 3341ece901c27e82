// Stand-in of the host's Bukkit API: a configuration kept in a YAML file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

@SuppressWarnings("unchecked")
public class FileConfiguration extends ConfigurationSection {
    public FileConfiguration(Map<String, Object> map, ConfigurationSection defaults) {
        super(map, defaults);
    }

    /** Reads the file if there is one, with the bundled defaults (or null) behind it. */
    public static FileConfiguration load(File file, InputStream defaults) throws IOException {
        Map<String, Object> map = file.exists() ? read(new FileInputStream(file)) : new LinkedHashMap<String, Object>();
        return new FileConfiguration(map, defaults == null ? null : new ConfigurationSection(read(defaults), null));
    }

    public static Map<String, Object> read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            Object map = new Yaml().load(reader);
            return map instanceof Map ? (Map<String, Object>) map : new LinkedHashMap<String, Object>();
        }
    }

    /** The options (copyDefaults) are kept on the configuration itself. */
    public FileConfiguration options() {
        return this;
    }

    public void save(File file) throws IOException {
        file.getParentFile().mkdirs();
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            new Yaml(options).dump(map, writer);
        }
    }
}
