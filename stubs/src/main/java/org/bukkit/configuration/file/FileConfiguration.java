// Stand-in for the Bukkit API: a plug-in's config.yml, read and written by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
	private final File file;
	private Map<String, Object> root = new LinkedHashMap<>();
	
	public FileConfiguration(File file) {
		this.file = file;
		try(Reader in = new FileReader(file, StandardCharsets.UTF_8)) {
			root = new Yaml().load(in);
		} catch(FileNotFoundException ex) {
			// No file yet: the config starts empty.
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
	
	private Object get(String path) {
		Object node = root;
		for(String key : path.split("\\.")) {
			if(!(node instanceof Map)) {
				return null;
			}
			node = ((Map<?, ?>) node).get(key);
		}
		return node;
	}
	
	public boolean contains(String path) {
		return get(path) != null;
	}
	
	public double getDouble(String path) {
		return get(path) instanceof Number number ? number.doubleValue() : 0;
	}
	
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		Map<String, Object> node = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++) {
			// Unlike Bukkit, which replaces a non-section value on the path with a new section,
			// this cast throws.
			node = (Map<String, Object>) node.computeIfAbsent(keys[i], key -> new LinkedHashMap<>());
		}
		// A null value is stored as an entry, unlike Bukkit, where setting null removes the key.
		node.put(keys[keys.length - 1], value);
	}
	
	public void save() {
		file.getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try(Writer out = new FileWriter(file, StandardCharsets.UTF_8)) {
			new Yaml(options).dump(root, out);
		} catch(IOException ex) {
			throw new UncheckedIOException(ex);
		}
	}
}
