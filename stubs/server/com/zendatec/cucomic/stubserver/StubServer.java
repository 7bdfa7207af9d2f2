/*
 * Stand-in for the app's content server (the portal.example, api.example and api.comicservice.example
 * hosts): a small HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that
 * answers every live endpoint by path, on GET and POST, from the catalogue data file and what it was
 * sent (query string, form body and headers merged), and serves the placeholder images, page zips and
 * video files it names. Every URL it hands out is built from its own address.
 * Standalone: java ... com.zendatec.cucomic.stubserver.StubServer [port]. In-process: StubServer.start().
 */
package com.zendatec.cucomic.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {

	public static final String OK = "00000000";
	static final String NOT_FOUND = "10000001";
	static final String OFFLINE = "10000031";

	/** One request received: method, path and its merged parameters. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params;

		Request(String method, String path, Map<String, String> params) {
			this.method = method;
			this.path = path;
			this.params = Collections.unmodifiableMap(params);
		}

		@Override
		public String toString() {
			return method + " " + path + " " + params;
		}
	}

	private final HttpServer http;
	private final ExecutorService executor;
	private final String baseUrl;
	private final Catalogue catalogue;
	private final Accounts accounts;
	private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
	private final AtomicInteger linkIds = new AtomicInteger();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	// works taken offline: their property answers 10000031 while their episode lists still answer
	private final java.util.Set<String> offline = java.util.concurrent.ConcurrentHashMap.newKeySet();
	// the version offered by updateClient.json (null: the client's own, mode 1) and its update_mode
	private volatile String updateVersion;
	private volatile int updateMode = 1;

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
		catalogue = new Catalogue(baseUrl);
		accounts = new Accounts(catalogue);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(executor);
		http.createContext("/", this::handle);
	}

	/** Starts a server on a free loopback port. */
	public static StubServer start() throws IOException {
		return start(0);
	}

	/** Starts a server on 127.0.0.1 at the given port (0 = a free one). */
	public static StubServer start(int port) throws IOException {
		StubServer server = new StubServer(port);
		server.http.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
		System.out.println("stub server: " + server.getBaseUrl());
	}

	/** http://127.0.0.1:PORT, the value for the system property cucomic.server. */
	public String getBaseUrl() {
		return baseUrl;
	}

	public void stop() {
		http.stop(0);
		executor.shutdownNow();
	}

	/** The requests received so far, oldest first. */
	public List<Request> getRequests() {
		synchronized (requests) {
			return new ArrayList<Request>(requests);
		}
	}

	/** The feedback received (feedback.json): linkid, content, contract_code. */
	public List<Map<String, String>> getFeedback() {
		return accounts.feedback();
	}

	/** Makes updateClient.json offer this version with this update_mode (2 optional, 3 forced). */
	public void offerUpdate(String version, int mode) {
		updateVersion = version;
		updateMode = mode;
	}

	/** How long orders recorded from now on stay valid (their failTime); 30 days unless set. */
	public void setOrderValidity(long millis) {
		accounts.orderValidity = millis;
	}

	/** While set, a file answer sends its first fileHoldBytes bytes and then waits for the latch. */
	private volatile java.util.concurrent.CountDownLatch fileHold;
	private volatile int fileHoldBytes;

	/** Makes file answers (zips, videos) stop after their first bytes until releaseFiles(). */
	public void holdFiles(int bytes) {
		fileHoldBytes = bytes;
		fileHold = new java.util.concurrent.CountDownLatch(1);
	}

	/** Lets held file answers go on to their end. */
	public void releaseFiles() {
		java.util.concurrent.CountDownLatch hold = fileHold;
		fileHold = null;
		if (hold != null) {
			hold.countDown();
		}
	}

	/** The last SMS code sent to a phone and not yet used, or null. */
	public String getSmsCode(String phone) {
		return accounts.smsCode(phone);
	}

	/** Takes a work offline, as a work still in a user's lists may be. */
	public void setOffline(String worksid) {
		offline.add(worksid);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> params = params(ex);
			requests.add(new Request(ex.getRequestMethod(), path, params));
			if (!serveFile(ex, path)) {
				JsonObject out = answer(path, params);
				if (out == null) {
					send(ex, 404, "text/plain", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json; charset=utf-8", gson.toJson(out).getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	/** Headers (names in lower case), then the query string, then a form body; later ones win. */
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
			p.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
		}
		form(ex.getRequestURI().getRawQuery(), p);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0 && (type == null || type.contains("x-www-form-urlencoded"))) {
			form(new String(body, StandardCharsets.UTF_8), p);
		}
		return p;
	}

	private static void form(String text, Map<String, String> p) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			p.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	static JsonObject ok() {
		return fail(OK, "success");
	}

	static JsonObject fail(String code, String desc) {
		JsonObject out = new JsonObject();
		out.addProperty("code", code);
		out.addProperty("desc", desc);
		return out;
	}

	/** One page of a list: showNum items from pageNo * showNum (pageNo 0-based; no showNum = all). */
	static JsonArray page(List<JsonObject> all, Map<String, String> p) {
		int showNum = number(p.get("showNum"), all.size());
		int pageNo = number(p.get("pageNo"), 0);
		JsonArray list = new JsonArray();
		for (int i = pageNo * showNum; i >= 0 && i < all.size() && i < (pageNo + 1) * showNum; i++) {
			list.add(all.get(i));
		}
		return list;
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static JsonObject list(List<JsonObject> all, Map<String, String> p) {
		JsonObject out = ok();
		out.addProperty("total", all.size());
		out.add("datalist", page(all, p));
		return out;
	}

	/** The JSON answer of an endpoint, or null for an unknown path. */
	private JsonObject answer(String path, Map<String, String> p) {
		JsonObject out = ok();
		switch (path) {
		case "/openapi/portalServices/v2/initUserData.json":
			out.addProperty("linkId", "link" + System.currentTimeMillis() + "_" + linkIds.incrementAndGet());
			return out;
		case "/openapi/portalServices/v2/logoutUserData.json":
			return out;
		case "/client/updateClient.json": {
			String version = p.get("client_version");
			out.addProperty("client_version", updateVersion != null ? updateVersion : version == null || version.isEmpty()
					? catalogue.root.get("clientVersion").getAsString() : version);
			out.addProperty("update_mode", updateVersion != null ? updateMode : 1);
			out.add("update_desc", catalogue.root.get("updateDesc"));
			out.addProperty("url_apk", baseUrl + "/apk/cucomic.apk");
			out.addProperty("linkid", p.get("linkid"));
			return out;
		}
		case "/V2/userServices/homepage.json": {
			JsonObject start = new JsonObject();
			start.addProperty("type", 1);
			start.addProperty("imgurl", baseUrl + "/img/" + catalogue.root.get("startImage").getAsString());
			JsonArray datalist = new JsonArray();
			datalist.add(start);
			out.add("datalist", datalist);
			return out;
		}
		case "/openapi/portalServices/v2/getHomePage.json":
			return catalogue.homePage(out);
		case "/openapi/portalServices/v2/getlistIds.json":
			out.add("listIds", catalogue.listIds(p.get("listType")));
			return out;
		case "/openapi/portalServices/v2/getCartoonList.json": {
			JsonObject subject = catalogue.subject(p.get("listId"));
			if (subject == null) {
				return fail(NOT_FOUND, "专题不存在");
			}
			out.add("listName", subject.get("posterTitle"));
			out.add("readLeader", subject.get("readLeader"));
			JsonArray tiles = new JsonArray();
			for (JsonElement id : subject.getAsJsonArray("works")) {
				tiles.add(catalogue.tile(catalogue.work(id.getAsString())));
			}
			out.add("cartoonList", tiles);
			return out;
		}
		case "/openapi/portalServices/v2/getClassify.json":
			out.add("classifyList", catalogue.classify(p.get("contentType")));
			return out;
		case "/openapi/portalServices/v2/getFilterInfo.json": {
			JsonObject filters = catalogue.filters(p.get("contentType"));
			filters.addProperty("code", OK);
			filters.addProperty("desc", "success");
			return filters;
		}
		case "/openapi/portalServices/v2/getHotword.json": {
			JsonArray works = new JsonArray();
			for (JsonElement word : catalogue.root.getAsJsonArray("hotWords")) {
				JsonObject w = new JsonObject();
				w.add("name", word);
				works.add(w);
			}
			out.add("works", works);
			return out;
		}
		case "/V2/workResServices/searchWorksRes.json":
			return list(catalogue.searchByName(p.get("name"), p.get("workstype")), p);
		case "/V2/workResServices/searchWorksResByother.json":
			return list(catalogue.searchByOther(p), p);
		case "/V2/workResServices/getworksResProperty.json": {
			JsonObject work = catalogue.work(p.get("worksid"));
			if (work == null || offline.contains(p.get("worksid"))) {
				return fail(OFFLINE, "作品已下线");
			}
			out.addProperty("linkid", p.get("linkid"));
			out.add("data", catalogue.worksInfo(work));
			return out;
		}
		case "/V2/workResServices/searchcontentlist2.json":
		case "/V2/workResServices/searchcartooncontentlist2.json": {
			JsonObject work = catalogue.work(p.get("worksid"));
			if (work == null) {
				return fail(NOT_FOUND, "作品不存在");
			}
			out = list(catalogue.episodes(work), p);
			out.addProperty("linkid", p.get("linkid"));
			return out;
		}
		case "/V2/workResServices/searchcommiccartooonPic2.json":
			return pictures(p);
		case "/V2/userServices/downloadProduct.json":
			return downloads(p);
		case "/V2/userServices/searchUserStore.json":
			return accounts.searchUserStore(p);
		case "/V2/userServices/batchAddUserStore.json":
			return accounts.batchAddUserStore(p);
		case "/V2/userServices/delUserStore.json":
			return accounts.delUserStore(p);
		case "/V2/client/feedback.json":
			return accounts.feedback(p);
		case "/V2/userServices/sendSmsVerifyCode.json":
			return accounts.sendSmsVerifyCode(p);
		case "/V2/userServices/register.json":
			return accounts.register(p);
		case "/V2/userServices/login.json":
			return accounts.login(p);
		case "/V2/userServices/changePassword.json":
			return accounts.changePassword(p);
		case "/V2/userServices/resetPassword.json":
			return accounts.resetPassword(p);
		case "/V2/userServices/resetUserInfo.json":
			return accounts.resetUserInfo(p);
		case "/V2/userServices/getUserInfo.json":
			return accounts.getUserInfo(p);
		case "/V2/userServices/getUserOrders2.json":
			return accounts.getUserOrders(p);
		case "/V2/billServices/auth.json":
			return accounts.auth(p);
		case "/V2/billServices/uplinkConfirm.json":
			return accounts.uplinkConfirm(p);
		default:
			return null;
		}
	}

	/** The pages of a comic episode; page URL = filebasepath/worksid/filepartpath. */
	private JsonObject pictures(Map<String, String> p) {
		Catalogue.Episode ep = catalogue.episode(p.get("contentid"));
		if (ep == null || !ep.isComic()) {
			return fail(NOT_FOUND, "内容不存在");
		}
		JsonArray size = ep.work.getAsJsonArray("pageSize");
		List<JsonObject> pages = new ArrayList<JsonObject>();
		for (int n = 1; n <= ep.pages(); n++) {
			JsonObject page = new JsonObject();
			page.addProperty("filepartpath", ep.contentid() + "/" + Media.pageName(n));
			page.add("width", size.get(0));
			page.add("height", size.get(1));
			pages.add(page);
		}
		JsonObject out = list(pages, p);
		out.addProperty("contentid", ep.contentid());
		out.addProperty("worksid", ep.work.get("id").getAsString());
		out.addProperty("filebasepath", baseUrl + "/pages");
		out.addProperty("filetype", "jpg");
		return out;
	}

	/** For each recordlist entry: a comic episode's page ZIP, or a video episode's video file. */
	private JsonObject downloads(Map<String, String> p) {
		JsonArray datalist = new JsonArray();
		for (JsonElement e : JsonParser.parseString(p.get("recordlist")).getAsJsonArray()) {
			JsonObject record = e.getAsJsonObject();
			Catalogue.Episode ep = record.has("contentId") ? catalogue.episode(record.get("contentId").getAsString()) : null;
			if (ep == null && record.has("productId")) {
				ep = catalogue.episodeByProduct(record.get("productId").getAsString());
			}
			if (ep == null) {
				continue;
			}
			JsonObject info = new JsonObject();
			info.add("productId", ep.data.get("productId"));
			info.addProperty("downloadUrl", ep.isComic() ? catalogue.zipUrl(ep) : catalogue.videoUrl(ep));
			datalist.add(info);
		}
		JsonObject out = ok();
		out.addProperty("linkid", p.get("linkid"));
		out.addProperty("worksId", p.get("worksId"));
		JsonObject work = catalogue.work(String.valueOf(p.get("worksId")));
		out.addProperty("worksname", work == null ? "" : work.get("name").getAsString());
		out.add("datalist", datalist);
		return out;
	}

	/** Serves /img/NAME_WxH.jpg, /pages/WORKSID/CONTENTID/NNN.jpg, /zip/CONTENTID.zip, /video/CONTENTID.wav. */
	private boolean serveFile(HttpExchange ex, String path) throws IOException {
		String[] parts = path.substring(1).split("/");
		byte[] data = null;
		String type = "image/jpeg";
		if (parts.length == 2 && parts[0].equals("img") && parts[1].matches(".+_\\d{1,4}X\\d{1,4}\\.jpg")) {
			String name = parts[1].substring(0, parts[1].lastIndexOf('.'));
			String prefix = name.substring(0, name.lastIndexOf('_'));
			String[] size = name.substring(name.lastIndexOf('_') + 1).split("X");
			data = Media.jpeg(catalogue.color(prefix), Integer.parseInt(size[0]), Integer.parseInt(size[1]));
		} else if (parts.length == 4 && parts[0].equals("pages") && parts[3].matches("\\d+\\.jpg")) {
			Catalogue.Episode ep = catalogue.episode(parts[2]);
			int n = Integer.parseInt(parts[3].substring(0, parts[3].indexOf('.')));
			if (ep != null && ep.isComic() && ep.work.get("id").getAsString().equals(parts[1]) && n >= 1 && n <= ep.pages()) {
				JsonArray size = ep.work.getAsJsonArray("pageSize");
				data = Media.page(catalogue.color(ep.work.get("image").getAsString()), n,
						size.get(0).getAsInt(), size.get(1).getAsInt());
			}
		} else if (parts.length == 2 && parts[0].equals("zip") && parts[1].endsWith(".zip")) {
			Catalogue.Episode ep = catalogue.episode(parts[1].substring(0, parts[1].length() - 4));
			if (ep != null && ep.isComic()) {
				JsonArray size = ep.work.getAsJsonArray("pageSize");
				data = Media.zip(catalogue.color(ep.work.get("image").getAsString()), ep.pages(),
						size.get(0).getAsInt(), size.get(1).getAsInt());
				type = "application/zip";
			}
		} else if (path.equals("/apk/cucomic.apk")) {
			data = Media.apk();
			type = "application/vnd.android.package-archive";
		} else if (parts.length == 2 && parts[0].equals("video") && parts[1].endsWith(".wav")) {
			Catalogue.Episode ep = catalogue.episode(parts[1].substring(0, parts[1].length() - 4));
			if (ep != null && !ep.isComic()) {
				data = Media.wav(ep.data.get("seconds").getAsInt());
				type = "audio/wav";
			}
		} else {
			return false;
		}
		if (data == null) {
			send(ex, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			sendRange(ex, type, data);
		}
		return true;
	}

	/** Sends the whole file, or the part named by a Range header (bytes=a-b, bytes=a-, bytes=-n) as 206. */
	private void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
		String range = ex.getRequestHeaders().getFirst("Range");
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (range == null || !range.startsWith("bytes=")) {
			sendFile(ex, 200, type, data);
			return;
		}
		String[] ends = range.substring(6).split(",")[0].trim().split("-", 2);
		long first;
		long last = data.length - 1;
		if (ends[0].isEmpty()) {
			first = Math.max(0, data.length - Long.parseLong(ends[1].trim()));
		} else {
			first = Long.parseLong(ends[0].trim());
			if (ends.length > 1 && !ends[1].trim().isEmpty()) {
				last = Math.min(last, Long.parseLong(ends[1].trim()));
			}
		}
		if (first > last) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			ex.sendResponseHeaders(416, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + data.length);
		byte[] part = new byte[(int) (last - first + 1)];
		System.arraycopy(data, (int) first, part, 0, part.length);
		sendFile(ex, 206, type, part);
	}

	/** Sends a file's bytes; while holdFiles is in force, the rest after the first bytes waits. */
	private void sendFile(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		java.util.concurrent.CountDownLatch hold = fileHold;
		if (hold == null || body.length <= fileHoldBytes || ex.getRequestMethod().equalsIgnoreCase("HEAD")) {
			send(ex, status, type, body);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body, 0, fileHoldBytes);
		out.flush();
		try {
			hold.await();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			return;
		}
		out.write(body, fileHoldBytes, body.length - fileHoldBytes);
		out.close();
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equalsIgnoreCase("HEAD");
		ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}
}
