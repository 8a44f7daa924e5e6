// Stands in for the project's news server: answers the app's /NPI/servlet/ calls and pictures from NewsData.
package newsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import newsserver.NewsData.Article;
import newsserver.NewsData.Issue;
import newsserver.NewsData.Paper;

public class NewsServer {
	/** Items per page of hot news, search and subscriptions, and papers per page of Home search. */
	static final int PAGE = 4, PAPER_PAGE = 2;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final String base;// http://www.newsportal.example:<port>/NPI/
	/** Subscribed paperOfficeIDs per phone. */
	private final Map<String, Set<Integer>> collections = new ConcurrentHashMap<String, Set<Integer>>();
	private final Set<String> users = Collections.synchronizedSet(new LinkedHashSet<String>());
	private final List<String[]> feedbacks = Collections.synchronizedList(new ArrayList<String[]>());

	private NewsServer(int port) throws IOException {
		base = "http://www.newsportal.example:" + port + "/NPI/";
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/NPI/", this::handle);
		server.setExecutor(executor);
		server.start();
	}

	public static NewsServer start(int port) throws IOException {
		return new NewsServer(port);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start(8808);
		System.out.println("news server on http://127.0.0.1:8808/NPI/servlet/");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().substring("/NPI/".length());
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			if (path.startsWith("img/")) {
				image(ex, path.substring(4));
				return;
			}
			String name = path.startsWith("servlet/") ? path.substring(8) : "";
			if (name.equals("downloadPaperServlet")) {
				download(ex, q.get("paper_id"));
				return;
			}
			String body;
			try {
				body = answer(name, q);
			} catch (RuntimeException e) {// bad parameters
				body = "";
			}
			send(ex, 200, "text/xml; charset=UTF-8", ("<root>" + body + "</root>").getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** The inside of the reply's root element; "" for an unknown call. */
	private String answer(String name, Map<String, String> q) {
		switch (name) {
		case "GetAllCityServlet": return cities();
		case "newsTypeServlet": return types();
		case "RecommendApplicationServlet": return apps();
		case "GetNewsPaperByCityIDServlet": return cityPapers(num(q, "cityID"), num(q, "pageSize"));
		case "categoriesRecommendServlet": return categoriesRecommend(num(q, "cityID"), num(q, "page"));
		case "hotNewsRankingServlet": return hotNews(num(q, "cityID"), num(q, "type"), num(q, "page"));
		case "searchWordDetailedServlet": return search(q.get("searchWord"), num(q, "page"));
		case "calendarServlet": return calendar(issue(q));
		case "plateServlet":
		case "paperMenuServlet": return plate(issue(q), false);
		case "previewPaperServlet": return page(issue(q), num(q, "page"));
		case "userCollectionServlet": return userCollection(q.get("iphone"), num(q, "page"));
		case "saveCollectionServlet": return saveCollection(issue(q), q.get("iphone"));
		case "delUserCollectionServlet": return delCollection(issue(q), q.get("iphone"));
		case "loginUserServlet": return login(q.get("iphone"), q.get("password"));
		case "SaveFeedbackServlet": return feedback(q.get("title"), q.get("content"), q.get("email"));
		case "GetVersionServlet": return version(q.get("userVersion"));
		default: return "";
		}
	}

	private String cities() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < NewsData.CITIES.length; i++)
			rec(sb, "city", "cityID", i, "cityName", NewsData.CITIES[i], "newspapercount", NewsData.papersOf(i).size());
		return sb.toString();
	}

	private String types() {
		StringBuilder sb = new StringBuilder();
		for (String t : NewsData.TYPES)
			rec(sb, "type", "name", t);
		return sb.toString();
	}

	private String apps() {
		StringBuilder sb = new StringBuilder();
		for (int k = 0; k < NewsData.APPS.length; k++)
			rec(sb, "app", "name", NewsData.APPS[k][0], "logo", img("logo-" + (k + 1)), "url", NewsData.APPS[k][1]);
		return sb.toString();
	}

	/** The latest issue of each of the city's papers, the first pageSize of them. */
	private String cityPapers(int cityID, int pageSize) {
		return paged(latestIssues(cityID), 1, pageSize);
	}

	private String categoriesRecommend(int cityID, int page) {
		return paged(latestIssues(cityID), page, PAPER_PAGE);
	}

	/** The articles of that type in the city's papers, newest first. */
	private String hotNews(int cityID, int type, int page) {
		List<String> list = new ArrayList<String>();
		for (Article a : newestFirst())
			if (a.type == type && (cityID == 0 || a.issue.paper.cityID == cityID))
				list.add(articleRec(a));
		return paged(list, page, PAGE);
	}

