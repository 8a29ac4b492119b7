package org.ixvanix.stubs.cert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.Extensions;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.X509v3CertificateBuilder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * STAND-IN for the certificate server and the developer account sign-in, in one HTTPS server on
 * this machine (a working replacement of the certificate server; a plain stand-in of the sign-in).
 * <ul>
 * <li>GET .../check.do?...&amp;redirect_uri=U: the sign-in page. It signs in a stand-in developer
 * at once: a page whose form the browser sends (POST) to U with "code", the JSON of the access
 * token, user id, e-mail and the token's lifetime in seconds.</li>
 * <li>POST .../authors and .../distributors: the multipart request of the certificate generators
 * (access_token, user_id, privilege_level, developer_type, platform, csr). It signs the CSR with
 * its author or distributor CA (res/ca/ of the certificate bundle, all with the key ca.key beside
 * this class) and answers the certificate (PEM); for devices that need one, the XML that lists
 * the DUIDs (from the CSR's subject alternative name, URIs urn:duid:) and carries the
 * certificate: device-profile (VD platform, or a 1.0# device) or the legacy registration (platform
 * Gear2). Errors answer {"error":{name,status,code,description}}; a token it did not issue is one.</li>
 * </ul>
 * Its TLS certificate is made at start; DIR/truststore.p12 (password changeit) holds it with the
 * JDK's CAs. Run: CertificateServer PORT DIR [PID to stop with].
 */
public class CertificateServer {

	public static final String TRUST_STORE = "truststore.p12";
	public static final String TRUST_STORE_PASSWORD = "changeit";

	private static final String DUID_URN = "urn:duid:";
	private static final long DAY = 86400000L;

	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final PrivateKey caKey;

	private CertificateServer() throws Exception {
		try (PEMParser parser = new PEMParser(
				new InputStreamReader(CertificateServer.class.getResourceAsStream("ca.key")))) {
			caKey = new JcaPEMKeyConverter().getPrivateKey((PrivateKeyInfo) parser.readObject());
		}
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), new File(args[1]));
		if (args.length > 2) {
			long pid = Long.parseLong(args[2]);
			while (ProcessHandle.of(pid).map(ProcessHandle::isAlive).orElse(false)) {
				Thread.sleep(2000);
			}
			System.exit(0);
		}
	}

	/** Starts the server on the port (0: any free one) of the loopback address. */
	public static HttpsServer start(int port, File dir) throws Exception {
		CertificateServer handler = new CertificateServer();
		HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(handler.tls(dir)));
		server.createContext("/", exchange -> {
			try {
				handler.handle(exchange);
			} catch (Exception e) {
				handler.answer(exchange, 500, "application/json", error(500, 100, e.toString()));
			}
		});
		server.start();
		return server;
	}

	/** A key and self-signed certificate for localhost; the trust store gets the certificate. */
	private SSLContext tls(File dir) throws Exception {
		KeyPair pair = KeyPairGenerator.getInstance("EC").generateKeyPair();
		X500Name name = new X500Name("CN=localhost, O=ixvanix stand-in");
		X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(
				System.currentTimeMillis()), new Date(System.currentTimeMillis() - DAY),
				new Date(System.currentTimeMillis() + 3650 * DAY), name, pair.getPublic());
		builder.addExtension(Extension.subjectAlternativeName, false, new GeneralNames(new GeneralName[] {
				new GeneralName(GeneralName.dNSName, "localhost"), new GeneralName(GeneralName.iPAddress, "127.0.0.1") }));
		X509Certificate cert = new JcaX509CertificateConverter()
				.getCertificate(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
		char[] password = TRUST_STORE_PASSWORD.toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(null, null);
		keys.setKeyEntry("tls", pair.getPrivate(), password, new Certificate[] { cert });
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(factory.getKeyManagers(), null, null);

		KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
		try (InputStream in = new FileInputStream(
				new File(System.getProperty("java.home"), "lib/security/cacerts"))) {
			trust.load(in, password);
		}
		trust.setCertificateEntry("ixvanix-stand-in", cert);
		dir.mkdirs();
		File file = new File(dir, TRUST_STORE);
		File part = new File(dir, TRUST_STORE + ".part");
		try (OutputStream out = new FileOutputStream(part)) {
			trust.store(out, password);
		}
		part.renameTo(file);
		return context;
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		if (path.endsWith("/check.do")) {
			signIn(exchange);
		} else if (path.endsWith("/authors") || path.endsWith("/distributors")) {
			issue(exchange, path.endsWith("/distributors"), parts(exchange));
		} else {
			answer(exchange, 404, "application/json", error(404, 100, "No such service: " + path));
		}
	}

	private void signIn(HttpExchange exchange) throws Exception {
		String redirect = null;
		for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
			if (pair.startsWith("redirect_uri=")) {
				redirect = URLDecoder.decode(pair.substring(13), StandardCharsets.UTF_8);
			}
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.add(token);
		String code = "{\"access_token\":\"" + token + "\",\"userId\":\"standin-developer\","
				+ "\"inputEmailID\":\"developer@localhost\",\"access_token_expires_in\":\"3600\"}";
		answer(exchange, 200, "text/html", "<html><body onload=\"document.forms[0].submit()\">"
				+ "<form method=\"post\" action=\"" + redirect + "\">"
				+ "<input type=\"hidden\" name=\"code\" value=\"" + code.replace("\"", "&quot;") + "\"/>"
				+ "Signed in as developer@localhost. <input type=\"submit\" value=\"Continue\"/></form></body></html>");
	}

	private void issue(HttpExchange exchange, boolean distributor, Map<String, String> parts) throws Exception {
		if (!tokens.contains(parts.get("access_token")) || parts.get("user_id") == null) {
			answer(exchange, 401, "application/json", error(401, 301, "The access token is not valid. Sign in again."));
			return;
		}
		PKCS10CertificationRequest csr;
		try (PEMParser parser = new PEMParser(new java.io.StringReader(String.valueOf(parts.get("csr"))))) {
			csr = (PKCS10CertificationRequest) parser.readObject();
			if (!csr.isSignatureValid(new JcaContentVerifierProviderBuilder()
					.setProvider(new BouncyCastleProvider()).build(csr.getSubjectPublicKeyInfo()))) {
				throw new IllegalArgumentException();
			}
		} catch (Exception e) {
			answer(exchange, 400, "application/json", error(400, 101, "The certificate signing request is not valid."));
			return;
		}
		String platform = String.valueOf(parts.get("platform"));
		String privilege = String.valueOf(parts.get("privilege_level")).toLowerCase();
		String ca;
		if (!distributor) {
			ca = "VD".equals(platform) ? "vd_tizen_dev_author_ca.cer" : "gear_test_author_CA.cer";
		} else if (!List.of("public", "partner", "platform").contains(privilege)) {
			answer(exchange, 400, "application/json", error(400, 102, "Unknown privilege level: " + privilege));
			return;
		} else if ("Gear2".equals(platform)) {
			ca = "gear_test_" + privilege + "_CA.cer";
		} else {
			ca = ("VD".equals(platform) ? "vd_tizen_dev_" : "samsung_tizen_dev_") + privilege + "2.crt";
		}
		X509CertificateHolder caCert;
		try (PEMParser parser = new PEMParser(new InputStreamReader(
				CertificateServer.class.getClassLoader().getResourceAsStream("res/ca/" + ca)))) {
			caCert = (X509CertificateHolder) parser.readObject();
		}
		long now = System.currentTimeMillis();
		X509v3CertificateBuilder builder = new X509v3CertificateBuilder(caCert.getSubject(),
				new BigInteger(64, new SecureRandom()), new Date(now - DAY), new Date(now + 5 * 365 * DAY),
				csr.getSubject(), csr.getSubjectPublicKeyInfo());
		List<String> duids = new ArrayList<>();
		for (org.bouncycastle.asn1.pkcs.Attribute attribute : csr.getAttributes(PKCSObjectIdentifiers.pkcs_9_at_extensionRequest)) {
			for (ASN1Encodable value : attribute.getAttributeValues()) {
				GeneralNames names = GeneralNames.fromExtensions(Extensions.getInstance(value),
						Extension.subjectAlternativeName);
				builder.addExtension(Extension.subjectAlternativeName, false, names);
				for (GeneralName name : names.getNames()) {
					String uri = name.getName().toString();
					if (uri.startsWith(DUID_URN)) {
						duids.add(uri.substring(DUID_URN.length()));
					}
				}
			}
		}
		StringWriter pem = new StringWriter();
		try (JcaPEMWriter writer = new JcaPEMWriter(pem)) {
			writer.writeObject(builder.build(new JcaContentSignerBuilder("SHA256withECDSA").build(caKey)));
		}
		String root = "Gear2".equals(platform) ? "root"
				: "VD".equals(platform) || duids.stream().anyMatch(d -> d.startsWith("1.0#")) ? "device-profile" : null;
		if (!distributor || root == null) {
			answer(exchange, 200, "application/x-pem-file", pem.toString());
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + root
				+ " privilege=\"" + privilege + "\" user=\"" + parts.get("user_id") + "\">\n");
		for (String duid : duids) {
			xml.append("<test-device>").append(duid).append("</test-device>\n");
		}
		xml.append("<certificate>\n").append(pem).append("</certificate>\n</").append(root).append(">\n");
		answer(exchange, 200, "application/xml", xml.toString());
	}

	/** The parts of a multipart/form-data body, by name. */
	private static Map<String, String> parts(HttpExchange exchange) throws Exception {
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]*)\"?.*", "$1");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(body);
		Map<String, String> parts = new HashMap<>();
		for (String part : body.toString(StandardCharsets.UTF_8).split(java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"?([^\";\r\n]+)").matcher(part);
			if (split >= 0 && name.find() && name.start() < split) {
				parts.put(name.group(1), part.substring(split + 4).replaceFirst("\r\n$", ""));
			}
		}
		return parts;
	}

	private static String error(int status, int code, String description) {
		return "{\"error\":{\"name\":\"" + (status == 401 ? "Unauthorized" : status == 400 ? "Bad Request" : "Error")
				+ "\",\"status\":" + status + ",\"code\":" + code + ",\"description\":\"" + description + "\"}}";
	}

	private void answer(HttpExchange exchange, int status, String type, String body) throws java.io.IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
