/*
 * Runs the example program end to end against the built jar. The jar's DemoFolder main writes the
 * demo folder, the system compiler builds example/Example.java, and a second JVM runs it and must
 * print five fixed lines.
 */
package pl.com.galmelix.crypto.library;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.lang.ProcessBuilder.Redirect;
import java.nio.charset.StandardCharsets;

import javax.tools.ToolProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Writes the demo folder, compiles and runs the README's example program with the built jar, as the README does. */
public class ExampleIT {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Runs a command in the temporary folder, passes stderr through to the test log, returns
	 * stdout, and fails with that output if the exit code is not 0.
	 */
	private String run(String... command) throws Exception {
		Process process = new ProcessBuilder(command).directory(temp.getRoot()).redirectError(Redirect.INHERIT).start();
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		assertEquals(output, 0, process.waitFor());
		return output;
	}

	@Test(timeout = 120000)
	public void theExampleSignsVerifiesEncryptsAndDecrypts() throws Exception {
		File build = new File(ExampleIT.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParentFile();
		String jar = new File(build, "security-" + System.getProperty("project.version", "1.0.0") + ".jar").getPath();
		String java = new File(System.getProperty("java.home"), "bin/java").getPath();
		run(java, "-cp", jar, "pl.com.galmelix.demo.DemoFolder", "demo");
		// The example source is resolved against the test's working directory; run returns 0 when
		// compilation succeeds.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, "-cp", jar, "-d",
				new File(temp.getRoot(), "example").getPath(), new File("example/Example.java").getAbsolutePath()));
		// The --add-exports options open two JDK-internal packages to class-path code; lines are
		// joined with the platform separator because the output is compared as printed.
		assertEquals(String.join(System.lineSeparator(), "sign: The signature was created.",
				"verify: The signature is valid. Signer: CN=Jan Kowalski,SERIALNUMBER=PNOPL-80010112345,O=Galmelix Demo,C=PL",
				"encrypt: The data was encrypted.", "decrypt: The data was decrypted.", "decrypted text: Hello, e-signature!"),
				run(java, "--add-exports", "java.base/sun.security.util=ALL-UNNAMED", "--add-exports",
						"java.base/sun.security.x509=ALL-UNNAMED", "-cp", jar + File.pathSeparator + "example", "Example").trim());
	}
}
