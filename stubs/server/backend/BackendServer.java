// Stands in for the app's backend server (every CommonRequestUrl address), seeded from data.json beside this file.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the app's requests as MyHttpAPI sends them (json query parameter, postjson form field, multipart
 * upload, plain GETs with ?city=), from the seed data and from what clients sent before; state is in memory.
 */
public class BackendServer {
	static JSONObject data;
	static long started;
	static final List<JSONObject> news = new ArrayList<JSONObject>();
	static final Map<Integer, JSONObject> users = new HashMap<Integer, JSONObject>();
	static final List<JSONObject> comments = new ArrayList<JSONObject>();
	static final Map<Integer, JSONObject> votes = new HashMap<Integer, JSONObject>();
	static final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	static final Set<String> entered = new HashSet<String>(); // lottery and gift entries: kind:newsid:who
	static final Map<String, String> signedIn = new HashMap<String, String>(); // userid -> day
	static final Map<String, Long> lastPoll = new HashMap<String, Long>(); // udid -> time of last notify poll
	static final Map<String, JSONObject> tokens = new HashMap<String, JSONObject>();
	/** What clients sent that only gets stored: feedback, group orders, lottery entries, reports, gift orders. */
	static final Map<String, List<JSONObject>> stored = new HashMap<String, List<JSONObject>>();

