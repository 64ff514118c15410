// Stub learning server (stubs/README.md): a small working stand-in, JDK only, for the learning web server the app
// calls. It serves the category list, the sets and their media zips from stubs/data and keeps what the app sends
// (progress, answers, points, study days, uploads) in memory, answering from what it stored.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Starts, once per JVM, an HTTPS and an HTTP server on one address and passes every request to
 * handle, which parses it into a Request, runs route while holding LOCK and writes the returned
 * Reply, turning any exception into a 500 text reply. route picks its answer by the lower-cased
 * last path segment. It finds the set from SID or ID and the learner from UID or user_id, then
 * reads or updates the learner state in the static maps and upload list, which all requests share
 * under that lock. start must have run before the app's calls can reach the server; it waits for
 * the starting thread and rethrows any failure as an IllegalStateException. Zips and report pages
 * are built afresh on each request from that state and the data folder.
 */
public final class LearningServer {

	private static final Object LOCK = new Object();
	// "uid/sid" -> progress; uid -> day -> points; uid -> study_daily_insert records; received uploads
	private static final Map<String, Progress> PROGRESS = new HashMap<>();
	private static final Map<String, TreeMap<String, Integer>> POINTS = new HashMap<>();
	private static final Map<String, List<Map<String, String>>> DAYS = new HashMap<>();
	private static final List<String> UPLOADS = new ArrayList<>();
	private static File dataDir, uploadDir;
	private static boolean started;

	private LearningServer() {
	}

	/**
	 * Starts the server once per JVM (later calls, also from another class loader, do nothing): HTTPS on 443 and
	 * HTTP on 80 at the address stubs/hosts gives its hosts, with the key from -Dstubs.keystore and the data from
	 * -Dstubs.dir. Its threads are daemons.
	 */
	public static synchronized void start() {
		if (started || System.getProperty("stubs.listening") != null)
			return;
		started = true;
		File stubsDir = new File(System.getProperty("stubs.dir", "stubs"));
		dataDir = new File(stubsDir, "data");
		uploadDir = new File(System.getProperty("java.io.tmpdir"), "stubs-uploads");
		Throwable[] failure = new Throwable[1];
		// Started from a daemon thread, so the servers' own threads are daemons too.
		Thread starter = new Thread(() -> {
			try {
				InetAddress address = address(new File(stubsDir, "hosts"));
				HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
				https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
				HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
				for (HttpServer server : new HttpServer[] { https, http }) {
					server.createContext("/", LearningServer::handle);
					server.setExecutor(Executors.newCachedThreadPool(r -> {
						Thread t = new Thread(r, "stubs-server");
						t.setDaemon(true);
						return t;
					}));
					server.start();
				}
				System.setProperty("stubs.listening", address.getHostAddress());
			} catch (Throwable e) {
				failure[0] = e;
			}
		}, "stubs-start");
		starter.setDaemon(true);
		starter.start();
		try {
			starter.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (failure[0] != null)
			throw new IllegalStateException("stub server did not start: " + failure[0], failure[0]);
	}

	/** The address of the first host in the hosts file, as the JVM resolves it; else the file's own address. */
	private static InetAddress address(File hosts) throws IOException {
		for (String line : Files.readAllLines(hosts.toPath())) {
			String[] f = line.trim().split("\\s+");
			if (line.trim().startsWith("#") || f.length < 2)
				continue;
			try {
				return InetAddress.getByName(f[1]);
			} catch (IOException e) {
				return InetAddress.getByName(f[0]);
			}
		}
		throw new IOException("no host in " + hosts);
	}

	private static SSLContext sslContext() throws Exception {
		String path = System.getProperty("stubs.keystore");
		if (path == null)
			throw new IllegalStateException("-Dstubs.keystore is not set");
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(KeyStore.getInstance(new File(path), password), password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), null, null);
		return context;
	}

	/** One request as the routes read it: host, last path segment (lower case), query and form fields, body. */
	private static final class Request {
		final String host, path, name, contentType;
		final byte[] body;
		final Map<String, String> params = new LinkedHashMap<>();

		Request(HttpExchange ex) throws IOException {
			String h = ex.getRequestHeaders().getFirst("Host");
			host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase(Locale.ROOT);
			path = ex.getRequestURI().getRawPath();
			name = path.substring(path.lastIndexOf('/') + 1).toLowerCase(Locale.ROOT);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			contentType = type == null ? "" : type;
			try (InputStream in = ex.getRequestBody()) {
				body = in.readAllBytes();
			}
			decode(ex.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			if (contentType.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded")) {
				// Without a charset, Apache's form entity encodes ISO-8859-1.
				Matcher m = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE).matcher(contentType);
				Charset charset = m.find() ? Charset.forName(m.group(1)) : StandardCharsets.ISO_8859_1;
				decode(new String(body, StandardCharsets.ISO_8859_1), charset);
			}
		}

