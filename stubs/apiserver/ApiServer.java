/*
 * Stand-in for the app's own API server, which can't be had here. It runs on the JDK's HTTP
 * server, keeps its data in memory (Store, loaded from seed.xml beside this file) and answers each
 * path the app posts to under /api with the XML that the path's callback reads, computed from the
 * store and the request's form fields. It also serves the small image and audio files in files/
 * (GET /files/<name>), whose absolute addresses it writes into its answers, the uploads kept by the
 * file storage's replacement, and the stock images under /files/stock/.
 * Start: ApiServer.start(port) in-process, or "java apiserver.ApiServer <port>".
 */
package apiserver;

import static apiserver.Store.MUSIC;
import static apiserver.Store.NOVEL;
import static apiserver.Store.PICWORD;
import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import com.aliyun.android.oss.LocalStore;

import apiserver.Store.Post;
import apiserver.Store.User;

public final class ApiServer {

	/** The form fields of a request; a missing field reads as "". */
	private static final class Form extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			String value = super.get(key);
			return value == null ? "" : value;
		}
	}

	/** One API path: answers the XML for the request's form fields. */
	private interface Route {
		String answer(Form f);
	}

	/** Writes the attributes of one list element. */
	private interface Item<T> {
		void write(StringBuilder sb, T item);
	}

	private final HttpServer server;
	private final Store store;
	private final Map<String, Route> routes = new HashMap<>();
	/** Absolute address of /files/ on the host the request being answered came in on. */
	private String files;

	private ApiServer(int port) throws IOException {
		try (InputStream seed = ApiServer.class.getResourceAsStream("seed.xml")) {
			store = new Store(seed);
		}
		routes.put("/user/login.action", this::login);
		routes.put("/user/register.action", this::register);
		routes.put("/user/searchuser.action", f -> page(f, store.users.stream()
				.filter(u -> u.nickname.contains(f.get("username"))).collect(Collectors.toList()), 0, false, this::user));
		routes.put("/user/udys", this::readNews);
		routes.put("/user/guxx.action", f -> userNews(f, false));
		routes.put("/user/getnuid.action", f -> userNews(f, false));
		routes.put("/user/ganbgzt", f -> userNews(f, true));
		routes.put("/user/gac", f -> favourites(f, 0));
		routes.put("/user/attention.action", this::follow);
		routes.put("/user/disattention.action", f -> {
			int id = Store.num(f.get("id")), user = Store.num(f.get("userid"));
			return msg(store.follows.removeIf(l -> l.id == id && l.from == user) ? "success" : "error");
		});
		routes.put("/user/checkatt", this::checkFollow);
		routes.put("/user/getsomeattfid", this::followList);
		routes.put("/picword/getdatapage.action", f -> shownPage(f, p -> p.kind == PICWORD));
		routes.put("/picword/getsomeuserpage.action", f -> {
			User u = store.user(f.get("userid"));
			return u == null ? msg("error") : shownPage(f, p -> p.kind == PICWORD && p.userId == u.id);
		});
		routes.put("/mininovel/getsomepage.action", f -> shownPage(f, p -> p.kind == NOVEL));
		routes.put("/mininovel/searchnovel.action", f -> shownPage(f, p -> p.kind == NOVEL && matches(p, f.get("name"))));
		routes.put("/mininovel/getone", this::novelText);
		routes.put("/soulmusic/getsomepage.action", f -> shownPage(f, p -> p.kind == MUSIC));
		routes.put("/soulmusic/searchumusic.action", f -> shownPage(f, p -> p.kind == MUSIC && matches(p, f.get("name"))));
		routes.put("/soulmusic/selectmusic.action", this::songs);
		String[] prefix = { null, "/picword/", "/mininovel/", "/soulmusic/" };
		for (int k = PICWORD; k <= MUSIC; k++) {
			int kind = k;
			routes.put(prefix[kind] + "getcommentpage.action", f -> comments(f, kind));
			routes.put(prefix[kind] + "addcomment.action", f -> addComment(f, kind));
			routes.put(prefix[kind] + "addcollent.action", f -> addFavourite(f, kind));
			routes.put(prefix[kind] + "getcollentpage.action", f -> favourites(f, kind));
			routes.put(prefix[kind] + "deletecollentiduser.action", f -> {
				Post p = store.post(f.get("fatherid"), kind);
				int user = Store.num(f.get("userid"));
				return msg(p != null && store.favourites.removeIf(l -> l.from == user && l.to == p.id) ? "success" : "error");
			});
			if (kind != NOVEL)
				routes.put(prefix[kind] + "deleteiduser.action", f -> {
					Post p = store.post(f.get("id"), kind);
					if (p == null || p.userId != Store.num(f.get("userid")))
						return msg("error");
					store.deletePost(p);
					return msg("success");
				});
		}
		routes.put("/picword/add.action", f -> addPost(f, PICWORD));
		routes.put("/soulmusic/addsoulmusic.action", f -> addPost(f, MUSIC));
		routes.put("/report.action", this::report);
		routes.put("/islowlife/feedback.action", this::feedback);
		routes.put("/cfgfile/imageinfor.xml", f -> "<config message=\"success\" imgnum=\"" + store.images.size() + "\"/>");

		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/api/", this::api);
		server.createContext("/files/", this::file);
		server.start();
	}

	/** Starts a server on the port (0: a free one), loaded with the seed data. */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	/** The base address the app's setting takes; paths are appended to it. */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/api";
	}

	/**
	 * The base address of the stock images, which the app's settings slowlife.images and
	 * slowlife.static take: the app appends <folder>/N.png.
	 */
	public String stockUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/files/stock";
	}

	public void stop() {
		server.stop(0);
	}

	/** Takes the port as args[0], prints the base address and runs until killed. */
	public static void main(String[] args) throws IOException {
		System.out.println(start(Integer.parseInt(args[0])).baseUrl());
	}

	private synchronized void api(HttpExchange ex) throws IOException {
		String host = ex.getRequestHeaders().getFirst("Host");
		files = "http://" + (host != null ? host : "127.0.0.1:" + server.getAddress().getPort()) + "/files/";
		Form form = new Form();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		Route route = routes.get(ex.getRequestURI().getPath().substring("/api".length()));
		String xml = route == null ? msg("error") : route.answer(form);
		send(ex, route == null ? 404 : 200, "text/xml; charset=UTF-8",
				("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + xml).getBytes(UTF_8));
	}

	private void file(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = stored(name);
		// List rows ask for a thumbnail by putting "s" before the extension: it is the image itself.
		if (data == null && name.matches(".+s\\.\\w+"))
			data = stored(name.replaceFirst("s(\\.\\w+)$", "$1"));
		if (data == null)
			send(ex, 404, "text/plain", new byte[0]);
		else
			send(ex, 200, name.endsWith(".wav") ? "audio/wav" : "image/png", data);
	}

	/**
	 * The file at a path under /files/: one of files/, an upload kept by the file storage's
	 * replacement (oss/<bucket>/<object>), or, under stock/, <folder>/N.png: stock image N of the
	 * seed's list, which the app's picture library and music covers ask for. Null when there is none.
	 */
	private byte[] stored(String name) throws IOException {
		if (name.startsWith("oss/") && !name.contains("..")) {
			File stored = LocalStore.objectFile(name.split("/")[1], name.substring(name.indexOf('/', 4) + 1));
			return stored.isFile() ? Files.readAllBytes(stored.toPath()) : null;
		}
		Matcher stock = STOCK.matcher(name);
		if (stock.matches()) {
			int n = Integer.parseInt(stock.group(1));
			return n < store.images.size() ? resource(store.images.get(n)) : null;
		}
		return name.matches("[\\w-]+\\.\\w+") ? resource(name) : null;
	}

	private static final Pattern STOCK = Pattern.compile("stock/\\w+/(\\d{1,9})\\.png");

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = ApiServer.class.getResourceAsStream("files/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
		ex.getResponseBody().write(body);
		ex.close();
	}

	// ---- XML ----

	private static String msg(String message) {
		return a(new StringBuilder("<result"), "message", message).append("/>").toString();
	}

	/** Appends an attribute, escaped so that the parser gives back the same text. */
	private static StringBuilder a(StringBuilder sb, String name, Object value) {
		sb.append(' ').append(name).append("=\"");
		for (char c : String.valueOf(value == null ? "" : value).toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\n': sb.append("&#10;"); break;
			case '\r': sb.append("&#13;"); break;
			case '\t': sb.append("&#9;"); break;
			default: sb.append(c);
			}
		}
		return sb.append('"');
	}

	/** A stored file name becomes an address on the host asked; a full address stays as it is. */
	private String url(String name) {
		// An upload to the file storage is served from this machine's storage folder (stubs/com/aliyun).
		Matcher oss = OSS.matcher(name);
		if (oss.matches())
			return files + "oss/" + oss.group(1) + "/" + oss.group(2);
		return name.isEmpty() || name.startsWith("http://") || name.startsWith("https://") ? name : files + name;
	}

	private static final Pattern OSS = Pattern.compile("http://([\\w-]+)\\.oss-cn-hangzhou\\.aliyuncs\\.com/(.+)");

	/**
	 * One page of the list as the list callbacks read it: the page asked (field page, counted from
	 * first) as index, the number of pages of m (default 10) items as pagesize, one item element
	 * each. A page past the end has no items, or answers "no result" where noResult is set.
	 */
	private <T> String page(Form f, List<T> list, int first, boolean noResult, Item<T> item) {
		int m = Store.num(f.get("m")) > 0 ? Store.num(f.get("m")) : 10;
		int page = f.get("page").isEmpty() ? first : Store.num(f.get("page"));
		if (page < first)
			return msg("error");
		int from = (int) Math.min((long) (page - first) * m, list.size());
		if (from == list.size() && page > first && noResult)
			return msg("no result");
		StringBuilder sb = new StringBuilder("<list");
		a(sb, "message", "success");
		a(sb, "index", page);
		a(sb, "pagesize", (list.size() + m - 1) / m).append('>');
		for (T t : list.subList(from, Math.min(from + m, list.size()))) {
			item.write(sb.append("<item"), t);
			sb.append("/>");
		}
		return sb.append("</list>").toString();
	}

	/**
	 * The attributes the callbacks read off a post. In a user's own lists (news, favourites) Type
	 * is the kind, and Fatherid, Actiontype, Noread (comments not yet read) and Lookstatus are
	 * added; elsewhere Type is the category (USER for what users publish).
	 */
	private void post(StringBuilder sb, Post p, boolean mine) {
		User u = store.user(p.userId);
		a(sb, "Id", p.id);
		a(sb, "Type", mine ? String.valueOf(p.kind) : p.type);
		a(sb, "Name", p.name);
		// A novel's list entry carries its first paragraph; /mininovel/getone gives all of it.
		a(sb, "Content", p.kind == NOVEL ? p.content.split("&br;")[0] : p.content);
		a(sb, "Userid", p.userId);
		a(sb, "Nickname", u.nickname);
		a(sb, "Logoimgsrc", url(u.logo));
		a(sb, "Addtime", p.time);
		a(sb, "Imgsrc", url(p.img));
		a(sb, "Author", p.author);
		a(sb, "CountRecommend", p.comments.size());
		a(sb, "CountCollect", store.favouriteCount(p));
		a(sb, "Audit", p.audit);
		if (p.kind == MUSIC) {
			a(sb, "Musicname", p.musicName);
			a(sb, "Authorname", p.authorName);
			a(sb, "Musicsrc", url(p.music));
		}
		if (mine) {
			int unread = p.comments.size() - p.readCount;
			a(sb, "Fatherid", p.id);
			a(sb, "Actiontype", p.kind);
			a(sb, "Noread", unread);
			a(sb, "Lookstatus", unread > 0 ? "0" : "1");
		}
	}

	private void user(StringBuilder sb, User u) {
		a(sb, "Userid", u.id);
		a(sb, "Nickname", u.nickname);
		a(sb, "Imgsrc", url(u.logo));
	}

	private static boolean matches(Post p, String key) {
		return p.name.contains(key) || p.content.contains(key) || p.musicName.contains(key) || p.authorName.contains(key);
	}

	// ---- paths ----

	/** An unknown username, or a wrong password, answers "not match". */
	private String login(Form f) {
		User u = store.userByName(f.get("username"));
		if (u == null || !u.password.equals(f.get("password")))
			return "<user message=\"not match\"/>";
		StringBuilder sb = new StringBuilder("<user");
		a(sb, "message", "success");
		a(sb, "userid", u.id);
		return a(sb, "nickname", u.nickname).append("/>").toString();
	}

	private String register(Form f) {
		String name = f.get("username");
		if (name.isEmpty() || store.userByName(name) != null)
			return msg("error");
		String nickname = f.get("nickname").isEmpty() ? name : f.get("nickname");
		StringBuilder sb = new StringBuilder("<result message=\"success\"><item");
		user(sb, store.addUser(name, f.get("password"), nickname, f.get("logoimgsrc")));
		return sb.append("/></result>").toString();
	}

	/** The owner has read the post's news: its comments so far no longer count as unread. */
	private String readNews(Form f) {
		Post p = store.post(f.get("fatherid"), 0);
		if (p == null)
			return msg("error");
		p.readCount = p.comments.size();
		return msg("success");
	}

	/**
	 * Posts of the user (guxx, getnuid) or of the users they follow (ganbgzt), of the genre gnt
	 * names: 1 picture-and-text, 2 music, anything else all.
	 */
	private String userNews(Form f, boolean followed) {
		User u = store.user(f.get("userid"));
		if (u == null)
			return msg("error");
		String gnt = f.get("gnt");
		int kind = gnt.equals("1") ? PICWORD : gnt.equals("2") ? MUSIC : 0;
		return page(f, store.posts(p -> (kind == 0 || p.kind == kind)
				&& (followed ? store.follows(u.id, p.userId) : p.userId == u.id)), 0, true, (sb, p) -> post(sb, p, true));
	}

	private String favourites(Form f, int kind) {
		User u = store.user(f.get("userid"));
		return u == null ? msg("error") : page(f, store.favouritePosts(u.id, kind), 0, true, (sb, p) -> post(sb, p, true));
	}

	/** Posts of the public lists and searches; those refused in review are left out. */
	private String shownPage(Form f, Predicate<Post> which) {
		return page(f, store.posts(which.and(p -> !p.audit.equals("bad"))), 0, false, (sb, p) -> post(sb, p, false));
	}

	private String follow(Form f) {
		User from = store.user(f.get("fromuserid")), to = store.user(f.get("touserid"));
		if (from == null || to == null || from == to)
			return msg("error");
		if (store.follows(from.id, to.id))
			return msg("no repeat");
		store.link(store.follows, from.id, to.id, Store.now());
		return msg("success");
	}

	/** "1" when fromuserid follows touserid, else "0". */
	private String checkFollow(Form f) {
		User from = store.user(f.get("fromuserid")), to = store.user(f.get("touserid"));
		return msg(from == null || to == null ? "error" : store.follows(from.id, to.id) ? "1" : "0");
	}

	/** Everyone fromuserid follows, the latest first; Id is the follow's, used to undo it. */
	private String followList(Form f) {
		User u = store.user(f.get("fromuserid"));
		if (u == null)
			return msg("error");
		StringBuilder sb = new StringBuilder("<list message=\"success\">");
		for (Store.Link l : store.follows) {
			if (l.from != u.id)
				continue;
			User to = store.user(l.to);
			a(sb.append("<item"), "Id", l.id);
			a(sb, "Touserid", to.id);
			a(sb, "Nickname", to.nickname);
			a(sb, "Logoimgsrc", url(to.logo));
			a(sb, "Addtime", l.time).append("/>");
		}
		return sb.append("</list>").toString();
	}

	private String novelText(Form f) {
		Post p = store.post(f.get("id"), NOVEL);
		if (p == null)
			return msg("error");
		StringBuilder sb = new StringBuilder("<result message=\"success\"><item");
		a(sb, "Id", p.id);
		a(sb, "Name", p.name);
		return a(sb, "Content", p.content).append("/></result>").toString();
	}

	/** Songs (of the music posts) whose name or singer holds the keyword; pages count from 1. */
	private String songs(Form f) {
		String key = f.get("keyword");
		List<Post> songs = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		for (Post p : store.posts(p -> p.kind == MUSIC && (p.musicName.contains(key) || p.authorName.contains(key))))
			if (seen.add(p.musicName + "\n" + p.authorName))
				songs.add(p);
		return page(f, songs, 1, false, (sb, p) -> {
			a(sb, "Musicname", p.musicName);
			a(sb, "Authorname", p.authorName);
			a(sb, "Musicsrc", url(p.music));
		});
	}

	private String addPost(Form f, int kind) {
		User u = store.user(f.get("userid"));
		if (u == null)
			return msg("error");
		Post p = store.newPost(kind, u.id);
		p.name = f.get("name");
		p.author = f.get("author");
		p.content = f.get("content");
		p.img = f.get("imgsrc");
		p.musicName = f.get("musicname");
		p.authorName = f.get("authorname");
		p.music = f.get("musicsrc");
		store.posts.add(p);
		return msg("success");
	}

	private String comments(Form f, int kind) {
		Post p = store.post(f.get("fatherid"), kind);
		return p == null ? msg("error") : page(f, p.comments, 0, false, (sb, c) -> {
			User u = store.user(c.userId);
			a(sb, "Nickname", u.nickname);
			a(sb, "Logoimgsrc", url(u.logo));
			a(sb, "Addtime", c.time);
			a(sb, "Content", c.content);
		});
	}

	private String addComment(Form f, int kind) {
		Post p = store.post(f.get("fatherid"), kind);
		User u = store.user(f.get("userid"));
		if (p == null || u == null || f.get("content").isEmpty())
			return msg("error");
		store.addComment(p, u.id, f.get("content"), Store.now());
		return msg("success");
	}

	private String addFavourite(Form f, int kind) {
		Post p = store.post(f.get("fatherid"), kind);
		User u = store.user(f.get("userid"));
		if (p == null || u == null)
			return msg("error");
		if (store.findLink(store.favourites, u.id, p.id) != null)
			return msg("repeat collect");
		store.link(store.favourites, u.id, p.id, Store.now());
		return msg("success");
	}

	/** A report on the post inforid of kind infortype, by userid. */
	private String report(Form f) {
		if (store.user(f.get("userid")) == null || store.post(f.get("inforid"), Store.num(f.get("infortype"))) == null)
			return msg("error");
		store.reports.add(f);
		return msg("success");
	}

	/** Feedback needs a text; it may come from no one signed in (userid ""). */
	private String feedback(Form f) {
		String user = f.get("userid");
		if (f.get("content").isEmpty() || (!user.isEmpty() && store.user(user) == null))
			return msg("error");
		store.feedback.add(f);
		return msg("success");
	}
}
