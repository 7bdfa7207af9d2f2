/*
 * Stand-in server part: what the content server keeps per user, in memory only: accounts and SMS
 * codes (the userServices calls), favourites per phone, orders per phone
 * (billServices/auth.json, uplinkConfirm.json, getUserOrders2.json) and the
 * feedback received.
 */
package com.zendatec.cucomic.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import static com.zendatec.cucomic.stubserver.StubServer.fail;
import static com.zendatec.cucomic.stubserver.StubServer.ok;
import static com.zendatec.cucomic.stubserver.StubServer.page;

public class Accounts {

	static final String NO_USER = "10000024";
	static final String WRONG_PASSWORD = "10000025";
	static final String WRONG_CODE = "10000015";
	static final String USER_EXISTS = "10000026";

	private static class User {
		String userId;
		String phone;
		String pwd;
		String nickName = "";
		String userName = "";
		String signName = "";
		int photoIndex = 0;
		String createTime;
	}

	private static class Order {
		long time;
		JsonObject info;
	}

	private final Catalogue catalogue;
	private final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> smsCodes = new HashMap<String, String>();
	private final Map<String, Map<String, JsonObject>> favourites = new HashMap<String, Map<String, JsonObject>>();
	private final Map<String, List<Order>> orders = new HashMap<String, List<Order>>();
	private final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private final Random random = new Random();
	private int serial = 0;
	/** How long an order stays valid after uplinkConfirm (StubServer.setOrderValidity). */
	long orderValidity = TimeUnit.DAYS.toMillis(30);

	public Accounts(Catalogue catalogue) {
		this.catalogue = catalogue;
	}

	static String time(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
	}

	private static String value(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	public synchronized List<Map<String, String>> feedback() {
		return new ArrayList<Map<String, String>>(feedback);
	}

	public synchronized JsonObject sendSmsVerifyCode(Map<String, String> p) {
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(value(p, "phone"), code);
		System.out.println("stub server: SMS code for " + value(p, "phone") + " is " + code);
		return ok();
	}

	public synchronized JsonObject register(Map<String, String> p) {
		String phone = value(p, "phone");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(value(p, "smsVerifyCode"))) {
			return fail(WRONG_CODE, "验证码错误");
		}
		if (users.containsKey(phone)) {
			return fail(USER_EXISTS, "用户已存在");
		}
		User user = new User();
		user.userId = String.valueOf(10000 + users.size() + 1);
		user.userName = user.userId;
		user.phone = phone;
		user.pwd = value(p, "pwd");
		user.createTime = time(System.currentTimeMillis());
		users.put(phone, user);
		smsCodes.remove(phone);
		return ok();
	}

	public synchronized JsonObject login(Map<String, String> p) {
		User user = users.get(value(p, "phone"));
		if (user == null) {
			return fail(NO_USER, "用户不存在");
		}
		if (!user.pwd.equals(value(p, "pwd"))) {
			return fail(WRONG_PASSWORD, "密码错误");
		}
		return userInfo(user, p);
	}

	public synchronized JsonObject getUserInfo(Map<String, String> p) {
		User user = users.get(value(p, "phone"));
		return user == null ? fail(NO_USER, "用户不存在") : userInfo(user, p);
	}

	private static JsonObject userInfo(User user, Map<String, String> p) {
		JsonObject out = ok();
		out.addProperty("linkId", value(p, "linkid"));
		JsonObject u = new JsonObject();
		u.addProperty("userId", user.userId);
		u.addProperty("phone", user.phone);
		u.addProperty("nickName", user.nickName);
		u.addProperty("userName", user.userName);
		u.addProperty("signName", user.signName);
		u.addProperty("photoIndex", user.photoIndex);
		u.addProperty("sourceType", 1);
		u.addProperty("status", 1);
		u.addProperty("createTime", user.createTime);
		out.add("user", u);
		return out;
	}

	public synchronized JsonObject changePassword(Map<String, String> p) {
		User user = users.get(value(p, "phone"));
		if (user == null) {
			return fail(NO_USER, "用户不存在");
		}
		if (!user.pwd.equals(value(p, "pwd"))) {
			return fail(WRONG_PASSWORD, "原密码错误");
		}
		user.pwd = value(p, "newpwd");
		return ok();
	}

	public synchronized JsonObject resetPassword(Map<String, String> p) {
		String phone = value(p, "phone");
		String code = smsCodes.get(phone);
		if (code == null || !code.equals(value(p, "smsVerifyCode"))) {
			return fail(WRONG_CODE, "验证码错误");
		}
		User user = users.get(phone);
		if (user == null) {
			return fail(NO_USER, "用户不存在");
		}
		user.pwd = value(p, "pwd");
		smsCodes.remove(phone);
		return ok();
	}

