package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pl.com.galmelix.crypto.settings.Settings;
import pl.com.galmelix.demo.DemoFolder;

public class TaskProcessorTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void readsItsSettingsFromTheJsonText() throws Exception {
		File demo = temp.newFolder("demo");
		new DemoFolder(demo).writeAll(18318);
		String json = new String(Files.readAllBytes(new File(demo, "galmelix-crypto-demo-settings.json").toPath()),
				StandardCharsets.UTF_8).replace("\"timestamping\": true", "\"timestamping\": false");
		TaskProcessor processor = new TaskProcessor(json);
		Settings settings = Settings.getInstance();
		assertSame(processor, TaskProcessor.getInstance());
		assertEquals(new File(demo, "card.p12").getAbsolutePath(), settings.getKeyStorePath());
		assertEquals(new String(DemoFolder.PASSWORD), settings.getKeyStorePassword());
		assertFalse(settings.getTimeStamping().isEnabled());
		assertEquals(1, settings.getLocalStore().getCaCertificates().stream()
				.filter(c -> c.getBasicConstraints() >= 0).count());
		assertEquals(1, settings.getLocalStore().getCrls().size());
	}
}