	public static void main(String[] args) throws Exception {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8866);
		System.out.println("backend stand-in on http://localhost:" + port);
	}

	/** Starts the server on the loopback port (0 = a free one), loads the seed data, returns the port. */
	public static synchronized int start(int port) throws Exception {
		File f = new File(System.getProperty("backend.data", "stubs/server/backend/data.json"));
		data = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
		started = System.currentTimeMillis();
		for (JSONObject n : objects(data.getJSONArray("news")))
			news.add(n);
		for (JSONObject u : objects(data.getJSONArray("users")))
			users.put(u.getInt("userid"), u);
		for (JSONObject c : objects(data.getJSONArray("comments")))
			comments.add(c);
		for (JSONObject v : objects(data.getJSONArray("votes")))
			votes.put(v.getInt("id"), v);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) {
				serve(ex);
			}
		});
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server.getAddress().getPort();
	}

	static void serve(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			String host = "http://" + ex.getRequestHeaders().getFirst("Host");
			Map<String, String> q = form(ex.getRequestURI().getRawQuery());
			byte[] body = read(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			Object answer = null;
			String type = "text/plain; charset=utf-8";
			synchronized (BackendServer.class) {
				if (path.startsWith("/api/")) {
					JSONObject p = q.containsKey("json") ? new JSONObject(q.get("json")) : new JSONObject();
					if (q.containsKey("city"))
						p.put("city", q.get("city"));
					if (ct != null && ct.startsWith("application/x-www-form-urlencoded")) {
						String post = form(new String(body, StandardCharsets.ISO_8859_1)).get("postjson");
						JSONObject pj = post == null ? new JSONObject() : new JSONObject(post);
						for (Iterator<String> it = pj.keys(); it.hasNext();) {
							String k = it.next();
							if (!p.has(k))
								p.put(k, pj.get(k));
						}
					}
					if (ct != null && ct.startsWith("multipart/form-data"))
						answer = upload(body, ct);
					else
						answer = api(path.substring(5), p);
					type = "application/json; charset=utf-8";
				} else if (path.startsWith("/text/") && data.getJSONObject("texts").has(path.substring(6))) {
					answer = data.getJSONObject("texts").getString(path.substring(6));
				} else if (path.startsWith("/img/") && path.endsWith(".png")) {
					answer = png(path);
					type = "image/png";
				} else if (path.startsWith("/upload/") && uploads.containsKey(path.substring(8))) {
					answer = uploads.get(path.substring(8));
					type = "application/octet-stream";
				} else if (path.equals("/download/client.apk")) {
					answer = apk();
					type = "application/vnd.android.package-archive";
				}
			}
			if (answer == null) {
				send(ex, 404, type, "not found".getBytes(StandardCharsets.UTF_8));
			} else if (answer instanceof byte[]) {
				send(ex, 200, type, (byte[]) answer);
			} else {
				// the share template is read as GBK by the app, everything else as UTF-8
				Charset cs = path.equals("/text/share") ? Charset.forName("GBK") : StandardCharsets.UTF_8;
				if (path.equals("/text/share"))
					type = "text/plain; charset=GBK";
				send(ex, 200, type, answer.toString().replace("{HOST}", host).getBytes(cs));
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "application/json", ("{\"result\":\"3\",\"message\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	static Object api(String name, JSONObject p) throws Exception {
		if (name.equals("GetNewsListService") || name.equals("GetVideoListService"))
			return newsList(p);
		if (name.equals("GetNewsService") || name.equals("GetNotifynewsService"))
			return newsDetail(p);
		if (name.equals("GetNewsclassService"))
			return newsClasses(p.optString("typeid"));
		if (name.equals("GetRelatedNewsService"))
			return related(p.optInt("newsid"));
		if (name.equals("GetCommentService"))
			return commentList(p);
		if (name.equals("AddCommentService"))
			return addComment(p);
		if (name.equals("SupportCommentService"))
			return support(p.optInt("id"));
		if (name.equals("GetMyCommentService"))
			return myComments(p.optInt("userid"));
		if (name.equals("AddVoteService"))
			return vote(p);
		if (name.equals("AddLotteryService"))
			return lottery(p);
		if (name.equals("AddGroupService"))
			return group(p);
		if (name.equals("AddGiftService"))
			return gift(p);
		if (name.equals("AddPointService"))
			return point(p);
		if (name.equals("AddReplyService"))
			return feedback(p);
		if (name.equals("LoginService"))
			return login(p);
		if (name.equals("RegisterService"))
			return register(p);
		if (name.equals("UpdateUserInfoService"))
			return updateUser(p);
		if (name.equals("GetUserPasswordService"))
			return forgotPassword(p);
		if (name.equals("GetBrokenWordService"))
			return ok().put("textar", data.getString("brokenword"));
		if (name.equals("AddUploadnewsService"))
			return addReport(p);
		if (name.equals("GetMyBrokenService"))
			return myReports(p.optString("userid"));
		if (name.equals("AddAndroidtokenSerivce"))
			return addToken(p);
		if (name.equals("GetNotifyService"))
			return notifyPoll(p);
		if (name.equals("GetPushServerinfoService"))
			return copy(data.getJSONObject("pushserver")).put("result", "1");
		if (name.equals("GetOnlineAndVideoClassService"))
			return onlineAndVideoClasses();
		if (name.equals("GetProgramListService"))
			return programList(p.optString("stationid"));
		if (name.equals("GetUpdateInfoService"))
			return updateInfo(p);
		if (name.equals("GetWeatherService") || name.equals("GetTodayWeatherService") || name.equals("GetTodayPMService"))
			return weather(name, p.optString("city"));
		return null;
	}

	// ---- news ----

	/** Filters by newstypeid (negative: the banner, istop items, of that type), newsclassid, keyword, ids; paged. */
	static JSONObject newsList(JSONObject p) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		int type = p.optInt("newstypeid", 0);
		String cls = p.optString("newsclassid", "");
		String keyword = p.optString("keyword", "");
		List<String> ids = new ArrayList<String>();
		for (String id : p.optString("ids", "").split(","))
			if (id.trim().length() > 0)
				ids.add(id.trim());
		for (JSONObject n : news) {
			if (type > 0 && n.optInt("newstypeid") != type)
				continue;
			if (type < 0 && (n.optInt("newstypeid") != -type || n.optInt("istop") != 1))
				continue;
			if (cls.length() > 0 && !cls.equals(n.optString("newsclassid")))
				continue;
			if (keyword.length() > 0 && !(n.optString("newstitle").contains(keyword) || n.optString("summary").contains(keyword)))
				continue;
			if (p.has("ids") && !ids.contains(n.optString("id")))
				continue;
			if (type == 0 && cls.length() == 0 && keyword.length() == 0 && !p.has("ids"))
				continue;
			found.add(n);
		}
		if (found.isEmpty() && keyword.length() > 0)
			return fail("没有此相关新闻");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject n : found)
			out.add(newsOut(n));
		return page(out, p);
	}

	/** Detail by id (the id may come as a link address ending in the id), for news and live news alike. */
	static JSONObject newsDetail(JSONObject p) throws Exception {
		Matcher m = Pattern.compile("(\\d+)\\D*$").matcher(p.optString("id", p.optString("newsid")));
		JSONObject n = m.find() ? findNews(Integer.parseInt(m.group(1))) : null;
		if (n == null)
			return fail("该新闻不存在");
		JSONObject r = newsOut(n).put("result", "1");
		if (n.has("voteid"))
			r.put("vote", voteOut(votes.get(n.getInt("voteid"))).toString());
		return r;
	}

	static JSONObject newsOut(JSONObject n) throws Exception {
		JSONObject o = copy(n);
		int count = 0;
		for (JSONObject c : comments)
			if (c.optInt("newsid") == n.optInt("id"))
				count++;
		o.put("commentnum", count);
		o.remove("voteid");
		return o;
	}

	static JSONObject findNews(int id) {
		for (JSONObject n : news)
			if (n.optInt("id") == id)
				return n;
		return null;
	}

	static JSONObject newsClasses(String typeid) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : objects(data.getJSONArray("classes")))
			if (c.getString("typeid").equals(typeid))
				list.add(c);
		return page(list, new JSONObject());
	}

	/** Other news of the same class, newest first, at most 5. */
	static JSONObject related(int newsid) throws Exception {
		JSONObject n = findNews(newsid);
		if (n == null)
			return fail("该新闻不存在");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject o : news)
			if (o != n && o.optString("newsclassid").length() > 0 && o.optString("newsclassid").equals(n.optString("newsclassid")) && list.size() < 5)
				list.add(newsOut(o));
		return page(list, new JSONObject());
	}

	// ---- comments ----

	/**
	 * Newest first. hasfloor=1: each entry is an array of the comment and the comments it replies to (parentid),
	 * newest first; isrecommend=1: the hot ones, supported at least once, by support count, at most 3.
	 */
	static JSONObject commentList(JSONObject p) throws Exception {
		int newsid = p.optInt("newsid");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments)
			if (c.optInt("newsid") == newsid && (p.optInt("isrecommend") != 1 || c.optInt("support") > 0))
				list.add(c);
		Collections.reverse(list);
		if (p.optInt("isrecommend") == 1) {
			Collections.sort(list, new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return b.optInt("support") - a.optInt("support");
				}
			});
			list = list.subList(0, Math.min(3, list.size()));
		}
		JSONObject r = page(list, p);
		if (p.optInt("hasfloor") == 1) {
			JSONArray floors = new JSONArray();
			JSONArray page = r.getJSONArray("list");
			for (int i = 0; i < page.length(); i++) {
				JSONArray floor = new JSONArray();
				for (JSONObject c = page.getJSONObject(i); c != null; c = findComment(c.optInt("parentid")))
					floor.put(c);
				floors.put(floor);
			}
			r.put("list", floors);
		}
		return r;
	}

	static JSONObject findComment(int id) {
		for (JSONObject c : comments)
			if (c.optInt("id") == id)
				return c;
		return null;
	}

	static JSONObject addComment(JSONObject p) throws Exception {
		if (p.optString("content").trim().length() == 0)
			return fail("评论内容不能为空");
		if (findNews(p.optInt("newsid")) == null)
			return fail("该新闻不存在");
		JSONObject c = new JSONObject();
		c.put("id", comments.isEmpty() ? 1 : comments.get(comments.size() - 1).getInt("id") + 1);
		c.put("newsid", p.optInt("newsid"));
		c.put("newstitle", findNews(p.optInt("newsid")).optString("newstitle"));
		c.put("userid", p.optInt("userid"));
		c.put("name", p.optString("name", "网友").length() > 0 ? p.optString("name", "网友") : "网友");
		c.put("content", p.getString("content"));
		c.put("location", p.optString("location"));
		c.put("support", 0);
		c.put("parentid", p.optInt("parentid"));
		c.put("createtime", now());
		c.put("time", System.currentTimeMillis());
		comments.add(c);
		return ok().put("message", "评论成功");
	}

	static JSONObject support(int id) throws Exception {
		JSONObject c = findComment(id);
		if (c == null)
			return fail("该评论不存在");
		c.put("support", c.optInt("support") + 1);
		return ok().put("message", "顶成功").put("support", c.getInt("support"));
	}

	static JSONObject myComments(int userid) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject c : comments)
			if (userid != 0 && c.optInt("userid") == userid)
				list.add(0, c.has("newstitle") ? c : copy(c).put("newstitle", findNews(c.getInt("newsid")).optString("newstitle")));
		return page(list, new JSONObject());
	}

	// ---- news actions ----

	static JSONObject voteOut(JSONObject v) throws Exception {
		return copy(v);
	}

	static JSONObject vote(JSONObject p) throws Exception {
		JSONObject v = votes.get(p.optInt("voteid"));
		if (v == null)
			return fail("该调查不存在");
		String[] ids = p.optString("optionids").split(",");
		if (v.optInt("ismultiple") == 0 && ids.length > 1)
			return fail("该调查为单选");
		int counted = 0;
		for (String id : ids)
			for (JSONObject o : objects(v.getJSONArray("list")))
				if (o.optString("id").equals(id.trim())) {
					o.put("votenum", o.optInt("votenum") + 1);
					counted++;
				}
		return counted == 0 ? fail("请选择投票选项") : ok().put("message", "投票成功");
	}

	/** Once per phone (device or number) per item. */
	static JSONObject lottery(JSONObject p) throws Exception {
		if (p.optString("phonenum").length() == 0 || p.optString("realname").length() == 0)
			return fail("请填写姓名和电话");
		String imei = p.optString("imei", p.optString("udid"));
		String item = "lottery:" + p.optString("newsid") + ":";
		if (entered.contains(item + imei) || entered.contains(item + p.optString("phonenum")))
			return fail("您已经参加过该活动");
		entered.add(item + imei);
		entered.add(item + p.optString("phonenum"));
		keep("lottery", p);
		return ok().put("message", "报名成功");
	}

	static JSONObject group(JSONObject p) throws Exception {
		if (p.optString("phonenum").length() == 0)
			return fail("请填写联系电话");
		keep("group", p);
		return ok().put("message", "团购提交成功");
	}

	/** Costs the item's giftpoint; once per user per item. */
	static JSONObject gift(JSONObject p) throws Exception {
		JSONObject u = users.get(p.optInt("userid"));
		JSONObject n = findNews(p.optInt("newsid"));
		if (u == null)
			return fail("请先登录");
		if (n == null)
			return fail("该福利不存在");
		String key = "gift:" + n.getInt("id") + ":" + u.getInt("userid");
		if (entered.contains(key))
			return fail("您已经领取过该福利");
		int cost = n.optInt("giftpoint");
		if (u.optInt("point") < cost)
			return fail("实惠豆不足");
		entered.add(key);
		u.put("point", u.optInt("point") - cost);
		keep("gift", p);
		return ok().put("changepoint", cost).put("point", u.getInt("point")).put("message", "领取成功");
	}

	/** {userid,type}: points for that type, "登录" once a day; {userid,point}: that many points. */
	static JSONObject point(JSONObject p) throws Exception {
		JSONObject u = users.get(p.optInt("userid"));
		if (u == null)
			return fail("请先登录");
		int change;
		if (p.has("type")) {
			String type = p.getString("type");
			if (!data.getJSONObject("points").has(type))
				return fail("未知的积分类型");
			if (type.equals("登录")) {
				String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				if (today.equals(signedIn.get(u.getString("userid"))))
					return fail("今天已经签到过了");
				signedIn.put(u.getString("userid"), today);
			}
			change = data.getJSONObject("points").getInt(type);
		} else {
			change = p.optInt("point");
		}
		u.put("point", u.optInt("point") + change);
		return ok().put("changepoint", change).put("point", u.getInt("point"));
	}

	static JSONObject feedback(JSONObject p) throws Exception {
		if (p.optString("content").trim().length() == 0)
			return fail("反馈内容不能为空");
		keep("feedback", p);
		return ok().put("message", "反馈信息已提交");
	}

	// ---- users ----

	static JSONObject findUser(String username) {
		for (JSONObject u : users.values())
			if (u.optString("username").equals(username))
				return u;
		return null;
	}

	static JSONObject login(JSONObject p) throws Exception {
		JSONObject u = findUser(p.optString("username"));
		if (u == null || !u.optString("password").equals(p.optString("password")))
			return fail("用户名或密码错误");
		return copy(u).put("result", "1");
	}

	static JSONObject register(JSONObject p) throws Exception {
		String name = p.optString("username").trim();
		if (name.length() == 0 || p.optString("password").length() == 0)
			return fail("用户名和密码不能为空");
		if (findUser(name) != null)
			return fail("该用户名已被注册");
		JSONObject u = new JSONObject();
		u.put("userid", Collections.max(users.keySet()) + 1);
		u.put("username", name);
		u.put("point", 0);
		u.put("sex", 1);
		for (String k : new String[] { "password", "nickname", "phonenum", "email" })
			u.put(k, p.optString(k));
		users.put(u.getInt("userid"), u);
		return copy(u).put("result", "1");
	}

	static JSONObject updateUser(JSONObject p) throws Exception {
		JSONObject u = users.get(p.optInt("userid"));
		if (u == null)
			return fail("用户不存在");
		JSONObject other = findUser(p.optString("username"));
		if (other != null && other != u)
			return fail("该用户名已被注册");
		for (String k : new String[] { "username", "password", "nickname", "phonenum", "email", "sex" })
			if (p.has(k) && p.optString(k).length() > 0)
				u.put(k, p.get(k));
		return copy(u).put("result", "1").put("message", "修改成功");
	}

	static JSONObject forgotPassword(JSONObject p) throws Exception {
		JSONObject u = findUser(p.optString("username"));
		if (u == null || !u.optString("email").equalsIgnoreCase(p.optString("email")))
			return fail("用户名与邮箱不匹配");
		// No mail goes out here: the address and password are only appended to the "passwordmail"
		// list that stored(kind) hands to tests, even though the answer tells the client the
		// password was sent to the mailbox.
		keep("passwordmail", new JSONObject().put("email", u.getString("email")).put("password", u.getString("password")));
		return ok().put("message", "密码已发送到您的邮箱");
	}

	// ---- reports and uploads ----

	/** Stores the "androidupload" file part and answers its address in path. */
	static JSONObject upload(byte[] body, String ct) throws Exception {
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
		String s = new String(body, StandardCharsets.ISO_8859_1);
		for (int at = s.indexOf(boundary); at >= 0;) {
			int next = s.indexOf(boundary, at + boundary.length());
			int head = s.indexOf("\r\n\r\n", at);
			if (next < 0 || head < 0 || head > next)
				break;
			String headers = s.substring(at, head);
			if (headers.contains("name=\"androidupload\"")) {
				Matcher m = Pattern.compile("filename=\"[^\"]*?(\\.\\w+)?\"").matcher(headers);
				String name = (uploads.size() + 1) + (m.find() && m.group(1) != null ? m.group(1) : "");
				uploads.put(name, s.substring(head + 4, next - 2).getBytes(StandardCharsets.ISO_8859_1));
				return ok().put("path", "{HOST}/upload/" + name);
			}
			at = next;
		}
		return fail("没有上传文件").put("path", "");
	}

	/** A report becomes a news item of its newstypeid (3 = 爆料), listed at once and among the user's reports; the same content twice is refused. */
	static JSONObject addReport(JSONObject p) throws Exception {
		String content = p.optString("uploadcontent").trim();
		if (content.length() == 0)
			return fail("爆料内容不能为空");
		int id = 0;
		for (JSONObject n : news)
			if (content.equals(n.optString("content").trim()))
				return fail("请勿重复提交");
			else
				id = Math.max(id, n.optInt("id"));
		String pics = p.optString("uploadpicurl");
		JSONObject n = new JSONObject();
		n.put("id", id + 1);
		n.put("newstypeid", p.optString("newstypeid", "3"));
		n.put("newsclassid", "");
		n.put("newstitle", content.length() > 20 ? content.substring(0, 20) : content);
		n.put("summary", content);
		n.put("content", content);
		n.put("newspicurl", pics);
		n.put("listpicurl", pics.split("\\{\\$\\}")[0]);
		n.put("newsvideourl", p.optString("uploadvideourl"));
		n.put("uploadplace", p.optString("uploadplace"));
		n.put("phonenum", p.optString("phonenum"));
		n.put("location", p.optString("location"));
		n.put("coordinate", p.optString("coordinate"));
		n.put("userid", p.optString("userid"));
		n.put("createtime", now());
		news.add(0, n);
		return ok().put("message", "爆料提交成功");
	}

	static JSONObject myReports(String userid) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject n : news)
			if (userid.length() > 0 && userid.equals(n.optString("userid")))
				list.put(new JSONObject().put("id", n.get("id")).put("uploadtitle", n.optString("newstitle"))
						.put("uploadcontent", n.optString("content")).put("createtime", n.optString("createtime")));
		return ok().put("list", list).put("allcount", list.length());
	}

	// ---- push ----

	static JSONObject addToken(JSONObject p) throws Exception {
		String token = p.optString("token", p.optString("udid"));
		if (token.length() == 0)
			return fail("缺少设备标识");
		tokens.put(token, p);
		return ok();
	}

	/**
	 * The newest live news pushed since this device's last poll (the first poll sees every push), else the newest
	 * reply to the user's comments since then; uptime is when the push stops being shown.
	 */
	static JSONObject notifyPoll(JSONObject p) throws Exception {
		String udid = p.optString("udid");
		Long last = lastPoll.get(udid);
		long now = System.currentTimeMillis();
		lastPoll.put(udid, now);
		long valid = data.getLong("pushvalidminutes") * 60000L;
		JSONObject best = null;
		long bestTime = 0;
		for (JSONObject n : news) {
			if (n.optInt("newstypeid") != 12)
				continue;
			long t = started - n.optLong("pushminutes") * 60000L;
			if ((last == null || t > last) && t <= now && t > bestTime) {
				best = n;
				bestTime = t;
			}
		}
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		if (best != null)
			return ok().put("newsid", best.getString("id")).put("title", best.optString("newstitle"))
					.put("summary", best.optString("summary")).put("uptime", f.format(new Date(bestTime + valid)));
		int userid = p.optInt("userid");
		for (int i = comments.size() - 1; userid != 0 && i >= 0; i--) {
			JSONObject c = comments.get(i);
			JSONObject parent = findComment(c.optInt("parentid"));
			if (parent != null && parent.optInt("userid") == userid && c.optLong("time") > (last == null ? 0 : last))
				return ok().put("commentid", c.getInt("id")).put("uptime", f.format(new Date(c.getLong("time") + valid)));
		}
		return fail("没有新的推送");
	}

	// ---- TV ----

	static JSONObject onlineAndVideoClasses() throws Exception {
		JSONArray online = new JSONArray();
		for (JSONObject ch : objects(data.getJSONArray("channels"))) {
			JSONArray programs = programList(ch.getString("stationid")).getJSONArray("list");
			int current = currentIndex(programs);
			JSONObject o = copy(ch);
			o.put("currentProgram", current >= 0 ? programs.getJSONObject(current).getString("programname") : "");
			o.put("nextProgram", current + 1 < programs.length() ? programs.getJSONObject(current + 1).getString("programname") : "");
			online.put(o);
		}
		JSONArray classes = new JSONArray();
		for (JSONObject c : objects(data.getJSONArray("classes"))) {
			if (!c.getString("typeid").equals(data.getString("videoclasstype")))
				continue;
			JSONObject o = copy(c).put("newsclasspicurl", "{HOST}/img/vc" + c.getInt("id") + ".png").put("program", "暂无更新");
			for (JSONObject n : news)
				if (n.optString("newsclassid").equals(c.getString("id"))) {
					o.put("program", n.optString("newstitle"));
					break;
				}
			classes.put(o);
		}
		return ok().put("listonline", online).put("list", classes);
	}

	/** Today's programmes of a station ("HH:mm"), and the id of the one playing now by the clock. */
	static JSONObject programList(String stationid) throws Exception {
		JSONArray rows = data.getJSONObject("programs").optJSONArray(stationid);
		if (rows == null)
			return fail("没有节目单");
		JSONArray list = new JSONArray();
		for (int i = 0; i < rows.length(); i++)
			list.put(new JSONObject().put("id", Integer.parseInt(stationid) * 100 + i + 1)
					.put("playtime", rows.getJSONArray(i).getString(0)).put("programname", rows.getJSONArray(i).getString(1)));
		int current = currentIndex(list);
		return ok().put("list", list).put("currentplayingid", current >= 0 ? list.getJSONObject(current).getInt("id") : 0);
	}

	static int currentIndex(JSONArray programs) throws Exception {
		String hhmm = new SimpleDateFormat("HH:mm").format(new Date());
		int current = -1;
		for (int i = 0; i < programs.length(); i++)
			if (programs.getJSONObject(i).getString("playtime").compareTo(hhmm) <= 0)
				current = i;
		return current;
	}

	// ---- update, weather ----

	/** Offers the update when its version is newer than the client's versionCode. */
	static JSONObject updateInfo(JSONObject p) throws Exception {
		JSONObject u = data.getJSONObject("update");
		try {
			if (Integer.parseInt(u.getString("version")) <= Integer.parseInt(p.optString("version")))
				return fail("已是最新版本");
		} catch (NumberFormatException e) {
			// a version that is no number is told the update
		}
		return copy(u).put("result", "1");
	}

	/** City as the screens send it ("西安市", or "西安" for PM); unknown city -> result 2. */
	static JSONObject weather(String service, String city) throws Exception {
		JSONObject all = data.getJSONObject("weather");
		JSONObject w = all.optJSONObject(city);
		if (w == null && city.endsWith("市"))
			w = all.optJSONObject(city.substring(0, city.length() - 1));
		if (w == null)
			return fail("没有" + city + "的天气信息");
		if (service.equals("GetTodayPMService"))
			return ok().put("jsonObject", new JSONObject().put("city", city).put("aqi", w.getString("aqi")));
		JSONObject info = copy(w).put("city", city);
		info.remove("aqi");
		if (service.equals("GetTodayWeatherService")) {
			String[] t = w.getString("temp1").split("~");
			info = new JSONObject().put("city", city).put("temp1", t[0]).put("temp2", t.length > 1 ? t[1] : t[0]).put("weather", w.getString("weather1"));
		}
		return ok().put("weatherinfo", info.toString());
	}

	// ---- files ----

	/** A 16x16 placeholder PNG in one colour derived from its name. */
	static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 16; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** The update download: a placeholder archive naming the offered version. */
	static byte[] apk() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		// The archive holds a single text entry and no AndroidManifest.xml, so an Android device
		// cannot install what this address serves, unlike a real update package.
		zip.putNextEntry(new ZipEntry("placeholder.txt"));
		zip.write(("placeholder for version " + data.getJSONObject("update").getString("version")).getBytes(StandardCharsets.UTF_8));
		zip.close();
		return out.toByteArray();
	}

	// ---- helpers ----

	/** result 1 with the page pageindex (from 1) of pagesize items, or all when no pagesize is sent, and allcount. */
	static JSONObject page(List<JSONObject> items, JSONObject p) throws Exception {
		int size = p.optInt("pagesize", 0), index = Math.max(1, p.optInt("pageindex", 1));
		int from = size > 0 ? Math.min(items.size(), (index - 1) * size) : 0;
		int to = size > 0 ? Math.min(items.size(), from + size) : items.size();
		return ok().put("list", new JSONArray(items.subList(from, to))).put("allcount", items.size());
	}

	static void keep(String kind, JSONObject p) throws Exception {
		if (!stored.containsKey(kind))
			stored.put(kind, new ArrayList<JSONObject>());
		stored.get(kind).add(copy(p).put("createtime", now()));
	}

	/** What clients sent of one kind (feedback, group, lottery, gift, passwordmail) as JSON texts, for tests to read. */
	public static synchronized List<String> stored(String kind) {
		List<String> list = new ArrayList<String>();
		if (stored.containsKey(kind))
			for (JSONObject o : stored.get(kind))
				list.add(o.toString());
		return list;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JSONObject ok() throws Exception {
		return new JSONObject().put("result", "1");
	}

	static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("result", "2").put("message", message);
	}

	static JSONObject copy(JSONObject o) throws Exception {
		return new JSONObject(o.toString());
	}

	static List<JSONObject> objects(JSONArray a) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			list.add(a.getJSONObject(i));
		return list;
	}

	static Map<String, String> form(String s) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		if (s == null)
			return m;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return m;
	}

	static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	static void send(HttpExchange ex, int code, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, bytes.length);
		OutputStream os = ex.getResponseBody();
		os.write(bytes);
		os.close();
	}
}
