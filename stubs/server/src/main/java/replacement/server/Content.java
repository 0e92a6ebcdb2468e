// Replacement server standing in for the app's web API (and feedback mail), written from the app's callers:
// the content side. Builds the question-bank and mock-paper SQLite files from the SQL in stubs/server/data
// (sqlite-jdbc), draws the images they point to, and answers the banner, bank, mock-paper, exam-average and
// app-update calls from what it built and what it was sent.
package replacement.server;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class Content {

	/** One downloadable question bank (a zip holding tiku_<cat_id>_<cat_id_2>.db3). */
	static final class Bank {
		String catId;
		String catId2;
		String name;
		long updatetime;
		File db;
		File zip;
		String md5;
	}

	/** One mock paper (a zip holding paper_<juan_id>.db3 with app_mock_juan + app_topic_mockexam). */
	static final class Paper {
		String juanId;
		String name;
		String catId;
		String catId2;
		String price;
		long updatetime;
		File zip;
		String md5;
	}

	private final ReplacementServer server;
	private final File dataDir;
	private final File workDir;
	private Connection serverDb;
	private final Map<String, Bank> banks = new LinkedHashMap<>();
	private final Map<String, Paper> papers = new LinkedHashMap<>();
	private final Set<String> bought = ConcurrentHashMap.newKeySet();
	private final Map<String, List<Integer>> scores = new HashMap<>();
	private int clientVersion;
	private String clientPath;

	Content(ReplacementServer server, File dataDir, File workDir) {
		this.server = server;
		this.dataDir = dataDir;
		this.workDir = workDir;
	}

	void build() throws Exception {
		serverDb = DriverManager.getConnection("jdbc:sqlite:" + new File(workDir, "server.db").getAbsolutePath());
		runScript(serverDb, "tiku_schema.sql");
		runScript(serverDb, "server.sql");
		drawImages();
		buildBanks();
		buildPapers();
		publishClientVersion(1);
	}

	void close() {
		try {
			if (serverDb != null) {
				serverDb.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/** Runs one SQL file of the data folder, with @BASE@ replaced by this server's base URL. */
	private void runScript(Connection db, String fileName) throws IOException, SQLException {
		String text = new String(Files.readAllBytes(new File(dataDir, fileName).toPath()), StandardCharsets.UTF_8);
		text = text.replace("@BASE@", server.baseUrl());
		db.setAutoCommit(false);
		try (Statement st = db.createStatement()) {
			for (String sql : splitStatements(text)) {
				st.execute(sql);
			}
		}
		db.commit();
		db.setAutoCommit(true);
	}

	/** Splits a script at ';' outside quotes, dropping "--" comments. */
	private static List<String> splitStatements(String text) {
		List<String> statements = new ArrayList<>();
		StringBuilder current = new StringBuilder();
		boolean inQuote = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (!inQuote && c == '-' && i + 1 < text.length() && text.charAt(i + 1) == '-') {
				while (i < text.length() && text.charAt(i) != '\n') {
					i++;
				}
				current.append('\n');
				continue;
			}
			if (c == '\'') {
				inQuote = !inQuote;
			}
			if (!inQuote && c == ';') {
				if (!current.toString().trim().isEmpty()) {
					statements.add(current.toString().trim());
				}
				current.setLength(0);
			} else {
				current.append(c);
			}
		}
		if (!current.toString().trim().isEmpty()) {
			statements.add(current.toString().trim());
		}
		return statements;
	}

	private void drawImages() throws Exception {
		File dir = mkdir("img");
		try (Statement st = serverDb.createStatement();
				ResultSet rs = st.executeQuery("select name, rgb, width, height from server_image")) {
			while (rs.next()) {
				BufferedImage image = new BufferedImage(rs.getInt("width"), rs.getInt("height"),
						BufferedImage.TYPE_INT_RGB);
				Graphics2D g = image.createGraphics();
				g.setColor(new Color(Integer.parseInt(rs.getString("rgb"), 16)));
				g.fillRect(0, 0, image.getWidth(), image.getHeight());
				g.dispose();
				File file = new File(dir, rs.getString("name"));
				ImageIO.write(image, "png", file);
				server.publish("/ssyx/static/img/" + file.getName(), file);
			}
		}
	}

	private void buildBanks() throws Exception {
		File dir = mkdir("tiku");
		try (Statement st = serverDb.createStatement();
				ResultSet rs = st.executeQuery("select cat_id, cat_id_2, name, updatetime from server_bank order by cat_id, cat_id_2")) {
			while (rs.next()) {
				Bank bank = new Bank();
				bank.catId = rs.getString("cat_id");
				bank.catId2 = rs.getString("cat_id_2");
				bank.name = rs.getString("name");
				bank.updatetime = rs.getLong("updatetime");
				String baseName = "tiku_" + bank.catId + "_" + bank.catId2;
				bank.db = new File(dir, baseName + ".db3");
				try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + bank.db.getAbsolutePath())) {
					runScript(db, "tiku_schema.sql");
					runScript(db, baseName + ".sql");
				}
				bank.zip = zipSingle(bank.db, new File(dir, baseName + ".zip"));
				bank.md5 = md5(bank.zip);
				server.publish("/ssyx/static/tiku/" + bank.zip.getName(), bank.zip);
				banks.put(bank.catId + "|" + bank.catId2, bank);
			}
		}
	}

	private void buildPapers() throws Exception {
		File dir = mkdir("mock");
		String serverDbPath = new File(workDir, "server.db").getAbsolutePath();
		List<Paper> found = new ArrayList<>();
		try (Statement st = serverDb.createStatement();
				ResultSet rs = st.executeQuery("select juan_id, juan_name, cat_id, cat_id_2, juan_price, updatetime from app_mock_juan"
						+ " where is_delete = 0 order by cat_id, cat_id_2, display_order, juan_id")) {
			while (rs.next()) {
				Paper paper = new Paper();
				paper.juanId = rs.getString("juan_id");
				paper.name = rs.getString("juan_name");
				paper.catId = rs.getString("cat_id");
				paper.catId2 = rs.getString("cat_id_2");
				paper.price = rs.getString("juan_price");
				paper.updatetime = rs.getLong("updatetime");
				found.add(paper);
			}
		}
		for (Paper paper : found) {
			File db = new File(dir, "paper_" + paper.juanId + ".db3");
			try (Connection paperDb = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
				try (PreparedStatement attach = paperDb.prepareStatement("attach database ? as src")) {
					attach.setString(1, serverDbPath);
					attach.execute();
				}
				for (String table : new String[] { "app_mock_juan", "app_topic_mockexam" }) {
					String ddl;
					try (PreparedStatement ps = paperDb.prepareStatement(
							"select sql from src.sqlite_master where type = 'table' and name = ?")) {
						ps.setString(1, table);
						try (ResultSet rs = ps.executeQuery()) {
							rs.next();
							ddl = rs.getString(1);
						}
					}
					try (Statement st = paperDb.createStatement()) {
						st.execute(ddl);
					}
					try (PreparedStatement ps = paperDb.prepareStatement(
							"insert into main." + table + " select * from src." + table + " where juan_id = ?")) {
						ps.setString(1, paper.juanId);
						ps.executeUpdate();
					}
				}
				try (Statement st = paperDb.createStatement()) {
					st.execute("detach database src");
				}
			}
			paper.zip = zipSingle(db, new File(dir, "paper_" + paper.juanId + ".zip"));
			paper.md5 = md5(paper.zip);
			server.publish("/ssyx/static/mock/" + paper.zip.getName(), paper.zip);
			papers.put(paper.juanId, paper);
		}
	}

	private File mkdir(String name) {
		File dir = new File(workDir, name);
		dir.mkdirs();
		return dir;
	}

	static File zipSingle(File entry, File zip) throws IOException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry(entry.getName()));
			Files.copy(entry.toPath(), out);
			out.closeEntry();
		}
		return zip;
	}

	static String md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		try (InputStream in = Files.newInputStream(file.toPath())) {
			byte[] buffer = new byte[16384];
			int n;
			while ((n = in.read(buffer)) > 0) {
				digest.update(buffer, 0, n);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : digest.digest()) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

	// ---- bannerget/bannerdata?btype=&st=

	void banners(Call call) throws Exception {
		List<Object> pages = new ArrayList<>();
		synchronized (this) {
			try (PreparedStatement ps = serverDb.prepareStatement(
					"select image, bannerurl from server_banner where btype = ? order by display_order")) {
				ps.setString(1, call.query("btype"));
				try (ResultSet rs = ps.executeQuery()) {
					while (rs.next()) {
						pages.add(Call.map("downloadurl", "/static/img/" + rs.getString("image"),
								"bannerurl", rs.getString("bannerurl")));
					}
				}
			}
		}
		call.reply("200", "ok", pages);
	}

	// ---- updateQuestion/tikudata, updateQuestionOne/tikudataOne?cat_id=&cat_id_2=

	private static Map<String, Object> bankItem(Bank bank) {
		return Call.map("questionsName", bank.name, "questionsSize", String.valueOf(bank.zip.length()),
				"questionsMD5", bank.md5, "questionsID_1", bank.catId, "questionsID_2", bank.catId2,
				"questionsUpdatetime", String.valueOf(bank.updatetime), "questionsLink", "static/tiku/" + bank.zip.getName());
	}

	void tikuList(Call call) throws IOException {
		List<Object> items = new ArrayList<>();
		for (Bank bank : banks.values()) {
			items.add(bankItem(bank));
		}
		call.reply("200", "ok", items);
	}

	void tikuOne(Call call) throws IOException {
		Bank bank = banks.get(call.query("cat_id") + "|" + call.query("cat_id_2"));
		if (bank == null) {
			call.reply("404", "没有这个题库", null);
			return;
		}
		call.reply("200", "ok", bankItem(bank));
	}

	// ---- updateMockexam/mockexamdata?cat_id=&cat_id_2=&uid=&ts=, the same path with ?juan_id=&ts=

	void mockPapers(Call call) throws IOException {
		if (call.hasQuery("juan_id")) {
			Paper paper = papers.get(call.query("juan_id"));
			if (paper == null) {
				call.reply("404", "没有这份试卷", null);
				return;
			}
			call.reply("200", "ok", Call.map("juan_id", paper.juanId, "juan_name", paper.name,
					"juanLink", "/static/mock/" + paper.zip.getName(), "juanSize", String.valueOf(paper.zip.length()),
					"juanMD5", paper.md5, "cat_id", paper.catId, "cat_id_2", paper.catId2,
					"juanUpdatetime", String.valueOf(paper.updatetime)));
			return;
		}
		String catId = call.query("cat_id");
		String catId2 = call.query("cat_id_2");
		if (!banks.containsKey(catId + "|" + catId2)) {
			call.reply("404", "没有这个题库", null);
			return;
		}
		String uid = call.query("uid") == null ? "" : call.query("uid");
		Map<String, Object> items = new LinkedHashMap<>();
		for (Paper paper : papers.values()) {
			if (paper.catId.equals(catId) && paper.catId2.equals(catId2)) {
				items.put(paper.juanId, Call.map("mockexamID", paper.juanId, "mockexamName", paper.name,
						"juan_price", paper.price, "is_buy", bought.contains(uid + "|" + paper.juanId) ? "1" : "0",
						"mockexamLink", "/static/mock/" + paper.zip.getName(), "mockexamMD5", paper.md5,
						"mockexamSize", String.valueOf(paper.zip.length()), "mockexamID_1", paper.catId,
						"mockexamID_2", paper.catId2, "mockexamUpdatetime", String.valueOf(paper.updatetime)));
			}
		}
		call.reply("200", "ok", items);
	}

	void markBought(String uid, String juanId) {
		if (!papers.containsKey(juanId)) {
			throw new IllegalArgumentException("no mock paper " + juanId);
		}
		bought.add(uid + "|" + juanId);
	}

	// ---- /exam/.../updateMockexam/getaverage (score, juan_id)

	void average(Call call) throws IOException {
		String juanId = call.param("juan_id");
		if (juanId == null || !papers.containsKey(juanId)) {
			call.reply("404", "没有这份试卷", null);
			return;
		}
		int score;
		try {
			score = Integer.parseInt(call.param("score").trim());
		} catch (RuntimeException e) {
			call.reply("400", "分数不对", null);
			return;
		}
		long avg;
		int beat;
		synchronized (scores) {
			List<Integer> earlier = scores.computeIfAbsent(juanId, k -> new ArrayList<>());
			int lower = 0;
			for (int s : earlier) {
				if (s < score) {
					lower++;
				}
			}
			beat = earlier.isEmpty() ? 100 : lower * 100 / earlier.size();
			earlier.add(score);
			long sum = 0;
			for (int s : earlier) {
				sum += s;
			}
			avg = Math.round((double) sum / earlier.size());
		}
		call.reply("200", "ok", Call.map("avg", String.valueOf(avg), "beat", beat + "%"));
	}

	// ---- errorCorrection needs to know the topic

	/** True when tid is a topic of that bank (past paper, chapter practice or one of its mock papers). */
	boolean topicExists(String catId, String catId2, String tid) throws SQLException {
		Bank bank = banks.get(catId + "|" + catId2);
		if (bank == null || tid == null) {
			return false;
		}
		try (Connection db = DriverManager.getConnection("jdbc:sqlite:" + bank.db.getAbsolutePath());
				PreparedStatement ps = db.prepareStatement("select count(*) from (select tid from app_topic_oldexam where tid = ?"
						+ " union all select tid from app_topic_practice where tid = ?)")) {
			ps.setString(1, tid);
			ps.setString(2, tid);
			try (ResultSet rs = ps.executeQuery()) {
				if (rs.next() && rs.getInt(1) > 0) {
					return true;
				}
			}
		}
		synchronized (this) {
			try (PreparedStatement ps = serverDb.prepareStatement(
					"select count(*) from app_topic_mockexam where tid = ? and cat_id = ? and cat_id_2 = ?")) {
				ps.setString(1, tid);
				ps.setString(2, catId);
				ps.setString(3, catId2);
				try (ResultSet rs = ps.executeQuery()) {
					return rs.next() && rs.getInt(1) > 0;
				}
			}
		}
	}

	// ---- static/client/softwareupdate.xml and the package it names

	synchronized void publishClientVersion(int version) throws IOException {
		File dir = mkdir("client");
		File pkg = new File(dir, "huaxiatiku-" + version + ".apk");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(pkg))) {
			out.putNextEntry(new ZipEntry("version.txt"));
			out.write(("versionCode " + version + " (package stand-in of the replacement server)\n")
					.getBytes(StandardCharsets.UTF_8));
			out.closeEntry();
		}
		if (clientPath != null) {
			server.unpublish(clientPath);
		}
		clientPath = "/ssyx/static/client/" + pkg.getName();
		server.publish(clientPath, pkg);
		clientVersion = version;
	}

	synchronized void softwareUpdate(Call call) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update><version>" + clientVersion
				+ "</version><download_url>" + server.baseUrl() + clientPath + "</download_url></update>\n";
		call.send(200, xml.getBytes(StandardCharsets.UTF_8), "text/xml; charset=utf-8");
	}
}
