/*
 * Wraps java.util.Properties with typed lookups: getters fall back to a default when a key is
 * absent, and getInt also does so when the value is not an integer.
 */
package galdanex.utils;

import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesFile {

	private Properties props = new Properties();
	
	public boolean loadPropertyFile(String path) {
		
		try (FileInputStream in = new FileInputStream(path)) {
			
			props.load(in);
			return true;
			
		} catch (Exception ex) {
			
			return false;
			
		}
		
	}
	
	public String get(String propertyName, String defaultValue) {
		
		return props.getProperty(propertyName, defaultValue);
		
	}
	
	public String get(String propertyName) {
		
		return get(propertyName,null);
		
	}
	
	public int getInt(String propertyName, int defaultValue) {
		
		try {
			
			// A missing key gives null, which parseInt rejects with NumberFormatException, so an
			// absent thread.poolsize returns the caller's default.
			return Integer.parseInt(get(propertyName));
			
		} catch (NumberFormatException ex) {
			
			return defaultValue;
			
		}
	}
	
	public int getInt(String propertyName) {
		
		return getInt(propertyName,0);
		
	}
	
	public int size() {
		
		return props.size();
		
	}
	
}
