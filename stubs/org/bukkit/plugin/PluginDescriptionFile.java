// Stand-in for the Bukkit server's API: a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class PluginDescriptionFile{
	private final Map<String, Object> map;

	public PluginDescriptionFile(InputStream stream){
		map = new Yaml().load(stream);
	}

	public String getName(){
		return String.valueOf(map.get("name"));
	}

	public String getVersion(){
		return String.valueOf(map.get("version"));
	}

	public String getMain(){
		return String.valueOf(map.get("main"));
	}

	/**
	 * Reads only author, giving "null" when absent; Bukkit also reads authors, else an empty list.
	 */
	public List<String> getAuthors(){
		return Collections.singletonList(String.valueOf(map.get("author")));
	}

	@SuppressWarnings("unchecked")
	public Map<String, Map<String, Object>> getCommands(){
		Object commands = map.get("commands");
		return commands == null ? Collections.emptyMap() : (Map<String, Map<String, Object>>) commands;
	}
}
