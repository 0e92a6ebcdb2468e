// Replacement server standing in for the app's web API and its feedback mail server, written from the app's
// callers (shared/notes/server-contract.md). It serves on 127.0.0.1 only the paths the app calls, under the
// context roots /ssyx, /app and /exam, plus the files its answers point to, and runs an SMTPS stand-in
// (greenmail) that accepts the app's feedback login. The app is pointed at it with -Dhuaxia.server and
// -Dhuaxia.smtp (see README).
package replacement.server;

import com.icegreen.greenmail.util.DummySSLServerSocketFactory;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import javax.mail.internet.MimeMessage;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public final class ReplacementServer {

	/** The feedback account of the app (utils/WSConstants SMTP_USER_FEEDBACK / SMTP_PASS_FEEDBACK). */
	static final String MAIL_USER = "service@mail.example";
	static final String MAIL_PASSWORD = "YOUR_SMTP_PASSWORD";

	interface Route {
		void handle(Call call) throws Exception;
	}

	private final Map<String, Route> routes = new HashMap<>();
	private final Map<String, File> files = new ConcurrentHashMap<>();
	private final Set<String> failing = ConcurrentHashMap.newKeySet();
	private final Map<String, Runnable> holding = new ConcurrentHashMap<>();
	private final File workDir;
	private HttpServer http;
	private ExecutorService executor;
	private GreenMail mail;
	private String baseUrl;
	private int smtpPort;
	private Content content;
	private Accounts accounts;

	private ReplacementServer() throws IOException {
		workDir = Files.createTempDirectory("replacement-server").toFile();
	}

	/** Starts the HTTP side on httpPort (0 = a free port) and the SMTPS side on a free port. */
	public static ReplacementServer start(int httpPort) throws Exception {
		return start(httpPort, 0);
	}

	static ReplacementServer start(int httpPort, int smtpPort) throws Exception {
		ReplacementServer server = new ReplacementServer();
		try {
			server.startAll(httpPort, smtpPort);
		} catch (Exception e) {
			server.stop();
			throw e;
		}
		return server;
	}

	private void startAll(int httpPort, int smtpPort) throws Exception {
		InetAddress loopback = InetAddress.getByName("127.0.0.1");
		http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();

		content = new Content(this, dataFolder(), workDir);
		content.build();
		accounts = new Accounts(this, content);
		Sync sync = new Sync(this, accounts);

		String ssyx = "/ssyx/index.php/api/";
		routes.put("POST " + ssyx + "member/login", accounts::login);
		routes.put("POST /app/index.php/api/member/register", accounts::register);
		routes.put("POST /app/index.php/api/member/getCode", accounts::codeForRegister);
		routes.put("POST " + ssyx + "member/getCode", accounts::codeForReset);
		routes.put("POST " + ssyx + "member/forgetPassword", accounts::forgetPassword);
		routes.put("POST " + ssyx + "update/password", accounts::changePassword);
		routes.put("POST " + ssyx + "update/nickname", accounts::changeNickname);
		routes.put("POST /app/index.php/api/update/avatar", accounts::changeAvatar);
		routes.put("GET " + ssyx + "bannerget/bannerdata", content::banners);
		routes.put("GET " + ssyx + "updateQuestion/tikudata", content::tikuList);
		routes.put("GET " + ssyx + "updateQuestionOne/tikudataOne", content::tikuOne);
		routes.put("GET " + ssyx + "updateMockexam/mockexamdata", content::mockPapers);
		routes.put("POST /exam/index.php/api/updateMockexam/getaverage", content::average);
		routes.put("POST " + ssyx + "update/errorCorrection", accounts::errorCorrection);
		routes.put("POST " + ssyx + "update/share", accounts::share);
		routes.put("POST " + ssyx + "updateFavorites/favoritesdataUp", sync::favouriteUp);
		routes.put("POST " + ssyx + "updateFavorites/favoritesdataDel", sync::favouriteDel);
		routes.put("POST " + ssyx + "updateError_topics/errortopicdataUp", sync::wrongAnswerUp);
		routes.put("POST " + ssyx + "updateError_topics/errortopicdataDel", sync::wrongAnswerDel);
		routes.put("POST " + ssyx + "updateExam_record/exam_recordUp", sync::examRecordUp);
		routes.put("POST " + ssyx + "updateExam_record/exam_recordDel", sync::examRecordDel);
		routes.put("GET " + ssyx + "updateFavorites/favoritesdataDown", sync::favouriteDown);
		routes.put("GET " + ssyx + "updateError_topics/errortopicdataDown", sync::wrongAnswerDown);
		routes.put("GET " + ssyx + "updateExam_record/exam_recordDown", sync::examRecordDown);
		routes.put("GET /ssyx/static/client/softwareupdate.xml", content::softwareUpdate);

		http.createContext("/", exchange -> {
			Call call = new Call(exchange);
			try {
				Route route = routes.get(call.method + " " + call.path);
				File file = files.get(call.path);
				Runnable hold = holding.get(call.path);
				if (hold != null) {
					hold.run();
				}
				if (failing.contains(call.path)) {
					call.fail(503);
				} else if (route != null) {
					route.handle(call);
				} else if (file != null && ("GET".equals(call.method) || "HEAD".equals(call.method))) {
					call.sendFile(file, contentType(file.getName()));
				} else if (file != null || routes.containsKey("GET " + call.path) || routes.containsKey("POST " + call.path)) {
					call.fail(405);
				} else {
					call.fail(404);
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (call.status == 0) {
					call.fail(500);
				}
			} finally {
				System.out.println("[replacement-server] " + call.method + " " + exchange.getRequestURI() + " -> " + call.status);
				exchange.close();
			}
		});
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "replacement-server-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.start();

		this.smtpPort = smtpPort != 0 ? smtpPort : freePort(loopback);
		ServerSetup smtps = new ServerSetup(this.smtpPort, "127.0.0.1", ServerSetup.PROTOCOL_SMTPS);
		// greenmail waits 2 s for its server by default; a loaded machine can take longer
		smtps.setServerStartupTimeout(30000);
		mail = new GreenMail(smtps);
		mail.setUser(MAIL_USER, MAIL_USER, MAIL_PASSWORD);
		mail.start();
	}

	private static int freePort(InetAddress address) throws IOException {
		try (ServerSocket socket = new ServerSocket(0, 0, address)) {
			return socket.getLocalPort();
		}
	}

	/** The data folder with the SQL files: -Dreplacement.server.data, else stubs/server/data below the working dir or a parent. */
	private static File dataFolder() throws IOException {
		String configured = System.getProperty("replacement.server.data");
		if (configured != null) {
			return new File(configured);
		}
		for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File data = new File(dir, "stubs/server/data");
			if (new File(data, "tiku_schema.sql").isFile()) {
				return data;
			}
		}
		throw new IOException("stubs/server/data not found from " + System.getProperty("user.dir"));
	}

	private static String contentType(String name) {
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".png")) {
			return "image/png";
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		}
		if (lower.endsWith(".html")) {
			return "text/html; charset=utf-8";
		}
		if (lower.endsWith(".zip")) {
			return "application/zip";
		}
		if (lower.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	/** Serves file at path (GET/HEAD, with Range). */
	void publish(String path, File file) {
		files.put(path, file);
	}

	void unpublish(String path) {
		files.remove(path);
	}

	File workFolder(String name) {
		File dir = new File(workDir, name);
		dir.mkdirs();
		return dir;
	}

	/** Writes bytes to a new file in a work sub-folder. */
	File store(String folder, String name, byte[] data) throws IOException {
		File file = new File(workFolder(folder), name);
		try (OutputStream out = new FileOutputStream(file)) {
			out.write(data);
		}
		return file;
	}

	public String baseUrl() {
		return baseUrl;
	}

	public int smtpPort() {
		return smtpPort;
	}

	/** The last SMS code issued for tel (registration or password reset), or null. */
	public String lastCode(String tel) {
		return accounts.lastCode(tel);
	}

	/** The only way a priced paper becomes bought (the payment notification is not served). */
	public void markPaperBoughtForTest(String uid, String juanId) {
		content.markBought(uid, juanId);
	}

	/** Makes softwareupdate.xml announce this version (1, the manifest's versionCode, at start). */
	public void publishClientVersionForTest(int version) throws IOException {
		content.publishClientVersion(version);
	}

	/** Makes requests for this path answer 503 (an unreachable service) until called with false. */
	public void failPathForTest(String path, boolean fail) {
		if (fail) {
			failing.add(path);
		} else {
			failing.remove(path);
		}
	}

	/** Runs hold on each request for this path before answering it (a slow answer) until called with null. */
	public void holdPathForTest(String path, Runnable hold) {
		if (hold == null) {
			holding.remove(path);
		} else {
			holding.put(path, hold);
		}
	}

	/** The mails the SMTPS stand-in received. */
	public List<MimeMessage> receivedMails() {
		return Arrays.asList(mail.getReceivedMessages());
	}

	public void stop() {
		if (mail != null) {
			mail.stop();
		}
		if (http != null) {
			http.stop(0);
		}
		if (executor != null) {
			executor.shutdownNow();
		}
		if (content != null) {
			content.close();
		}
		try (Stream<Path> paths = Files.walk(workDir.toPath())) {
			paths.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * For tests and the launcher only, never the app: makes the JVM's default SSL context trust greenmail's
	 * certificate (besides the JDK's usual roots), so commons-email's SSL-on-connect login to the stand-in passes.
	 */
	public static void trustMailCertificateForTests() throws Exception {
		KeyStore mailKeys = new DummySSLServerSocketFactory().getKeyStore();
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		for (Enumeration<String> aliases = mailKeys.aliases(); aliases.hasMoreElements();) {
			String alias = aliases.nextElement();
			Certificate certificate = mailKeys.getCertificate(alias);
			if (certificate != null) {
				trusted.setCertificateEntry("greenmail-" + alias, certificate);
			}
		}
		final X509TrustManager mailTrust = x509(trusted);
		final X509TrustManager jdkTrust = x509(null);
		TrustManager both = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				jdkTrust.checkClientTrusted(chain, authType);
			}

			public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
				try {
					mailTrust.checkServerTrusted(chain, authType);
				} catch (CertificateException e) {
					jdkTrust.checkServerTrusted(chain, authType);
				}
			}

			public X509Certificate[] getAcceptedIssuers() {
				X509Certificate[] mine = mailTrust.getAcceptedIssuers();
				X509Certificate[] jdk = jdkTrust.getAcceptedIssuers();
				X509Certificate[] all = Arrays.copyOf(mine, mine.length + jdk.length);
				System.arraycopy(jdk, 0, all, mine.length, jdk.length);
				return all;
			}
		};
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, new TrustManager[] { both }, null);
		SSLContext.setDefault(context);
	}

	private static X509TrustManager x509(KeyStore keys) throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init(keys);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new IllegalStateException("no X509TrustManager");
	}

	/** Runs alone: HTTP on args[0] (default 18080), SMTPS on the next port, until killed. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		final ReplacementServer server = start(port, port + 1);
		Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
		System.out.println("Replacement server: " + server.baseUrl());
		System.out.println("SMTPS stand-in:     127.0.0.1:" + server.smtpPort() + " (user " + MAIL_USER + ")");
		System.out.println("Start the app with: -Dhuaxia.server=" + server.baseUrl() + " -Dhuaxia.smtp=127.0.0.1:"
				+ server.smtpPort());
		new CountDownLatch(1).await();
	}
}
