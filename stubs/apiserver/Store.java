/*
 * Stand-in for the app's API server (see ApiServer): the in-memory store behind it. It is loaded
 * from seed.xml beside this file and changed by the requests the app posts.
 */
package apiserver;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

final class Store {

	/** Kinds of post: picture-and-text, mini novel, music (the app's "1", "2", "3"). */
	static final int PICWORD = 1, NOVEL = 2, MUSIC = 3;

	static final class User {
		int id;
		String username, password, nickname, logo;
	}

	static final class Post {
		int id, kind, userId;
		/** Comments counted when the owner last read the post's news (/user/udys). */
		int readCount;
		String type, name, author, content, img, musicName, authorName, music, audit, time;
		final List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		int userId;
		String content, time;
	}

	/** A follow (user from → user to) or a favourite (user from → post to). */
	static final class Link {
		int id, from, to;
		String time;
	}

	final List<User> users = new ArrayList<>();
	final List<Post> posts = new ArrayList<>();
	final List<Link> follows = new ArrayList<>();
	final List<Link> favourites = new ArrayList<>();
	/** Names of the stock images offered to publishers. */
	final List<String> images = new ArrayList<>();
	/** The form fields of each report and each feedback received. */
	final List<Map<String, String>> reports = new ArrayList<>();
	final List<Map<String, String>> feedback = new ArrayList<>();
	private int nextId;

	/** Newest first; the time format sorts as text. */
	static final Comparator<Post> NEWEST = Comparator.comparing((Post p) -> p.time)
			.thenComparingInt(p -> p.id).reversed();

	Store(InputStream seed) throws IOException {
		Document doc;
		try {
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(seed);
		} catch (ParserConfigurationException | SAXException e) {
			throw new IOException("seed data", e);
		}
		for (Element e : elements(doc, "image"))
			images.add(e.getAttribute("name"));
		for (Element e : elements(doc, "user")) {
			User u = new User();
			u.id = num(e.getAttribute("id"));
			u.username = e.getAttribute("username");
			u.password = e.getAttribute("password");
			u.nickname = e.getAttribute("nickname");
			u.logo = e.getAttribute("logo");
			users.add(u);
			nextId = Math.max(nextId, u.id);
		}
		for (Element e : elements(doc, "post")) {
			Post p = new Post();
			p.id = num(e.getAttribute("id"));
			p.kind = num(e.getAttribute("kind"));
			p.userId = num(e.getAttribute("user"));
			p.time = e.getAttribute("time");
			p.type = e.hasAttribute("type") ? e.getAttribute("type") : "USER";
			p.audit = e.getAttribute("audit");
			p.name = e.getAttribute("name");
			p.author = e.getAttribute("author");
			p.img = e.getAttribute("img");
			p.musicName = e.getAttribute("musicname");
			p.authorName = e.getAttribute("authorname");
			p.music = e.getAttribute("music");
			p.content = e.getTextContent().trim();
			posts.add(p);
			nextId = Math.max(nextId, p.id);
		}
		for (Element e : elements(doc, "comment"))
			addComment(post(e.getAttribute("post"), 0), num(e.getAttribute("user")), e.getTextContent().trim(),
					e.getAttribute("time"));
		for (Element e : elements(doc, "follow"))
			link(follows, num(e.getAttribute("from")), num(e.getAttribute("to")), e.getAttribute("time"));
		for (Element e : elements(doc, "favourite"))
			link(favourites, num(e.getAttribute("user")), num(e.getAttribute("post")), "");
	}

	private static List<Element> elements(Document doc, String tag) {
		NodeList nodes = doc.getElementsByTagName(tag);
		List<Element> list = new ArrayList<>();
		for (int i = 0; i < nodes.getLength(); i++)
			list.add((Element) nodes.item(i));
		return list;
	}

	/** The number in s, or -1 when s is missing or not a number. */
	static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).format(new Date());
	}

	User user(String id) {
		return user(num(id));
	}

	User user(int id) {
		for (User u : users)
			if (u.id == id)
				return u;
		return null;
	}

	User userByName(String username) {
		for (User u : users)
			if (u.username.equals(username))
				return u;
		return null;
	}

	User addUser(String username, String password, String nickname, String logo) {
		User u = new User();
		u.id = ++nextId;
		u.username = username;
		u.password = password;
		u.nickname = nickname;
		u.logo = logo;
		users.add(u);
		return u;
	}

	/** The post with this id, of this kind (0: any kind), or null. */
	Post post(String id, int kind) {
		return post(num(id), kind);
	}

	Post post(int id, int kind) {
		for (Post p : posts)
			if (p.id == id && (kind == 0 || p.kind == kind))
				return p;
		return null;
	}

	/** A new post by the user, taking the next id and the current time; not yet stored. */
	Post newPost(int kind, int userId) {
		Post p = new Post();
		p.id = ++nextId;
		p.kind = kind;
		p.userId = userId;
		p.type = "USER";
		p.audit = "wait";
		p.time = now();
		return p;
	}

	/** Posts matching the filter, newest first. */
	List<Post> posts(Predicate<Post> filter) {
		List<Post> list = new ArrayList<>();
		for (Post p : posts)
			if (filter.test(p))
				list.add(p);
		list.sort(NEWEST);
		return list;
	}

	void deletePost(Post p) {
		posts.remove(p);
		favourites.removeIf(l -> l.to == p.id);
	}

	void addComment(Post p, int userId, String content, String time) {
		Comment c = new Comment();
		c.userId = userId;
		c.content = content;
		c.time = time;
		p.comments.add(0, c);
	}

	void link(List<Link> links, int from, int to, String time) {
		Link l = new Link();
		l.id = ++nextId;
		l.from = from;
		l.to = to;
		l.time = time;
		links.add(0, l);
	}

	Link findLink(List<Link> links, int from, int to) {
		for (Link l : links)
			if (l.from == from && l.to == to)
				return l;
		return null;
	}

	boolean follows(int from, int to) {
		return findLink(follows, from, to) != null;
	}

	/** The user's favourite posts of this kind (0: any), the latest favourite first. */
	List<Post> favouritePosts(int userId, int kind) {
		List<Post> list = new ArrayList<>();
		for (Link l : favourites) {
			Post p = post(l.to, kind);
			if (l.from == userId && p != null)
				list.add(p);
		}
		return list;
	}

	int favouriteCount(Post p) {
		int n = 0;
		for (Link l : favourites)
			if (l.to == p.id)
				n++;
		return n;
	}
}
