/*
 * Checks getInt on a temporary file, including its fallback value.
 */
package galdanex.utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class PropertiesFileTest {

	@Test
	public void getIntFallsBackToDefault() throws Exception {
		
		File file = File.createTempFile("test", ".properties");
		file.deleteOnExit();
		try (FileWriter writer = new FileWriter(file)) {
			writer.write("size=5\nword=abc\n");
		}
		PropertiesFile props = new PropertiesFile();
		assertTrue(props.loadPropertyFile(file.getPath()));
		assertEquals(5, props.getInt("size"));
		assertEquals(7, props.getInt("missing", 7));
		// A non-numeric value such as abc falls back just as a missing key does: 7 with the
		// default form, 0 with the one-argument form.
		assertEquals(7, props.getInt("word", 7));
		assertEquals(0, props.getInt("word"));
		
	}
	
}