	public synchronized JsonObject resetUserInfo(Map<String, String> p) {
		User user = users.get(value(p, "phone"));
		if (user == null) {
			return fail(NO_USER, "用户不存在");
		}
		if (!value(p, "nickName").isEmpty()) {
			user.nickName = value(p, "nickName");
		}
		if (!value(p, "signName").isEmpty()) {
			user.signName = value(p, "signName");
		}
		if (!value(p, "userName").isEmpty()) {
			user.userName = value(p, "userName");
		}
		if (!value(p, "photoIndex").isEmpty()) {
			user.photoIndex = Integer.parseInt(value(p, "photoIndex"));
		}
		return ok();
	}

	private Map<String, JsonObject> favourites(String phone) {
		Map<String, JsonObject> map = favourites.get(phone);
		if (map == null) {
			map = new LinkedHashMap<String, JsonObject>();
			favourites.put(phone, map);
		}
		return map;
	}

	public synchronized JsonObject batchAddUserStore(Map<String, String> p) {
		Map<String, JsonObject> map = favourites(value(p, "phone"));
		for (JsonElement e : JsonParser.parseString(value(p, "recordlist")).getAsJsonArray()) {
			JsonObject record = e.getAsJsonObject();
			map.put(record.get("productId").getAsString(), record);
		}
		return ok();
	}

	public synchronized JsonObject searchUserStore(Map<String, String> p) {
		List<JsonObject> all = new ArrayList<JsonObject>(favourites(value(p, "phone")).values());
		JsonObject out = ok();
		out.addProperty("total", all.size());
		out.add("datalist", page(all, p));
		return out;
	}

	public synchronized JsonObject delUserStore(Map<String, String> p) {
		Map<String, JsonObject> map = favourites(value(p, "phone"));
		for (String id : value(p, "productIds").split(",")) {
			map.remove(id.trim());
		}
		return ok();
	}

	public synchronized JsonObject feedback(Map<String, String> p) {
		Map<String, String> entry = new LinkedHashMap<String, String>();
		entry.put("linkid", value(p, "linkid"));
		entry.put("content", value(p, "content"));
		entry.put("contract_code", value(p, "contract_code"));
		feedback.add(entry);
		return ok();
	}

	public synchronized JsonObject auth(Map<String, String> p) {
		JsonObject out = ok();
		out.addProperty("clientSerialNumber",
				new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++serial));
		return out;
	}

	/** Records the order; it is valid for orderValidity (30 days unless set). */
	public synchronized JsonObject uplinkConfirm(Map<String, String> p) {
		String productId = value(p, "productId");
		Catalogue.Episode ep = catalogue.episodeByProduct(productId);
		Order order = new Order();
		order.time = System.currentTimeMillis();
		JsonObject info = new JsonObject();
		info.addProperty("productId", productId);
		if (ep != null) {
			info.addProperty("productName", ep.work.get("name").getAsString() + "_" + ep.num());
			info.add("productType", ep.work.get("productType"));
			info.addProperty("price", ep.data.get("content_Fee").getAsFloat());
			info.add("worksid", ep.work.get("id"));
		} else {
			info.addProperty("productName", productId);
			info.addProperty("productType", 0);
			info.addProperty("price", value(p, "price").isEmpty() ? 0f : Float.parseFloat(value(p, "price")));
			info.addProperty("worksid", 0);
		}
		info.addProperty("orderTime", time(order.time));
		info.addProperty("failTime", time(order.time + orderValidity));
		info.addProperty("clientSerialNumber", value(p, "clientSerialNumber"));
		order.info = info;
		List<Order> list = orders.get(value(p, "phone"));
		if (list == null) {
			list = new ArrayList<Order>();
			orders.put(value(p, "phone"), list);
		}
		list.add(order);
		return ok();
	}

	/** The phone's orders with orderTime in [startTime, endTime] (epoch ms; empty = open). */
	public synchronized JsonObject getUserOrders(Map<String, String> p) {
		long start = value(p, "startTime").isEmpty() ? Long.MIN_VALUE : Long.parseLong(value(p, "startTime"));
		long end = value(p, "endTime").isEmpty() ? Long.MAX_VALUE : Long.parseLong(value(p, "endTime"));
		List<JsonObject> all = new ArrayList<JsonObject>();
		List<Order> list = orders.get(value(p, "phone"));
		if (list != null) {
			for (Order order : list) {
				if (order.time >= start && order.time <= end) {
					all.add(order.info);
				}
			}
		}
		JsonObject out = ok();
		out.addProperty("total", all.size());
		out.addProperty("nextPage", false);
		out.add("datalist", page(all, p));
		return out;
	}
}
