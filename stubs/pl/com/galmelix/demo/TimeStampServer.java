/*
 * Stand-in for a time-stamping authority: a small RFC 3161 server on 127.0.0.1 (JDK HttpServer and
 * BouncyCastle's time-stamp response generator) signing with the demo folder's TSA key. Not part of
 * the library.
 */
package pl.com.galmelix.demo;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

import com.sun.net.httpserver.HttpServer;

public class TimeStampServer {
	private final HttpServer server;
	private final TimeStampResponseGenerator generator;
	private final AtomicLong serial = new AtomicLong(System.currentTimeMillis());

	public TimeStampServer(File folder, int port) throws Exception {
		KeyStore store = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(new File(folder, "tsa.p12"))) {
			store.load(in, DemoFolder.PASSWORD);
		}
		PrivateKey key = (PrivateKey) store.getKey("tsa", DemoFolder.PASSWORD);
		X509Certificate certificate = (X509Certificate) store.getCertificate("tsa");
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", key, certificate),
				new JcaDigestCalculatorProviderBuilder().build().get(new AlgorithmIdentifier(OIWObjectIdentifiers.idSHA1)),
				new ASN1ObjectIdentifier("1.2.3.4.1"));
		tokens.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
		generator = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
		// Binds only the loopback address, so unlike a public time-stamping service it cannot be
		// reached from another host.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tsa", exchange -> {
			byte[] answer;
			int status = 200;
			try (InputStream in = exchange.getRequestBody()) {
				TimeStampRequest request = new TimeStampRequest(in.readAllBytes());
				TimeStampResponse response = generator.generate(request, BigInteger.valueOf(serial.incrementAndGet()),
						new Date());
				answer = response.getEncoded();
			} catch (Exception e) {
				answer = String.valueOf(e.getMessage()).getBytes();
				status = 400;
			}
			exchange.getResponseHeaders().set("Content-Type", "application/timestamp-reply");
			exchange.sendResponseHeaders(status, answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * `java … pl.com.galmelix.demo.TimeStampServer [folder] [port]` serves until stopped; without a port,
	 * on the port of the tsa_url in the folder's settings.
	 */
	public static void main(String[] args) throws Exception {
		File folder = new File(args.length > 0 ? args[0] : "demo");
		String settings = new String(Files.readAllBytes(new File(folder, DemoFolder.SETTINGS).toPath()), StandardCharsets.UTF_8);
		Matcher url = Pattern.compile("\"tsa_url\"\\s*:\\s*\"http://127\\.0\\.0\\.1:(\\d+)/").matcher(settings);
		int port = args.length > 1 ? Integer.parseInt(args[1]) : url.find() ? Integer.parseInt(url.group(1)) : DemoFolder.TSA_PORT;
		new TimeStampServer(folder, port).start();
		System.out.println("Time-stamping authority on http://127.0.0.1:" + port + "/tsa");
	}
}