	/** The articles whose title or text hold the word, newest first. */
	private String search(String word, int page) {
		List<String> list = new ArrayList<String>();
		for (Article a : newestFirst())
			if (word.trim().length() > 0 && (a.title.contains(word) || a.text.contains(word)))
				list.add(articleRec(a));
		return paged(list, page, PAGE);
	}

	private String calendar(Issue issue) {
		StringBuilder sb = new StringBuilder();
		for (Issue i : issue.paper.issues)
			sb.append(issueRec(i));
		return sb.toString();
	}

	/** The issue's pages: where each page's XML is (the file name inside the download) and its headlines. */
	private String plate(Issue issue, boolean local) {
		StringBuilder sb = new StringBuilder();
		for (int n = 1; n <= issue.pages.size(); n++) {
			sb.append("<cover>").append(field("preview", local ? n + ".xml" : previewUrl(issue, n)));
			for (Article a : issue.pages.get(n - 1))
				sb.append(field("headline", a.title));
			sb.append("</cover>");
		}
		return sb.toString();
	}

	private String page(Issue issue, int n) {
		StringBuilder sb = new StringBuilder();
		sb.append(field("postdate", issue.date)).append(field("thumbnail", img("page-" + issue.id + "-" + n)))
				.append(field("width", NewsData.PAGE_WIDTH)).append(field("height", NewsData.PAGE_HEIGHT));
		for (Article a : issue.pages.get(n - 1))
			rec(sb, "pic", "title", a.title, "content", a.text, "img", picName(a), "coordinate", NewsData.area(a));
		return sb.toString();
	}

	private String userCollection(String phone, int page) {
		List<String> list = new ArrayList<String>();
		for (Paper p : NewsData.papers)
			if (phone != null && collections.getOrDefault(phone, Collections.emptySet()).contains(p.officeID))
				list.add(issueRec(p.latest()));
		return paged(list, page, PAGE);
	}

	private String saveCollection(Issue issue, String phone) {
		collections.computeIfAbsent(phone, k -> Collections.synchronizedSet(new LinkedHashSet<Integer>()))
				.add(issue.paper.officeID);
		return field("msg", "已订阅《" + issue.paper.name + "》");
	}

	private String delCollection(Issue issue, String phone) {
		boolean removed = collections.getOrDefault(phone, Collections.emptySet()).remove(issue.paper.officeID);
		return field("msg", (removed ? "已取消订阅《" : "未订阅《") + issue.paper.name + "》");
	}

	private String login(String phone, String password) {
		users.add(phone + "/" + password);
		return field("msg", "欢迎，" + phone);
	}

	private String feedback(String title, String content, String email) {
		feedbacks.add(new String[] { title, content, email });
		return field("msg", "已收到您的反馈《" + title + "》，谢谢！");
	}

	private String version(String userVersion) {
		boolean newer = compareVersions(NewsData.VERSION, userVersion.trim()) > 0;
		return field("isUpdate", newer) + field("version", NewsData.VERSION)
				+ field("url", base + "app/newsreader-" + NewsData.VERSION + ".apk")
				+ field("description", newer ? "新版本" + NewsData.VERSION + "：阅读更流畅，修正了已知问题。" : "已是最新版本");
	}

