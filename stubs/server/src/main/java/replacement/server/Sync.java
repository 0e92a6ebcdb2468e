// Replacement server standing in for the app's web API (and feedback mail), written from the app's callers
// (services/PersonalDataSyncService, core/BaseDownloadTask): the personal-data sync. Favourites, wrong answers
// and exam records are stored per user and question bank as they are uploaded or deleted, and the downloads
// build the SQLite files / zips the app merges (sqlite-jdbc) from what that user uploaded.
package replacement.server;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Sync {

	// the tables as the app's ORMLite entities declare them (db/entiy/Tab_app_favorites, Tab_app_myerror_topics,
	// Tab_app_exam_record)
	private static final String FAVOURITES_DDL = "CREATE TABLE `app_favorites` (`uid` VARCHAR , `is_sync` INTEGER ,"
			+ " `rid` INTEGER PRIMARY KEY AUTOINCREMENT , `question` VARCHAR , `update_time` BIGINT , `tid` VARCHAR ,"
			+ " `source_type` VARCHAR )";
	private static final String WRONG_ANSWERS_DDL = "CREATE TABLE `tab_app_myerror_topics` (`source_type` VARCHAR ,"
			+ " `rid` INTEGER PRIMARY KEY AUTOINCREMENT , `tid` VARCHAR , `error_desc` VARCHAR , `user_id` VARCHAR ,"
			+ " `total_occur` INTEGER , `updatetime` BIGINT , `is_sync` INTEGER DEFAULT 0 )";
	private static final String EXAM_RECORDS_DDL = "CREATE TABLE `tab_app_exam_record` (`is_sync` INTEGER DEFAULT 0 ,"
			+ " `round_id` VARCHAR NOT NULL , `cat_id_1` VARCHAR , `cat_id_2` VARCHAR , `finishtime` BIGINT ,"
			+ " `juan_id` VARCHAR , `paper_name` VARCHAR NOT NULL , `rid` INTEGER PRIMARY KEY AUTOINCREMENT ,"
			+ " `score` BIGINT , `userAnswer` VARCHAR , `uid` VARCHAR , `usetime` BIGINT )";

	private static final class Favourite {
		String tid;
		String sourceType;
		String question;
		long updateTime;
	}

	private static final class WrongAnswer {
		String tid;
		String sourceType;
		String desc;
		long updateTime;
		long totalOccur;
	}

	private static final class ExamRecord {
		String juanId;
		String paperName;
		String roundId;
		long score;
		long usetime;
		long finishtime;
		File answer;
	}

	private final ReplacementServer server;
	private final Accounts accounts;
	/** keyed by "<uid>|<cat_id>|<cat_id_2>", then by "<tid>|<source_type>" or round_id */
	private final Map<String, Map<String, Favourite>> favourites = new HashMap<>();
	private final Map<String, Map<String, WrongAnswer>> wrongAnswers = new HashMap<>();
	private final Map<String, Map<String, ExamRecord>> examRecords = new HashMap<>();
	private int counter = 0;

	Sync(ReplacementServer server, Accounts accounts) {
		this.server = server;
		this.accounts = accounts;
	}

	private static boolean blank(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static long number(String text) {
		try {
			return text == null ? 0 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "<uid>|<cat_id>|<cat_id_2>" for a registered uid and a bank, or null after answering. */
	private String scope(Call call, String uid, String catId, String catId2) throws IOException {
		if (!accounts.isUser(uid)) {
			call.reply("403", "请先登录", null);
			return null;
		}
		if (blank(catId) || blank(catId2)) {
			call.reply("400", "没有选择题库", null);
			return null;
		}
		return uid + "|" + catId.trim() + "|" + catId2.trim();
	}

	// ---- favoritesdataUp: tid, uid, question, source_type, update_time, imei, cat_id, cat_id_2

	void favouriteUp(Call call) throws IOException {
		String scope = scope(call, call.param("uid"), call.param("cat_id"), call.param("cat_id_2"));
		if (scope == null) {
			return;
		}
		Favourite row = new Favourite();
		row.tid = call.param("tid");
		row.sourceType = call.param("source_type");
		row.question = call.param("question");
		row.updateTime = number(call.param("update_time"));
		if (blank(row.tid) || blank(row.sourceType)) {
			call.reply("400", "缺少试题", null);
			return;
		}
		synchronized (this) {
			favourites.computeIfAbsent(scope, k -> new LinkedHashMap<>()).put(row.tid + "|" + row.sourceType, row);
		}
		call.reply("200", "ok", null);
	}

	// ---- favoritesdataDel: tid, uid, source_type, imei, cat_id, cat_id_2

	void favouriteDel(Call call) throws IOException {
		String scope = scope(call, call.param("uid"), call.param("cat_id"), call.param("cat_id_2"));
		if (scope == null) {
			return;
		}
		String key = call.param("tid") + "|" + call.param("source_type");
		synchronized (this) {
			Map<String, Favourite> rows = favourites.get(scope);
			if (rows != null) {
				rows.remove(key);
			}
		}
		call.reply("200", "ok", null);
	}

	// ---- errortopicdataUp: tid, uid, error_desc, source_type, update_time, total_occur, imei, cat_id, cat_id_2

	void wrongAnswerUp(Call call) throws IOException {
		String scope = scope(call, call.param("uid"), call.param("cat_id"), call.param("cat_id_2"));
		if (scope == null) {
			return;
		}
		WrongAnswer row = new WrongAnswer();
		row.tid = call.param("tid");
		row.sourceType = call.param("source_type");
		row.desc = call.param("error_desc");
		row.updateTime = number(call.param("update_time"));
		row.totalOccur = number(call.param("total_occur"));
		if (blank(row.tid) || blank(row.sourceType)) {
			call.reply("400", "缺少试题", null);
			return;
		}
		synchronized (this) {
			wrongAnswers.computeIfAbsent(scope, k -> new LinkedHashMap<>()).put(row.tid + "|" + row.sourceType, row);
		}
		call.reply("200", "ok", null);
	}

	// ---- errortopicdataDel: tid, uid, source_type, imei, cat_id, cat_id_2

	void wrongAnswerDel(Call call) throws IOException {
		String scope = scope(call, call.param("uid"), call.param("cat_id"), call.param("cat_id_2"));
		if (scope == null) {
			return;
		}
		String key = call.param("tid") + "|" + call.param("source_type");
		synchronized (this) {
			Map<String, WrongAnswer> rows = wrongAnswers.get(scope);
			if (rows != null) {
				rows.remove(key);
			}
		}
		call.reply("200", "ok", null);
	}

	// ---- exam_recordUp (multipart): uid, juan_id, paper_name, round_id, score, usetime, finishtime, imei,
	// cat_id, cat_id_2 and the file part userAnswer (<ms>_<uid>_<cat1>_<cat2>_<juan_id>.json)

	void examRecordUp(Call call) throws IOException {
		String scope = scope(call, call.param("uid"), call.param("cat_id"), call.param("cat_id_2"));
		if (scope == null) {
			return;
		}
		Call.Part answer = call.file("userAnswer");
		ExamRecord row = new ExamRecord();
		row.juanId = call.param("juan_id");
		row.paperName = call.param("paper_name");
		row.roundId = call.param("round_id");
		row.score = number(call.param("score"));
		row.usetime = number(call.param("usetime"));
		row.finishtime = number(call.param("finishtime"));
		if (blank(row.roundId) || blank(row.paperName) || answer == null) {
			call.reply("400", "考试记录不完整", null);
			return;
		}
		String name = answer.fileName.replaceAll("[^A-Za-z0-9._-]", "_");
		if (!name.endsWith(".json")) {
			name = name + ".json";
		}
		synchronized (this) {
			row.answer = server.store("exam/" + (++counter), name, answer.data);
			examRecords.computeIfAbsent(scope, k -> new LinkedHashMap<>()).put(row.roundId, row);
		}
		call.reply("200", "ok", null);
	}

	// ---- exam_recordDel: uid, juan_id, round_id, imei, cat_id, cat_id_2

	void examRecordDel(Call call) throws IOException {
		String scope = scope(call, call.param("uid"), call.param("cat_id"), call.param("cat_id_2"));
		if (scope == null) {
			return;
		}
		String roundId = call.param("round_id");
		synchronized (this) {
			Map<String, ExamRecord> rows = examRecords.get(scope);
			if (rows != null) {
				rows.remove(roundId);
			}
		}
		call.reply("200", "ok", null);
	}

	// ---- the downloads: ?cat_id=&cat_id_2=&uid=&imei=, answered with data.resourceLink (below /ssyx)

	private synchronized String nextName(String kind, String uid) {
		return kind + "_" + uid + "_" + (++counter);
	}

	private void answerLink(Call call, File zip) throws IOException {
		server.publish("/ssyx/static/sync/" + zip.getName(), zip);
		call.reply("200", "ok", Call.map("resourceLink", "/static/sync/" + zip.getName()));
	}

	void favouriteDown(Call call) throws Exception {
		String uid = call.query("uid");
		String scope = scope(call, uid, call.query("cat_id"), call.query("cat_id_2"));
		if (scope == null) {
			return;
		}
		List<Favourite> rows;
		synchronized (this) {
			rows = new ArrayList<>(favourites.getOrDefault(scope, new LinkedHashMap<>()).values());
		}
		String name = nextName("favorites", uid);
		File db = new File(server.workFolder("sync"), name + ".db3");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
			try (Statement st = c.createStatement()) {
				st.execute(FAVOURITES_DDL);
			}
			try (PreparedStatement ps = c.prepareStatement("insert into app_favorites (uid, is_sync, question,"
					+ " update_time, tid, source_type) values (?, 1, ?, ?, ?, ?)")) {
				for (Favourite row : rows) {
					ps.setString(1, uid);
					ps.setString(2, row.question);
					ps.setLong(3, row.updateTime);
					ps.setString(4, row.tid);
					ps.setString(5, row.sourceType);
					ps.executeUpdate();
				}
			}
		}
		answerLink(call, Content.zipSingle(db, new File(db.getParentFile(), name + ".zip")));
	}

	void wrongAnswerDown(Call call) throws Exception {
		String uid = call.query("uid");
		String scope = scope(call, uid, call.query("cat_id"), call.query("cat_id_2"));
		if (scope == null) {
			return;
		}
		List<WrongAnswer> rows;
		synchronized (this) {
			rows = new ArrayList<>(wrongAnswers.getOrDefault(scope, new LinkedHashMap<>()).values());
		}
		String name = nextName("errortopics", uid);
		File db = new File(server.workFolder("sync"), name + ".db3");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
			try (Statement st = c.createStatement()) {
				st.execute(WRONG_ANSWERS_DDL);
			}
			try (PreparedStatement ps = c.prepareStatement("insert into tab_app_myerror_topics (source_type, tid,"
					+ " error_desc, user_id, total_occur, updatetime, is_sync) values (?, ?, ?, ?, ?, ?, 1)")) {
				for (WrongAnswer row : rows) {
					ps.setString(1, row.sourceType);
					ps.setString(2, row.tid);
					ps.setString(3, row.desc);
					ps.setString(4, uid);
					ps.setLong(5, row.totalOccur);
					ps.setLong(6, row.updateTime);
					ps.executeUpdate();
				}
			}
		}
		answerLink(call, Content.zipSingle(db, new File(db.getParentFile(), name + ".zip")));
	}

	void examRecordDown(Call call) throws Exception {
		String uid = call.query("uid");
		String scope = scope(call, uid, call.query("cat_id"), call.query("cat_id_2"));
		if (scope == null) {
			return;
		}
		String[] cats = scope.split("\\|");
		List<ExamRecord> rows;
		synchronized (this) {
			rows = new ArrayList<>(examRecords.getOrDefault(scope, new LinkedHashMap<>()).values());
		}
		String name = nextName("examrecords", uid);
		File db = new File(server.workFolder("sync"), name + ".db3");
		try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + db.getAbsolutePath())) {
			try (Statement st = c.createStatement()) {
				st.execute(EXAM_RECORDS_DDL);
			}
			try (PreparedStatement ps = c.prepareStatement("insert into tab_app_exam_record (is_sync, round_id, cat_id_1,"
					+ " cat_id_2, finishtime, juan_id, paper_name, score, userAnswer, uid, usetime)"
					+ " values (1, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)")) {
				for (ExamRecord row : rows) {
					ps.setString(1, row.roundId);
					ps.setString(2, cats[1]);
					ps.setString(3, cats[2]);
					ps.setLong(4, row.finishtime);
					ps.setString(5, row.juanId);
					ps.setString(6, row.paperName);
					ps.setLong(7, row.score);
					// the app pairs each row with the .json of this name in the zip root
					ps.setString(8, row.answer.getName());
					ps.setString(9, uid);
					ps.setLong(10, row.usetime);
					ps.executeUpdate();
				}
			}
		}
		File zip = new File(db.getParentFile(), name + ".zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			List<File> entries = new ArrayList<>();
			entries.add(db);
			for (ExamRecord row : rows) {
				entries.add(row.answer);
			}
			Set<String> names = new HashSet<>();
			for (File entry : entries) {
				if (!names.add(entry.getName())) {
					continue;
				}
				out.putNextEntry(new ZipEntry(entry.getName()));
				Files.copy(entry.toPath(), out);
				out.closeEntry();
			}
		}
		answerLink(call, zip);
	}
}
