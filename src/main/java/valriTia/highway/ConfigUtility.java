/*
 * Loads the plugin's settings from config.yml in the plugin data folder into public fields, and
 * writes those fields back to a new file when needed. The constructor runs loadConfig, which does
 * one of three things: it creates the file from the field defaults, backs up and recreates a file
 * with an older version, or checks every stored value and falls back to a default for each bad
 * one. createConfig writes all fields in one pass, while setStrongEffect rewrites a single key.
 * Field initializers, including every path string, run before the constructor body, so loadConfig
 * can already use them.
 */
package valriTia.highway;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.file.YamlConfiguration;

public class ConfigUtility{
	
	
	/**
	 * Supplies the data folder that holds both config.yml and the configOld.yml backup.
	 */
	Main plugin;
	/**
	 * Used only to check that a row material name resolves; a null result from umwandeln counts as
	 * an invalid name.
	 */
	private MaterialList matList;
	/**
	 * The version written into new files. versionNumber starts from this value, so a stored
	 * version below 1.4, or no readable version at all, triggers the backup and rewrite in
	 * loadConfig.
	 */
	private double versionNumberStorage = 1.4;
	
	/**
	 * Reading happens in the constructor, so the fields hold their final values as soon as the
	 * object exists.
	 */
	public ConfigUtility(Main main){
		plugin = main;
		matList = new MaterialList();
		loadConfig();
	}
	
