/*
 * Stand-in server part: the catalogue of the content server (works, episodes, home modules, subject
 * lists, classify lists, filters, hot words), read from the data file stubserver/catalogue.json and
 * turned into the JSON the client's Gson classes read.
 * A work's entry holds the WorksInfo keys as they are sent, plus "image" (the image name, served as
 * image_1060X540.jpg, image_525X645.jpg, image_525X320.jpg), "color" (its placeholder colour),
 * "pageSize" (comic page width and height) and "episodes".
 */
package com.zendatec.cucomic.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Catalogue {

	static final String DATA = "/stubserver/catalogue.json";

	/** Keys of a work's data entry that are not sent as WorksInfo keys. */
	private static final List<String> INTERNAL = Arrays.asList("image", "color", "pageSize", "episodes");

	/** An episode with the work it belongs to. */
	public static class Episode {
		public final JsonObject work;
		public final JsonObject data;

		Episode(JsonObject work, JsonObject data) {
			this.work = work;
			this.data = data;
		}

		public String contentid() {
			return data.get("contentid").getAsString();
		}

		public int num() {
			return data.get("num").getAsInt();
		}

		public boolean isComic() {
			return work.get("workstype").getAsInt() == 2;
		}

		public int pages() {
			return data.has("pages") ? data.get("pages").getAsInt() : 0;
		}
	}

	final JsonObject root;
	private final String base;
	private final Map<Integer, JsonObject> works = new LinkedHashMap<Integer, JsonObject>();
	private final Map<String, Episode> byContentId = new LinkedHashMap<String, Episode>();
	private final Map<String, Episode> byProductId = new LinkedHashMap<String, Episode>();

	public Catalogue(String base) throws IOException {
		this.base = base;
		InputStream in = Catalogue.class.getResourceAsStream(DATA);
		if (in == null) {
			throw new IOException(DATA + " is not on the class path");
		}
		try {
			root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} finally {
			in.close();
		}
		for (JsonElement e : root.getAsJsonArray("works")) {
			JsonObject work = e.getAsJsonObject();
			works.put(work.get("id").getAsInt(), work);
			for (JsonElement ep : work.getAsJsonArray("episodes")) {
				Episode episode = new Episode(work, ep.getAsJsonObject());
				byContentId.put(episode.contentid(), episode);
				byProductId.put(ep.getAsJsonObject().get("productId").getAsString(), episode);
			}
		}
	}

	public JsonObject work(String id) {
		try {
			return works.get(Integer.parseInt(id.trim()));
		} catch (RuntimeException e) {
			return null;
		}
	}

	public List<JsonObject> works() {
		return new ArrayList<JsonObject>(works.values());
	}

	public Episode episode(String contentid) {
		return contentid == null ? null : byContentId.get(contentid);
	}

	public Episode episodeByProduct(String productId) {
		return productId == null ? null : byProductId.get(productId);
	}

	/** The colour of a placeholder image: the work's colour for its images and pages, else made from the name. */
	public int color(String imageName) {
		for (JsonObject work : works.values()) {
			if (work.get("image").getAsString().equals(imageName)) {
				return Integer.parseInt(work.get("color").getAsString().substring(1), 16);
			}
		}
		return 0x404040 | (imageName.hashCode() & 0xbfbfbf);
	}

	public String imageUrl(String name, String size) {
		return base + "/img/" + name + "_" + size + ".jpg";
	}

	/** A work as WorksInfo. */
	public JsonObject worksInfo(JsonObject work) {
		JsonObject info = new JsonObject();
		for (Map.Entry<String, JsonElement> e : work.entrySet()) {
			if (!INTERNAL.contains(e.getKey())) {
				info.add(e.getKey(), e.getValue().deepCopy());
			}
		}
		String image = work.get("image").getAsString();
		info.addProperty("worksId", work.get("id").getAsString());
		info.addProperty("maxPart", work.getAsJsonArray("episodes").size());
		info.addProperty("workpage_One", imageUrl(image, "525X645"));
		info.addProperty("workpage_Two", imageUrl(image, "525X320"));
		info.addProperty("workpage_Three", imageUrl(image, "1060X540"));
		info.addProperty("workpage_Four", imageUrl(image, "525X645"));
		return info;
	}

	/** An episode as ComicDetailEpisodeInfo or VideoEpisodeInfo. */
	public JsonObject episodeInfo(Episode ep) {
		JsonObject work = ep.work;
		JsonObject info = new JsonObject();
		info.addProperty("contentid", ep.contentid());
		info.addProperty("worksid", work.get("id").getAsInt());
		info.addProperty("worksname", work.get("name").getAsString());
		info.addProperty("productId", ep.data.get("productId").getAsString());
		info.addProperty("productType", work.get("productType").getAsInt());
		info.addProperty("content_Fee", ep.data.get("content_Fee").getAsFloat());
		info.add("cpid", work.get("cpid"));
		info.add("cpname", work.get("cpname"));
		info.add("createTime", work.get("createTime"));
		info.add("modiftTime", work.get("modiftTime"));
		if (ep.isComic()) {
			info.addProperty("contentnum", String.valueOf(ep.num()));
			info.addProperty("num", ep.num());
			info.add("serialise_state", work.get("serial_State"));
			info.addProperty("restype", "jpg");
		} else {
			info.add("name", ep.data.get("name"));
			info.addProperty("sn", ep.num());
			info.addProperty("contentpart", String.valueOf(ep.num()));
			info.add("serialtype", work.get("serial_State"));
			info.addProperty("video_size", Media.wav(ep.data.get("seconds").getAsInt()).length);
			info.addProperty("video_totaltime", ep.data.get("seconds").getAsInt());
			info.addProperty("video_format", "wav");
			info.addProperty("dpi", "320X240");
			info.addProperty("video_file", videoUrl(ep));
		}
		return info;
	}

	public String videoUrl(Episode ep) {
		return base + "/video/" + ep.contentid() + ".wav";
	}

	public String zipUrl(Episode ep) {
		return base + "/zip/" + ep.contentid() + ".zip";
	}

	/** The episodes of a work, as a list of episodeInfo. */
	public List<JsonObject> episodes(JsonObject work) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : work.getAsJsonArray("episodes")) {
			list.add(episodeInfo(new Episode(work, e.getAsJsonObject())));
		}
		return list;
	}

	/** A home or subject tile for a work (HomePageContentInfo / RecommandInfo keys). */
	public JsonObject tile(JsonObject work) {
		int episodes = work.getAsJsonArray("episodes").size();
		boolean comic = work.get("workstype").getAsInt() == 2;
		JsonObject tile = new JsonObject();
		tile.add("id", work.get("id"));
		tile.addProperty("title", "完结".equals(work.get("serial_State").getAsString()) ? "已完结"
				: "更新至" + episodes + (comic ? "话" : "集"));
		tile.addProperty("subtitle", "");
		tile.add("name", work.get("name"));
		tile.addProperty("resolution", "525X320 525X645 1060X540");
		tile.addProperty("path", imageUrl(work.get("image").getAsString(), "1060X540"));
		tile.add("type", work.get("workstype"));
		tile.addProperty("url", work.get("id").getAsString());
		return tile;
	}

	public JsonObject subject(String listId) {
		for (JsonElement e : root.getAsJsonArray("subjects")) {
			if (e.getAsJsonObject().get("listId").getAsString().equals(listId)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	public JsonObject homePage(JsonObject out) {
		JsonObject home = root.getAsJsonObject("home");
		JsonArray modules = new JsonArray();
		for (Map.Entry<String, JsonElement> e : home.entrySet()) {
			if (!e.getValue().isJsonArray()) {
				out.add(e.getKey(), e.getValue());
				continue;
			}
			JsonArray tiles = new JsonArray();
			for (JsonElement id : e.getValue().getAsJsonArray()) {
				if (e.getKey().equals("homeSpecial")) {
					JsonObject subject = subject(id.getAsString());
					JsonObject tile = new JsonObject();
					tile.addProperty("id", subject.get("listId").getAsInt());
					tile.add("name", subject.get("posterTitle"));
					tile.add("title", subject.get("posterTitle"));
					tile.addProperty("resolution", "1060X540");
					tile.addProperty("path", imageUrl(subject.get("image").getAsString(), "1060X540"));
					tile.add("type", subject.get("contentType"));
					tiles.add(tile);
				} else {
					tiles.add(tile(work(id.getAsString())));
				}
			}
			JsonObject module = new JsonObject();
			module.addProperty("module", e.getKey());
			module.add("cartoonList", tiles);
			modules.add(module);
		}
		out.add("homePageList", modules);
		return out;
	}

	public JsonArray listIds(String listType) {
		JsonArray list = new JsonArray();
		for (JsonElement e : root.getAsJsonArray("subjects")) {
			JsonObject s = e.getAsJsonObject();
			if (listType == null || listType.isEmpty() || s.get("listType").getAsString().equals(listType)) {
				JsonObject info = new JsonObject();
				info.add("listId", s.get("listId"));
				info.add("listType", s.get("listType"));
				info.add("contentType", s.get("contentType"));
				info.addProperty("posterPath", imageUrl(s.get("image").getAsString(), "1060X540"));
				info.add("posterTitle", s.get("posterTitle"));
				list.add(info);
			}
		}
		return list;
	}

	/** The classify list of a contentType (1 animation, 2 comic, -1 both). */
	public JsonArray classify(String contentType) {
		JsonArray list = new JsonArray();
		for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("classify").entrySet()) {
			if (!e.getKey().equals(contentType) && !"-1".equals(contentType)) {
				continue;
			}
			for (JsonElement c : e.getValue().getAsJsonArray()) {
				JsonObject info = c.getAsJsonObject().deepCopy();
				info.addProperty("resolution", "525X320 525X645");
				info.addProperty("path", imageUrl("c" + info.get("id").getAsString(), "525X645"));
				list.add(info);
			}
		}
		return list;
	}

	public JsonObject filters(String contentType) {
		JsonObject filters = root.getAsJsonObject("filters");
		return filters.has(contentType) ? filters.getAsJsonObject(contentType).deepCopy()
				: filters.getAsJsonObject("2").deepCopy();
	}

	/** Works whose name holds the given text, of one workstype (-1 = all). */
	public List<JsonObject> searchByName(String name, String workstype) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject work : works.values()) {
			if (ofType(work, workstype) && work.get("name").getAsString().toLowerCase().contains(
					name == null ? "" : name.trim().toLowerCase())) {
				list.add(worksInfo(work));
			}
		}
		return list;
	}

	/** Works matching the channel filters; an empty value matches all; isCharge 0 all, 1 free, 2 paid. */
	public List<JsonObject> searchByOther(Map<String, String> p) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject work : works.values()) {
			float fee = work.get("content_Fee").getAsFloat();
			String charge = p.get("isCharge");
			if (ofType(work, p.get("workstype")) && matches(work, "valid_Area", p) && matches(work, "work_Type", p)
					&& matches(work, "serial_State", p) && matches(work, "play_Date", p)
					&& !("1".equals(charge) && fee > 0) && !("2".equals(charge) && fee == 0)) {
				list.add(worksInfo(work));
			}
		}
		return list;
	}

	private static boolean ofType(JsonObject work, String workstype) {
		return workstype == null || workstype.isEmpty() || workstype.equals("-1")
				|| work.get("workstype").getAsString().equals(workstype);
	}

	private static boolean matches(JsonObject work, String key, Map<String, String> p) {
		String value = p.get(key);
		return value == null || value.isEmpty() || work.get(key).getAsString().startsWith(value);
	}
}
