// Stand-in for the Bukkit server's API: a YAML file through SnakeYAML; a dot in a path is a section.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration{
	private Map<String, Object> root = new LinkedHashMap<>();
	private String header = "";

	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		try{
			String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
			for(String line : text.split("\n")){
				if(!line.startsWith("#")){
					break;
				}
				config.header += line.replaceFirst("^# ?", "") + "\n";
			}
			// Text that is not valid YAML throws out of here, where Bukkit logs it and returns an
			// empty configuration.
			Map<String, Object> map = new Yaml().load(text);
			if(map != null){
				config.root = map;
			}
		}
		catch(IOException e){
			// a missing file gives an empty configuration
		}
		return config;
	}

	public YamlConfiguration options(){
		return this;
	}

	public void header(String text){
		header = text + "\n";
	}

	public String getString(String path){
		Object value = section(path, false).get(path.substring(path.lastIndexOf('.') + 1));
		return value == null ? null : value.toString();
	}

	public void set(String path, Object value){
		// A null value is stored and saved as null here, while Bukkit's set removes the key.
		section(path, true).put(path.substring(path.lastIndexOf('.') + 1), value);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> section(String path, boolean create){
		Map<String, Object> map = root;
		String[] keys = path.split("\\.");
		for(int i = 0; i < keys.length - 1; i++){
			Object next = map.get(keys[i]);
			if(!(next instanceof Map)){
				if(!create){
					return new LinkedHashMap<>();
				}
				next = new LinkedHashMap<String, Object>();
				map.put(keys[i], next);
			}
			map = (Map<String, Object>) next;
		}
		return map;
	}

	public void save(File file) throws IOException{
		file.getAbsoluteFile().getParentFile().mkdirs();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		String text = header.isEmpty() ? "" : "# " + header.trim().replace("\n", "\n# ") + "\n\n";
		Files.write(file.toPath(), (text + new Yaml(options).dump(root)).getBytes(StandardCharsets.UTF_8));
	}
}
