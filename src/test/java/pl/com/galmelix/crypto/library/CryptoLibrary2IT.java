/*
 * Runs the packaged jar in a separate JVM with java -jar and the demo settings file as its only
 * argument, and expects exit code 0 and output that is just the version text.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.demo.DemoFolder;

/** Runs the built jar as the README does. */
public class CryptoLibrary2IT {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void mainPrintsTheJarsVersion() throws Exception {
		File demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(18318);
		// The jar is looked up in the directory one level above the place the test classes were
		// loaded from.
		File build = new File(CryptoLibrary2IT.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		File jar = new File(build, "security-" + System.getProperty("project.version", "1.0.0") + ".jar");
		Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-jar",
				jar.getPath(), new File(demo, "galmelix-crypto-demo-settings.json").getPath()).redirectErrorStream(true).start();
		// The output is read to its end before waitFor, so a full pipe cannot stall the child;
		// stderr is merged into it.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
		assertEquals(0, process.waitFor());
		assertEquals("1.0.0", output);
	}
}