	/**
	 * Only the last branch reads values from the file. After a file is created or rewritten, every
	 * field keeps its declared default for this run.
	 */
	private void loadConfig(){
		
		File configFile = new File(plugin.getDataFolder(),"config.yml");
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		// A missing or unreadable version counts as older, so that file is backed up and rewritten.
		double storedVersion;
		try{
			storedVersion = Double.valueOf(config.getString(versionNumberPath));
		}
		catch(Exception e){
			storedVersion = 0;
		}
		
		// A missing file is written from the defaults with no backup, because there is nothing to
		// keep.
		if(!configFile.exists()){
			System.out.println("... Starting config creation ...");
			createConfig();
		}
		else if(storedVersion < versionNumber){
			System.out.println("... New version detected ...");
			System.out.println("... Backing up old config ...");
			try{
				File oldConfigFile = new File(plugin.getDataFolder(),"configOld.yml");
				// Any earlier backup is deleted first, so only the latest outdated file is kept.
				if(oldConfigFile.exists()){
					oldConfigFile.delete();
				}
				configFile.renameTo(new File(plugin.getDataFolder(),"configOld.yml"));
				createConfig();
			}
			catch(Exception e){
				System.err.println("Can't backup the OLD config file, see info below:");
				e.printStackTrace();
			}
			// Runs when the rename or the creation above left no config.yml behind, and tries the
			// creation once more.
			if(!configFile.exists()){
				System.out.println("... Starting NEW config creation ...");
				createConfig();
				try{
					config.save(configFile);
					System.out.println("... Finished NEW config creation!");
				}
				catch(IOException e){
					System.err.println("Can't create the NEW config file, see info below:");
					e.printStackTrace();
				}
			}
		}
		else{
									
			
			// The accepted range is 0 to 1 inclusive. The listener passes this value straight to
			// setWalkSpeed, and 0.4 is the fallback, also for text that is not a number.
			try{
				if((Float.valueOf(config.getString(walkSpeedWithHighEffectPath)) <= 1.0f) && (Float.valueOf(config.getString(walkSpeedWithHighEffectPath)) >= 0.0f)){
					walkSpeedWithHighEffect = Float.valueOf(config.getString(walkSpeedWithHighEffectPath));
				}
				else{
					System.err.println("... Something went wrong while setting the \"WalkSpeedWithHighEffect\", using default walkspeed (0.4f). ...");
					walkSpeedWithHighEffect = 0.4f;
				}
			}
			catch(NumberFormatException nfe){
				System.err.println("... Something went wrong while setting the \"WalkSpeedWithHighEffect\", using default walkspeed (0.4f). ...");
				walkSpeedWithHighEffect = 0.4f;
			}
			// Whole number from 0 to 10, used as the speed potion amplifier when the strong effect
			// is off. A decimal or text falls back to 3 as well.
			try{
				if((Integer.valueOf(config.getString(walkSpeedWithLowEffectPath)) <= 10) && (Integer.valueOf(config.getString(walkSpeedWithLowEffectPath)) >= 0)){
					walkSpeedWithLowEffect = Integer.valueOf(config.getString(walkSpeedWithLowEffectPath));
				}
				else{
					System.err.println("... Something went wrong while setting the \"WalkSpeedWithLowtEffect\", using default walkspeed (3). ...");
					walkSpeedWithLowEffect = 3;
				}
			}
			catch(NumberFormatException nfe){
				System.err.println("... Something went wrong while setting the \"WalkSpeedWithLowtEffect\", using default walkspeed (3). ...");
				walkSpeedWithLowEffect = 3;
			}
			// Only the words true and false are accepted, in any case. Boolean.valueOf also
			// ignores case, so TRUE becomes true, while yes or 1 fall back to the default.
			if((config.getString(strongEffectPath).compareToIgnoreCase("true") == 0) || (config.getString(strongEffectPath).compareToIgnoreCase("false") == 0)){
				strongEffect = Boolean.valueOf(config.getString(strongEffectPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"StrongWalkEffect\", using default effect setting (false). ...");
				strongEffect = false;
			}
			// Checked the same way as StrongWalkEffect, but an invalid value here falls back to
			// true, not false.
			if((config.getString(defaultSpeedWithoutPermissionPath).compareToIgnoreCase("true")==0) || (config.getString(defaultSpeedWithoutPermissionPath).compareToIgnoreCase("false")==0)){
				defaultSpeedWithoutPermission = Boolean.valueOf(config.getString(defaultSpeedWithoutPermissionPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"DefaultSpeedWithoutPermission\", using default setting (true). ...");
				defaultSpeedWithoutPermission = true;
			}
			if((config.getString(messagePlayerPath).compareToIgnoreCase("true") == 0) || (config.getString(messagePlayerPath).compareToIgnoreCase("false") == 0)){
				messagePlayer = Boolean.valueOf(config.getString(messagePlayerPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"MessagePlayer\", using default setting (true). ...");
				messagePlayer = true;
			}
			// Only an empty string is rejected; any other text, even spaces alone, is kept as the
			// message.
			if(config.getString(messagePath).isEmpty()){
				System.err.println("... Something went wrong while setting the \"Message\", using default message (You are now on a highway!). ...");
				message = "You are now on a highway!";
			}
			else{
				message = config.getString(messagePath);
			}
			if(config.getString(costsMessagePath).isEmpty()){
				System.err.println("... Something went wrong while setting the \"PlayerPayMessage\", using default message (The highway costs:). ...");
				costsMessage = "The highway costs:";
			}
			else{
				costsMessage = config.getString(costsMessagePath);
			}
			// A symbol of any length is accepted as long as it is not empty.
			if(config.getString(costsSymbolPath).isEmpty()){
				System.err.println("... Something went wrong while setting the \"Symbol\", using default symbol ($). ...");
				costsSymbol = "$";
			}
			else{
				costsSymbol = config.getString(costsSymbolPath);
			}
			// The material is stored as its configured name, not as the resolved Material, so
			// umwandeln here only checks the name.
			if(matList.umwandeln(config.getString(materialRow2Path)) != null){
				materialRow2 = config.getString(materialRow2Path);
			}
			else{
				System.err.println("... Something went wrong while setting the \"2nd-Row\", using default row material (glass). ...");
				materialRow2 = "glass";
			}
			// Same check as the 2nd row, with a different fallback material.
			if(matList.umwandeln(config.getString(materialRow3Path)) != null){
				materialRow3 = config.getString(materialRow3Path);
			}
			else{
				System.err.println("... Something went wrong while setting the \"3rd-Row\", using default row material (ironblock). ...");
				materialRow3 = "ironblock";
			}
			if(config.getString(noPermMessagePath).isEmpty()){
				System.err.println("... Something went wrong while setting the \"NoPermMessage\", using default message (You don't have permission to use this command!). ...");
				noPermMessage = "You don't have permission to use this command!";
			}
			else{
				noPermMessage = config.getString(noPermMessagePath);
			}
			// Only an integer is accepted. For example, a material name such as blaze_rod fails
			// parseInt and falls back to 369.
			if(config.getString(itemIDPath).isEmpty()){
				System.err.println("... Something went wrong while setting the \"ItemID\", using default itemID (369). ...");
				itemID = 369;
			}
			else{
				try{
					itemID = Integer.parseInt(config.getString(itemIDPath));
				}
				catch(NumberFormatException nfe){
					System.err.println("... Something went wrong while setting the \"ItemID\", be sure you use an integer value, using default itemID (369) - (Blaze Rod). ...");
					itemID = 369;
				}
			}
			// Zero is allowed, so the highway can be free. A negative cost or text falls back to 1.5.
			try{
				if(Float.valueOf(config.getString(highwayCostPath)) >= 0.0f){
					highwayCost = Float.valueOf(config.getString(highwayCostPath));
				}
				else{
					System.err.println("... Something went wrong while setting the \"HighwayCost\", using default costs (1.5f). ...");
					highwayCost = 1.5f;
				}
			}
			catch(NumberFormatException nfe){
				System.err.println("... Something went wrong while setting the \"HighwayCost\", using default costs (1.5f). ...");
				highwayCost = 1.5f;
			}
			if((config.getString(getNormalSpeedWhenSneakingPath).compareToIgnoreCase("true")) == 0 || (config.getString(getNormalSpeedWhenSneakingPath).compareToIgnoreCase("false")) == 0){
				getNormalSpeedWhenSneaking = Boolean.valueOf(config.getString(getNormalSpeedWhenSneakingPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"GetNormalSpeedWhenSneaking\", using default setting (true). ...");
				getNormalSpeedWhenSneaking = true;
			}
			// Unlike the two walk speeds, this value has no range check: any integer that parses
			// is kept.
			if(config.getString(opSpeedPath).isEmpty()){
				System.err.println("... Something went wrong while setting the \"OpSpeed\", using default value (6). ...");
				opSpeed = 6;
			}
			else{
				try{
					opSpeed = Integer.parseInt(config.getString(opSpeedPath));
				}
				catch(NumberFormatException nfe){
					System.err.println("... Something went wrong while setting the \"OpSpeed\", be sure you use an integer value, using default value (6). ...");
					opSpeed = 6;
				}
			}
			// Checked the same way as the other true/false settings; anything else turns inversion
			// off.
			if((config.getString(invertPath).compareToIgnoreCase("true"))==0 || (config.getString(invertPath).compareToIgnoreCase("false"))==0){
				invert = Boolean.valueOf(config.getString(invertPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"Invert\", using default setting (false). ...");
				invert = false;
			}
			if((config.getString(enableEcoPath).compareToIgnoreCase("true"))==0 || (config.getString(enableEcoPath).compareToIgnoreCase("false"))==0){
				enableEco = Boolean.valueOf(config.getString(enableEcoPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"EnableEco\", using default setting (false). ...");
				enableEco = false;
			}
			// This branch runs only after the parse at the top of loadConfig succeeded with a
			// value at least as high as the current one. A stored 1.5, for example, is kept as
			// versionNumber.
			if(!config.getString(versionNumberPath).isEmpty()){
				versionNumber = Double.valueOf(config.getString(versionNumberPath));
			}
			else{
				System.err.println("... Something went wrong while setting the \"VersionNumber\", using default version number please don't touch this ("+versionNumberStorage+"). ...");
				versionNumber = versionNumberStorage;
			}
						
		}
		
	}
	
	/**
	 * Loads whatever config.yml holds, overwrites every known key with the current field values
	 * and saves. Keys it doesn't set stay in the file. Dotted paths such as general.OpSpeed become
	 * nested sections in the saved YAML.
	 */
	private void createConfig(){
		
		File configFile = new File(plugin.getDataFolder(),"config.yml");
		
		// After the rename in loadConfig the file is gone, so this yields an empty configuration
		// and the saved file holds only the keys set below.
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		String header = "Info:\n"
		+"WalkSpeed with StrongEffect: a number lower than 1 (should not be above 0.7, if you want to know \"Why not?\" simply try it out ;).\n"
		+"WalkSpeed with LowEffect: a number lower than 10.\n"
		+"The 1st row can be every material (should not be air)\n"
		+"The 2nd and the 3rd row is the material you choose in the option below.\n"
		+"If you set \"defaultSpeedWithoutPermission\" to false; The default group needs also permissions to use the highway.\n"
		+"If you set \"defaultSpeedWithoutPermission\" to false; The other groups also needs the permission: \"hw.group.default\" to use the speed ways.\n"
		+"The item to edit and create highways is at the moment the item: 369 (Blaze Rod) --> but this is still in a [alpha] phase\n"
		+"!!ATTENTION: Please do not touch the version number!!";
		
		// The header is saved as a comment block at the top of the file.
		config.options().header(header);
		
		config.set(walkSpeedWithLowEffectPath, walkSpeedWithLowEffect);
		config.set(strongEffectPath, strongEffect);
		config.set(walkSpeedWithHighEffectPath, walkSpeedWithHighEffect);
		config.set(defaultSpeedWithoutPermissionPath, defaultSpeedWithoutPermission);
		config.set(getNormalSpeedWhenSneakingPath, getNormalSpeedWhenSneaking);
		config.set(opSpeedPath, opSpeed);
		config.set(invertPath, invert);
		config.set(enableEcoPath, enableEco);
		config.set(highwayCostPath, highwayCost);
		config.set(messagePlayerPath, messagePlayer);
		config.set(messagePath, message);
		config.set(noPermMessagePath, noPermMessage);
		config.set(costsMessagePath, costsMessage);
		config.set(costsSymbolPath, costsSymbol);
		config.set(itemIDPath, itemID);
		config.set(materialRow2Path, materialRow2);
		config.set(materialRow3Path, materialRow3);
		config.set(versionNumberPath, versionNumber);
		
		// A failed save is only printed, so the plugin keeps running on the values held in memory.
		try{
			config.save(configFile);
			System.out.println("... Finished config creation!");
		}
		catch(IOException e){
			System.err.println("Can't create config file, see info below:");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Updates the field and the single file key together. It re-reads the file first, so other
	 * values on disk, including hand edits made since loading, are saved unchanged.
	 */
	public void setStrongEffect(boolean tf){
		File configFile = new File(plugin.getDataFolder(),"config.yml");
		
		YamlConfiguration config = YamlConfiguration.loadConfiguration(configFile);
		
		strongEffect = tf;
		config.set(strongEffectPath, tf);
		try{
			config.save(configFile);
		}
		catch(IOException e){
			System.err.println("Can't save strongEffect to config.yml, see info below:");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Replaced in loadConfig by the stored version when the file is current and its values were
	 * read.
	 */
	public double versionNumber = versionNumberStorage;
	private String versionNumberPath = "VersionNumber";
	
	/**
	 * Prefix strings group related keys; each path below is a prefix plus a key, such as
	 * material.2nd.
	 */
	private String material = "material.";
	public String materialRow2 = "glass";
	private String materialRow2Path = material+"2nd";
	public String materialRow3 = "ironblock";
	private String materialRow3Path = material+"3rd";
	
	private String eco = "economy.";
	public boolean enableEco = false;
	private String enableEcoPath = eco+"EnableEco";
	public float highwayCost = 1.5f;
	private String highwayCostPath = eco+"HighwayCost";
	
	private String general = "general.";
	public float walkSpeedWithHighEffect = 0.4f;
	private String walkSpeedWithHighEffectPath = general+"WalkSpeedWithHighEffect";
	public int walkSpeedWithLowEffect = 3;
	private String walkSpeedWithLowEffectPath = general+"WalkSpeedWithLowEffect";
	public boolean strongEffect = false;
	private String strongEffectPath = general+"StrongWalkEffect";
	public boolean defaultSpeedWithoutPermission = true;
	private String defaultSpeedWithoutPermissionPath = general+"DefaultSpeedWithoutPermission";
	public boolean getNormalSpeedWhenSneaking = true;
	private String getNormalSpeedWhenSneakingPath = general+"GetNormalSpeedWhenSneaking";
	public int opSpeed = 6;
	private String opSpeedPath = general+"OpSpeed";
	public boolean invert = false;
	private String invertPath = general+"Invert";
	
	private String createHighway = "createHighway.";
	public int itemID = 369;
	private String itemIDPath = createHighway+"ItemID";
	
	private String messages = "messageOptions.";
	public boolean messagePlayer = true;
	private String messagePlayerPath = messages+"MessagePlayer";
	public String message = "You are now on a highway!";
	private String messagePath = messages+"Message";
	public String noPermMessage = "You don't have permission to use this command!";
	private String noPermMessagePath = messages+"NoPermMessage";
	public String costsMessage = "The highway costs:";
	private String costsMessagePath = messages+"PlayerPayMessage";
	public String costsSymbol = "$";
	private String costsSymbolPath = messages+"Symbol";
	
}