	/** The issue as a zip: <id>.xml (pages as 1.xml, 2.xml, …), each page's XML and each picture the pages name. */
	private void download(HttpExchange ex, String paperID) throws IOException {
		Issue issue = paperID == null ? null : NewsData.issue(paperID);
		if (issue == null) {
			send(ex, 200, "application/zip", new byte[0]);
			return;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			long time = java.sql.Date.valueOf(issue.date).getTime();// fixed, so every range of it is the same bytes
			entry(zip, time, issue.id + ".xml", root(plate(issue, true)));
			for (int n = 1; n <= issue.pages.size(); n++) {
				entry(zip, time, n + ".xml", root(page(issue, n)));
				entry(zip, time, "page-" + issue.id + "-" + n + ".png", png("page-" + issue.id + "-" + n + ".png"));
				for (Article a : issue.pages.get(n - 1)) {
					String name = picName(a).substring(picName(a).lastIndexOf('/') + 1);
					entry(zip, time, name, png(name));
				}
			}
		}
		byte[] all = bytes.toByteArray();
		if (issue.paper.officeID == 301) {// 浦江日报's packages come as they are built: no length, no ranges
			ex.getResponseHeaders().set("Content-Type", "application/zip");
			ex.sendResponseHeaders(200, 0);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(all);
			}
			return;
		}
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.startsWith("bytes=")) {
			send(ex, 200, "application/zip", all);
			return;
		}
		String[] r = range.substring(6).split("-", -1);
		int from = Integer.parseInt(r[0].trim());
		int to = r[1].trim().isEmpty() ? all.length - 1 : Math.min(Integer.parseInt(r[1].trim()), all.length - 1);
		ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + all.length);
		byte[] part = new byte[Math.max(0, to - from + 1)];
		System.arraycopy(all, from, part, 0, part.length);
		send(ex, 206, "application/zip", part);
	}

	private void image(HttpExchange ex, String name) throws IOException {
		if (!name.endsWith(".png") || name.contains("/")) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "image/png", png(name));
	}

	/** A small solid PNG, sized by its kind (cover, page, pic, logo), coloured from its name. */
	static byte[] png(String name) throws IOException {
		int w = 100, h = 100;
		if (name.startsWith("cover-")) { w = 120; h = 170; }
		else if (name.startsWith("page-")) { w = 175; h = 275; }
		else if (name.startsWith("pic-")) { w = 160; h = 120; }
		else if (name.startsWith("logo-")) { w = 64; h = 64; }
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		int rgb = new Color(name.hashCode() & 0xffffff).getRGB();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- shared helpers ----

	private List<String> latestIssues(int cityID) {
		if (cityID < 0 || cityID >= NewsData.CITIES.length)
			throw new IllegalArgumentException();
		List<String> list = new ArrayList<String>();
		for (Paper p : NewsData.papersOf(cityID))
			list.add(issueRec(p.latest()));
		return list;
	}

	private static List<Article> newestFirst() {
		List<Article> list = new ArrayList<Article>(NewsData.articles);
		list.sort((a, b) -> b.issue.date.compareTo(a.issue.date));
		return list;
	}

	private String issueRec(Issue i) {
		return rec(new StringBuilder(), "paper", "paperID", i.id, "paperName", i.paper.name, "paperOfficeID",
				i.paper.officeID, "paperOfficeName", i.paper.name + "社", "cityName", NewsData.CITIES[i.paper.cityID],
				"postdate", i.date, "thumbnail", img("cover-" + i.id), "plateURL",
				base + "servlet/plateServlet?paper_id=" + i.id).toString();
	}

	/** An article as a paper record: pageNumber 1-based, position 0-based on that page. */
	private String articleRec(Article a) {
		Issue i = a.issue;
		return rec(new StringBuilder(), "paper", "paperID", i.id, "paperName", i.paper.name, "paperOfficeID",
				i.paper.officeID, "cityName", NewsData.CITIES[i.paper.cityID], "newsTitle", a.title, "description",
				a.text, "postdate", i.date, "thumbnail", picName(a), "pageNumber", a.page, "position", a.position,
				"preview", previewUrl(i, a.page)).toString();
	}

	/** totalPage, then the records of that page (1-based) of the given size. */
	private static String paged(List<String> records, int page, int size) {
		if (page < 1 || size < 1)
			throw new IllegalArgumentException();
		StringBuilder sb = new StringBuilder(field("totalPage", (records.size() + size - 1) / size));
		for (int k = (page - 1) * size; k < Math.min(records.size(), page * size); k++)
			sb.append(records.get(k));
		return sb.toString();
	}

	private String img(String name) {
		return base + "img/" + name + ".png";
	}

	private String picName(Article a) {
		return img("pic-" + a.issue.id + "-" + a.page + "-" + (a.position + 1));
	}

	private String previewUrl(Issue i, int n) {
		return base + "servlet/previewPaperServlet?paper_id=" + i.id + "&page=" + n;
	}

	private static Issue issue(Map<String, String> q) {
		Issue i = NewsData.issue(q.get("paper_id"));
		if (i == null)
			throw new IllegalArgumentException();
		return i;
	}

	private static int num(Map<String, String> q, String name) {
		return Integer.parseInt(q.get(name).trim());
	}

	private static StringBuilder rec(StringBuilder sb, String tag, Object... fields) {
		sb.append('<').append(tag).append('>');
		for (int k = 0; k < fields.length; k += 2)
			sb.append(field((String) fields[k], fields[k + 1]));
		return sb.append("</").append(tag).append('>');
	}

	private static String field(String name, Object value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + name + ">" + v + "</" + name + ">";
	}

	private static byte[] root(String body) {
		return ("<root>" + body + "</root>").getBytes(StandardCharsets.UTF_8);
	}

	private static void entry(ZipOutputStream zip, long time, String name, byte[] data) throws IOException {
		ZipEntry e = new ZipEntry(name);
		e.setTime(time);
		zip.putNextEntry(e);
		zip.write(data);
		zip.closeEntry();
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int d = Integer.parseInt(k < x.length ? x[k] : "0") - Integer.parseInt(k < y.length ? y[k] : "0");
			if (d != 0)
				return d;
		}
		return 0;
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		if (raw != null)
			for (String kv : raw.split("&")) {
				int eq = kv.indexOf('=');
				if (eq > 0)
					q.put(kv.substring(0, eq), URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
