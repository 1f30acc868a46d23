import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import pl.com.galmelix.crypto.library.CryptoLibrary2;

/**
 * Signs, verifies, encrypts and decrypts a file with the demo folder (see the README): the card signs and encrypts
 * for the demo recipient, whose own settings decrypt. Prints each operation's result.
 */
public class Example {
    public static void main(String[] args) throws Exception {
        File demo = new File(args.length > 0 ? args[0] : "demo");
        File document = new File(demo, "example.txt");
        Files.write(document.toPath(), "Hello, e-signature!".getBytes(StandardCharsets.UTF_8));
        String card = read(new File(demo, "galmelix-crypto-demo-settings.json"));
        CryptoLibrary2 library = new CryptoLibrary2(card);

        // a detached PKCS#7 signature with the card's first key, its password given (no window)
        File signature = new File(demo, "example.txt.p7s");
        print("sign", library.signUriArrays(new URI[] { document.toURI() }, new URI[] { signature.toURI() }, null, "1234"));
        // verification against the demo CA; the signed file is found beside the detached signature
        print("verify", library.signUriSigned(signature.toURI(), false));

        URI encrypted = new File(demo, "example.txt.p7m").toURI();
        byte[] recipientCertificate = Files.readAllBytes(new File(demo, "recipient.cer").toPath());
        print("encrypt", library.signWithCertBytes(document.toURI(), encrypted, Collections.singletonList(recipientCertificate)));

        CryptoLibrary2 recipient = new CryptoLibrary2(read(new File(demo, "settings-recipient.json")));
        File decrypted = new File(demo, "example-decrypted.txt");
        print("decrypt", recipient.signUrisOnce(encrypted, decrypted.toURI(), "1234"));
        System.out.println("decrypted text: " + read(decrypted));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** Prints the description of the operation's result; the library returns the carried-out task list as XML. */
    private static void print(String operation, String result) throws Exception {
        System.out.println(operation + ": " + CryptoLibrary2.extractTextSection(result));
    }
}