		private void decode(String query, Charset charset) {
			if (query == null || query.isEmpty())
				return;
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(key, charset), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
			}
		}

		String param(String key) {
			return params.getOrDefault(key, "");
		}

		int intParam(String key) {
			return Progress.parseInt(param(key));
		}
	}

	private static final class Reply {
		final int status;
		final String type;
		final byte[] body;
		String cookie;

		Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private static void handle(HttpExchange ex) {
		try {
			Reply reply;
			try {
				Request request = new Request(ex);
				synchronized (LOCK) {
					reply = route(request);
				}
			} catch (Exception e) {
				reply = text(500, "stub server error: " + e + "\n");
			}
			ex.getResponseHeaders().set("Content-Type", reply.type);
			if (reply.cookie != null)
				ex.getResponseHeaders().add("Set-Cookie", reply.cookie);
			boolean noBody = reply.body.length == 0 || ex.getRequestMethod().equals("HEAD");
			ex.sendResponseHeaders(reply.status, noBody ? -1 : reply.body.length);
			if (!noBody)
				ex.getResponseBody().write(reply.body);
		} catch (IOException e) {
			// the client went away
		} finally {
			ex.close();
		}
	}

	/** Routes on the path's last segment: the app's paths differ in case and some hold "//". */
	private static Reply route(Request r) throws Exception {
		if (r.name.matches("\\d+\\.zip"))
			return zip(Integer.parseInt(r.name.substring(0, r.name.length() - 4)));
		SetData set = r.params.containsKey("SID") ? set(r.param("SID")) : set(r.param("ID"));
		String uid = r.params.containsKey("UID") ? r.param("UID") : r.param("user_id");
		Progress progress = set == null || uid.isEmpty() ? null : progress(uid, set.id);
		switch (r.name) {
		case "":
			return text(200, "Learning server stand-in: " + setIds().size() + " sets\n");
		case "categorylist.php":
			return xmlFile(new File(dataDir, "categorylist.xml"));
		case "set.php":
			return set == null ? text(404, "") : xmlFile(set.file);
		case "setlastmodified.php":
			return set == null ? text(404, "") : text(200, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(set.lastModified())));
		case "getserverdate.php":
			return text(200, Progress.now());
		case "getmobileversion.php":
			// -Dstubs.version.name stands for a newer release on the server (a test's update prompt).
			return text(200, System.getProperty("stubs.version.name", version().getProperty("name")));
		case "version.php":
			// LCMain drops the newline its reader appends and reads the number after "||" as the version code.
			return text(200, version().getProperty("name") + "||" + version().getProperty("code"));
		case "web_login.php": {
			// A plain stand-in: accepts any sign-in and hands out a session cookie.
			Reply reply = text(200, "1");
			reply.cookie = "LCSESSION=" + UUID.randomUUID() + "; Path=/";
			return reply;
		}
		case "updateusersentences.php":
			return text(200, progress == null ? "0" : progress.sentence(set, r.intParam("TYP"), r.intParam("SenID"), r.intParam("Point")));
		case "updateusertestquestions.php":
			return text(200, progress == null ? "0" : progress.testAnswer(set, r.intParam("TYP"), r.param("Data")));
		case "updateuserfib.php":
			return text(200, progress == null ? "0" : progress.fibAnswers(set, r.intParam("STUDY"), r.param("Data")));
		case "usersentences.php":
			return progress == null ? text(404, "") : xml(progress.userSentencesXml(set));
		case "userwronganswered.php":
			return progress == null ? text(404, "") : xml(progress.wrongAnswersXml(set));
		case "userset.php":
			return progress == null ? text(404, "") : xml(progress.summaryXml(set));
		case "clearstudy.php": {
			boolean cleared = progress != null && progress.clear(r.intParam("TYP"));
			// MenuActivitiy (www.learning-center.example) takes an empty reply as cleared; PartAdapter wants "1".
			if (r.host.equals("www.learning-center.example"))
				return text(200, cleared ? "" : "0");
			return text(200, cleared ? "1" : "0");
		}
		case "uploaduserfile.php":
			return text(200, upload(r) ? "1" : "0");
		case "point_insert.php": {
			int point = Math.max(0, r.intParam("day_point"));
			TreeMap<String, Integer> days = POINTS.computeIfAbsent(r.param("user_id"), k -> new TreeMap<>());
			return text(200, String.valueOf(days.merge(today(), point, Integer::sum)));
		}
		case "study_daily_insert.php": {
			// category_title arrives URL-encoded twice: once by the screen, once by the form.
			Map<String, String> day = new LinkedHashMap<>(r.params);
			day.computeIfPresent("category_title", (k, v) -> URLDecoder.decode(v, StandardCharsets.UTF_8));
			DAYS.computeIfAbsent(r.param("user_id"), k -> new ArrayList<>()).add(day);
			return text(200, "1");
		}
		case "get_point_ranking.php": {
			// HeaderManager splits on "|" and parses parts 0 and 1; the closing "|" keeps the newline it appends
			// to the body out of part 1.
			TreeMap<String, Integer> days = POINTS.getOrDefault(r.param("UID"), new TreeMap<>());
			return text(200, days.getOrDefault(today(), 0) + "|" + sum(days) + "|");
		}
		case "reportcatnow.php":
			return html("Study report", studyReport(uid));
		case "point_view_detailv2.php":
			return html("Points", pointsReport(uid));
		case "reportqna_list.php":
			return html("Questions and answers", answersReport(uid));
		case "reportbug.php":
			return html("Study log", studyLog(uid));
		default:
			return text(404, "No such page: " + r.path + "\n");
		}
	}

	private static Progress progress(String uid, int setId) {
		return PROGRESS.computeIfAbsent(uid + "/" + setId, k -> new Progress());
	}

	private static SetData set(String id) throws Exception {
		int setId = Progress.parseInt(id);
		return setId < 0 ? null : SetData.load(dataDir, setId);
	}

	private static TreeSet<Integer> setIds() {
		TreeSet<Integer> ids = new TreeSet<>();
		String[] names = dataDir.list();
		for (String name : names == null ? new String[0] : names)
			if (name.matches("set-\\d+\\.xml"))
				ids.add(Integer.parseInt(name.replaceAll("\\D", "")));
		return ids;
	}

	private static Properties version() throws IOException {
		Properties p = new Properties();
		try (InputStream in = new FileInputStream(new File(dataDir, "version.properties"))) {
			p.load(in);
		}
		return p;
	}

	/** The set's media folder as a zip, entries at its root, built now with an exact length. */
	private static Reply zip(int setId) throws Exception {
		SetData set = SetData.load(dataDir, setId);
		File[] media = set == null ? null : set.mediaDir.listFiles();
		if (media == null)
			return text(404, "");
		Arrays.sort(media);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (File f : media) {
				byte[] data = Files.readAllBytes(f.toPath());
				CRC32 crc = new CRC32();
				crc.update(data);
				ZipEntry entry = new ZipEntry(f.getName());
				entry.setMethod(ZipEntry.STORED);
				entry.setSize(data.length);
				entry.setCompressedSize(data.length);
				entry.setCrc(crc.getValue());
				zip.putNextEntry(entry);
				zip.write(data);
				zip.closeEntry();
			}
		}
		return new Reply(200, "application/zip", bytes.toByteArray());
	}

	/** Stores the multipart part "File" under the upload folder; false when there is none. */
	private static boolean upload(Request r) throws IOException {
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
		if (!b.find())
			return false;
		String body = new String(r.body, StandardCharsets.ISO_8859_1);
		for (String part : body.split("--" + Pattern.quote(b.group(1)))) {
			int end = part.indexOf("\r\n\r\n");
			Matcher head = Pattern.compile("name=\"File\"(?:; *filename=\"([^\"]*)\")?").matcher(end < 0 ? "" : part.substring(0, end));
			if (!head.find())
				continue;
			String file = head.group(1) == null ? "upload" : new File(head.group(1)).getName().replaceAll("[^\\w.-]", "_");
			byte[] data = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			uploadDir.mkdirs();
			Files.write(new File(uploadDir, file).toPath(), data);
			UPLOADS.add(Progress.now() + " " + file + " (" + data.length + " bytes)");
			return true;
		}
		return false;
	}

	// Report pages for the app's web view: plain HTML from the stored records.

	private static String studyReport(String uid) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int id : setIds()) {
			Progress p = PROGRESS.get(uid + "/" + id);
			if (p == null)
				continue;
			SetData set = SetData.load(dataDir, id);
			Map<String, Object> s = p.summary(set);
			rows.append(row(set.title(dataDir), s.get("TEST") + "/" + s.get("TESTCNT") + ", " + s.get("TESTCCNT") + " right",
					s.get("WAQ") + "/" + s.get("WAQCNT"), s.get("DIC") + "/" + s.get("SENCNT"), s.get("TRAN") + "/" + s.get("SENCNT"),
					s.get("COML") + "/" + s.get("SENCNT"), s.get("REC") + "/" + s.get("SENCNT"), s.get("INTERPRET") + "/" + s.get("SENCNT"),
					s.get("GRAMMAR") + "/" + s.get("GRAMMARCNT")));
		}
		return table(rows, "Set", "Listening test", "Wrong answers", "Dictation", "Translation", "Composition", "Recording",
				"Interpretation", "Grammar");
	}

	private static String pointsReport(String uid) {
		TreeMap<String, Integer> days = POINTS.getOrDefault(uid, new TreeMap<>());
		StringBuilder rows = new StringBuilder();
		for (Map.Entry<String, Integer> day : days.descendingMap().entrySet())
			rows.append(row(day.getKey(), String.valueOf(day.getValue())));
		if (!days.isEmpty())
			rows.append(row("Total", String.valueOf(sum(days))));
		return table(rows, "Day", "Points");
	}

	private static String answersReport(String uid) throws Exception {
		StringBuilder rows = new StringBuilder();
		for (int id : setIds()) {
			Progress p = PROGRESS.get(uid + "/" + id);
			if (p == null)
				continue;
			SetData set = SetData.load(dataDir, id);
			for (SetData.Question q : set.tests()) {
				Progress.Answer a = p.answers("TEST").get(q.id);
				if (a != null)
					rows.append(row(set.title(dataDir), q.text, option(q, a.given), option(q, q.answer),
							a.correct ? "right" : p.isCorrected(q.id) ? "put right in review" : "wrong"));
			}
		}
		return table(rows, "Set", "Question", "Your answer", "Answer", "Result");
	}

	/** The learner's study days (the study is the field beyond the common ones), then the uploads (they name no learner). */
	private static String studyLog(String uid) {
		StringBuilder rows = new StringBuilder(), uploads = new StringBuilder();
		for (Map<String, String> day : DAYS.getOrDefault(uid, List.of())) {
			Map<String, String> study = new LinkedHashMap<>(day);
			study.keySet().removeAll(List.of("user_id", "program_id", "set_id", "category_id", "category_title", "start_date"));
			rows.append(row(day.getOrDefault("start_date", ""), day.getOrDefault("category_title", ""), day.getOrDefault("set_id", ""), study.toString()));
		}
		for (String upload : UPLOADS)
			uploads.append(row(upload));
		return table(rows, "Started", "Category", "Set", "Study") + "<h3>Uploaded recordings</h3>\n" + table(uploads, "Received");
	}

	private static String option(SetData.Question q, String given) {
		int n = Progress.parseInt(given);
		return n >= 1 && n <= q.options.size() ? n + ". " + q.options.get(n - 1) : given.equals("-1") ? "(time ran out)" : given;
	}

	private static String row(String... cells) {
		StringBuilder tr = new StringBuilder("<tr>");
		for (String cell : cells)
			tr.append("<td>").append(escape(cell)).append("</td>");
		return tr.append("</tr>\n").toString();
	}

	private static String table(StringBuilder rows, String... heads) {
		if (rows.length() == 0)
			return "<p>Nothing recorded yet.</p>\n";
		StringBuilder t = new StringBuilder("<table border=\"1\" cellpadding=\"4\"><tr>");
		for (String head : heads)
			t.append("<th>").append(escape(head)).append("</th>");
		return t.append("</tr>\n").append(rows).append("</table>\n").toString();
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static int sum(Map<String, Integer> days) {
		int total = 0;
		for (int points : days.values())
			total += points;
		return total;
	}

	private static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	private static Reply text(int status, String body) {
		return new Reply(status, "text/plain; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static Reply html(String title, String body) {
		return new Reply(200, "text/html; charset=UTF-8", ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + title
				+ "</title></head><body>\n<h2>" + title + "</h2>\n" + body + "</body></html>\n").getBytes(StandardCharsets.UTF_8));
	}

	private static Reply xmlFile(File file) throws IOException {
		return xml(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * Non-ASCII text goes out as character references: one of the app's parsers decodes the body with the platform's
	 * default charset, which need not be UTF-8.
	 */
	private static Reply xml(String xml) {
		StringBuilder out = new StringBuilder();
		xml.codePoints().forEach(c -> {
			if (c < 128)
				out.append((char) c);
			else
				out.append("&#").append(c).append(';');
		});
		return new Reply(200, "text/xml; charset=UTF-8", out.toString().getBytes(StandardCharsets.US_ASCII));
	}
}
