/*
 * Stand-in for the app's servers, which cannot be had here: the business API, the passport
 * service, the update check with its files, the storage upload and the BI log endpoint. It
 * answers by path (the app names many hosts for the same paths), keeps its state in memory and
 * starts from the seed file stubserver/seed.json. It binds 127.0.0.1 on the port it is given
 * (0 for any).
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * handle serves /files/ names from the in-memory file map and passes every other path to route
 * under the server's lock, so the token maps and the seed objects, which bookings change in place,
 * are touched by one request at a time. route picks a handler by path ending; student and course
 * paths need a live token from the ptaxx1v1pc header, else the token header, and a token displaced
 * by a newer login of the same phone answers 1003 rather than 1006. Replies are JSON envelopes
 * with status 1 or 0; an unmatched path gives 404, an exception 500.
 */
public class StandInServer {
    private static final String NOT_OPENED = "您还没有开通思高专属外教服务哦！";
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    private final HttpServer http;
    private final JSONObject seed;
    private final long startMillis = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    /** token -> phone of the live sessions; a phone has one live session. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> refreshTokens = new HashMap<>();
    private final Map<String, String> kickedTokens = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final List<Map<String, String>> receivedLogs = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private StandInServer(int port) throws IOException, JSONException {
        seed = new JSONObject(read(StandInServer.class.getResourceAsStream("seed.json")));
        for (String kind : new String[]{"app", "h5", "rn"}) {
            JSONObject latest = seed.getJSONObject("latest").getJSONObject(kind);
            files.put(latest.getString("file"), latest.has("entries")
                    ? zip(latest.getJSONObject("entries")) : latest.getString("content").getBytes(StandardCharsets.UTF_8));
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
    }

    public static StandInServer start(int port) throws IOException, JSONException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server on " + server.address());
    }

    /** host:port, the value for the app's mock server setting. */
    public String address() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS code last sent to a phone, as the phone would show it. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Each log request received: project, logStore and logGroup. */
    public List<Map<String, String>> receivedLogs() {
        return receivedLogs;
    }

    /** The bytes stored under a file name, uploads included ("uploads/<key>"). */
    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] out;
        String type = "application/json;charset=utf-8";
        int code = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readBytes(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                out = file(path.substring("/files/".length()));
                type = "application/octet-stream";
                if (out == null) {
                    code = 404;
                    out = new byte[0];
                }
            } else {
                Request request = new Request(exchange, body);
                Object reply;
                synchronized (this) {
                    reply = route(path, request);
                }
                if (reply == null) {
                    code = 404;
                    reply = fail("404", "no such path " + path);
                }
                out = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            code = 500;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private Object route(String path, Request r) throws Exception {
        if (path.endsWith("surrogates/validate/code/generate")) {
            return sendCode(r.param("username"));
        } else if (path.endsWith("surrogates/passport/user/login")) {
            return login(r);
        } else if (path.endsWith("surrogates/passport/user/refresh")) {
            return refresh(r.param("refreshToken"));
        } else if (path.endsWith("surrogates/passport/user/logout")) {
            String phone = tokens.get(r.token());
            endSession(phone);
            return phone == null ? passportFail("1006", "登录已失效") : ok(null);
        } else if (path.endsWith("fatestone/version/app/checkVersion.do")) {
            return checkVersion(r);
        } else if (path.endsWith("api/upload/post/signature")) {
            return signature(r);
        } else if (path.endsWith("api/upload/file")) {
            return storeUpload(r);
        } else if (path.endsWith("log/receiveLog")) {
            Map<String, String> log = new HashMap<>();
            for (String key : new String[]{"project", "logStore", "logGroup"}) {
                log.put(key, r.param(key));
            }
            receivedLogs.add(log);
            return ok(null);
        } else if (path.contains("student/") || path.contains("course/")) {
            String token = r.token();
            if (kickedTokens.containsKey(token)) {
                return fail("1003", "您的账号已经在其它设备登录");
            }
            if (!tokens.containsKey(token)) {
                return fail("1006", "登录已失效，请重新登录");
            }
            return business(path, r, tokens.get(token));
        }
        return null;
    }

    // ---------------------------------------------------------------- passport

    private JSONObject sendCode(String phone) throws JSONException {
        if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
            return passportFail("1001", "手机号格式不正确");
        }
        smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
        return ok(null);
    }

    private JSONObject login(Request r) throws JSONException {
        JSONObject user = user(r.param("username"));
        if (user == null) {
            return passportFail("1002", "用户不存在");
        }
        if ("2".equals(r.param("loginType"))) {
            String code = smsCodes.remove(user.getString("phone"));
            if (code == null || !code.equals(r.param("validateCode"))) {
                return passportFail("1004", "验证码错误");
            }
        } else if (!user.getString("password").equals(r.param("password"))) {
            return passportFail("1005", "密码错误");
        }
        String phone = user.getString("phone");
        // A new login elsewhere ends the phone's earlier session: its tokens now answer 1003.
        for (Map.Entry<String, String> e : new ArrayList<>(tokens.entrySet())) {
            if (e.getValue().equals(phone)) {
                kickedTokens.put(e.getKey(), phone);
            }
        }
        endSession(phone);
        JSONObject body = issue(phone);
        body.put("axxProof", body.remove("ptoken"));
        body.put("businessUserId", new JSONArray().put(user.getString("businessUserId")));
        body.put("gsId", "gs-" + user.getString("businessUserId"));
        return ok(body);
    }

    private JSONObject refresh(String refreshToken) throws JSONException {
        String phone = refreshTokens.remove(refreshToken);
        if (phone == null) {
            return passportFail("1006", "刷新凭证无效");
        }
        JSONObject body = issue(phone);
        body.put("message", "刷新成功");
        return ok(body);
    }

    /** A new token and refresh token for the phone's session; older tokens stay valid. */
    private JSONObject issue(String phone) throws JSONException {
        String token = newToken();
        String refreshToken = newToken();
        tokens.put(token, phone);
        refreshTokens.put(refreshToken, phone);
        return new JSONObject().put("ptoken", token).put("refreshToken", refreshToken);
    }

    private void endSession(String phone) {
        tokens.values().removeAll(Collections.singleton(phone));
        refreshTokens.values().removeAll(Collections.singleton(phone));
    }

    private String newToken() {
        return Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
    }

    // ---------------------------------------------------------------- business

    private Object business(String path, Request r, String phone) throws Exception {
        String studentId = r.param("studentId");
        if (path.endsWith("student/list")) {
            JSONObject user = user(r.param("telephone"));
            if (user == null || !phone.equals(user.getString("phone"))) {
                return fail("2001", "手机号与登录账号不符");
            }
            if (!user.getBoolean("service")) {
                return fail("2002", NOT_OPENED);
            }
            JSONArray list = new JSONArray();
            JSONArray ids = user.getJSONArray("students");
            for (int i = 0; i < ids.length(); i++) {
                list.put(find(seed.getJSONArray("students"), "id", ids.getString(i)));
            }
            return ok(new JSONObject().put("list", list));
        } else if (path.endsWith("student/today")) {
            return ok(new JSONObject().put("list", today(studentId)));
        } else if (path.endsWith("student/todo")) {
            return ok(todo(studentId));
        } else if (path.endsWith("student/classes")) {
            JSONArray list = new JSONArray();
            for (JSONObject c : classesOf(studentId)) {
                list.put(classItem(c));
            }
            return ok(new JSONObject().put("list", list));
        } else if (path.endsWith("student/class/record")) {
            JSONObject lesson = lesson(r.param("fbClassId"));
            return lesson == null ? fail("3001", "课次不存在")
                    : ok(lesson.optJSONObject("record") == null ? new JSONObject().put("status", 0).put("content", "") : lesson.getJSONObject("record"));
        } else if (path.endsWith("student/preview")) {
            JSONObject c = find(seed.getJSONArray("classes"), "id", r.param("classId"));
            JSONObject lesson = c == null ? null : find(c.getJSONArray("lessons"), "realLessonNum", r.param("lessonNum"));
            return ok(new JSONObject().put("url", lesson == null ? "" : lesson.optString("courseware")));
        } else if (path.endsWith("student/app/entrance")) {
            JSONObject lesson = lesson(r.param("fbClassId"));
            if (lesson == null || !lesson.has("room")) {
                return fail("3002", "直播间不存在");
            }
            JSONObject room = new JSONObject(lesson.getJSONObject("room").toString());
            JSONObject student = find(seed.getJSONArray("students"), "id", studentId);
            return ok(room.put("nickname", student == null ? "" : student.getString("name")));
        } else if (path.endsWith("course/adjustClass/isAdjustClass")) {
            JSONObject lesson = lesson(r.param("fbClassId"));
            // A booked lesson can be moved until two hours before it starts.
            boolean can = lesson != null && booked(lesson) && !lesson.optBoolean("learned")
                    && classTime(lesson) - System.currentTimeMillis() > 2 * 3600_000L;
            return ok(new JSONObject().put("isAdjustClass", can));
        } else if (path.endsWith("course/appointmentClass/selectLesson")) {
            JSONArray list = new JSONArray();
            JSONObject c = find(seed.getJSONArray("classes"), "id", r.param("axxClassId"));
            for (int i = 0; c != null && i < c.getJSONArray("lessons").length(); i++) {
                JSONObject lesson = c.getJSONArray("lessons").getJSONObject(i);
                if (!lesson.optBoolean("learned")) {
                    list.put(lessonItem(lesson));
                }
            }
            return ok(list);
        } else if (path.endsWith("course/appointmentClass/selectDate")) {
            JSONArray dates = new JSONArray();
            for (int day = 0; day < seed.getInt("bookableDays"); day++) {
                dates.put(dateItem(day));
            }
            return ok(dates);
        } else if (path.endsWith("course/appointmentClass/selectTime")) {
            JSONObject slots = new JSONObject(seed.getJSONObject("timeSlots").toString());
            for (String part : new String[]{"forenoons", "afternoons", "nights"}) {
                JSONArray free = new JSONArray();
                for (int i = 0; i < slots.getJSONArray(part).length(); i++) {
                    String slot = slots.getJSONArray(part).getString(i);
                    if (bookedAt(studentId, r.param("selectDate"), slot) == null) {
                        free.put(slot);
                    }
                }
                slots.put(part, free);
            }
            return ok(slots);
        } else if (path.endsWith("course/appointmentClass")) {
            return submit(r.jsonArray());
        } else if (path.endsWith("course/adjustClass")) {
            return adjust(r);
        }
        return null;
    }

    private JSONObject submit(JSONArray items) throws JSONException {
        List<JSONObject> lessons = new ArrayList<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject lesson = lesson(item.optString("fbClassId"));
            if (lesson == null || item.optString("selectDate").isEmpty() || item.optString("selectTime").isEmpty()) {
                return fail("4001", "请为每次课选择上课时段");
            }
            JSONObject other = bookedAt(item.optString("studentId"), item.getString("selectDate"), item.getString("selectTime"));
            if (other != null && other != lesson) {
                return fail("4002", "该时段已有课程");
            }
            lessons.add(lesson);
        }
        for (int i = 0; i < items.length(); i++) {
            book(lessons.get(i), items.getJSONObject(i).getString("selectDate"), items.getJSONObject(i).getString("selectTime"));
        }
        return ok(null);
    }

    private JSONObject adjust(Request r) throws JSONException {
        JSONObject lesson = lesson(r.param("fbClassId"));
        String date = r.param("selectDate");
        String time = r.param("selectTime");
        if (lesson == null || !booked(lesson)) {
            return fail("4003", "该课次还未预约");
        }
        if (date.equals(wholeDate(lesson)) && time.equals(lesson.getString("bookedTime"))) {
            return fail("4004", "调整预约时段不能不变哦！");
        }
        if (bookedAt(r.param("studentId"), date, time) != null) {
            return fail("4002", "该时段已有课程");
        }
        book(lesson, date, time);
        return ok(null);
    }

    private void book(JSONObject lesson, String wholeDate, String time) throws JSONException {
        lesson.put("bookedDate", wholeDate);
        lesson.put("bookedTime", time);
        lesson.remove("startOffsetMin");
    }

    private JSONArray today(String studentId) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        String today = date(0);
        long now = System.currentTimeMillis();
        for (JSONObject c : classesOf(studentId)) {
            for (int i = 0; i < c.getJSONArray("lessons").length(); i++) {
                JSONObject lesson = c.getJSONArray("lessons").getJSONObject(i);
                if (booked(lesson) && today.equals(wholeDate(lesson))) {
                    long start = classTime(lesson);
                    long end = start + 30 * 60_000L;
                    items.add(new JSONObject().put("classId", c.getString("id")).put("fbClassId", lesson.getString("fbClassId"))
                            .put("classTypeId", c.getString("classTypeId")).put("realNum", lesson.getInt("realLessonNum"))
                            .put("num", lesson.getString("displayLessonNum")).put("name", lesson.getString("lessonName"))
                            .put("className", c.getString("name")).put("teacherName", lesson.optString("teacherName"))
                            .put("appointmentStatus", "已预约").put("showDate", lesson.getString("bookedTime"))
                            .put("classStatus", now >= end ? "已结束" : now >= start - 5 * 60_000L ? "可进入" : "待上课")
                            .put("classTime", start).put("classEndTime", end).put("now", now));
                }
            }
        }
        Collections.sort(items, (a, b) -> Long.compare(a.optLong("classTime"), b.optLong("classTime")));
        return new JSONArray(items);
    }

    private JSONObject todo(String studentId) throws JSONException {
        JSONObject next = null;
        JSONObject nextClass = null;
        for (JSONObject c : classesOf(studentId)) {
            int open = 0;
            for (int i = 0; i < c.getJSONArray("lessons").length(); i++) {
                JSONObject lesson = c.getJSONArray("lessons").getJSONObject(i);
                if (!booked(lesson)) {
                    open++;
                } else if (classTime(lesson) > System.currentTimeMillis() && (next == null || classTime(lesson) < classTime(next))) {
                    next = lesson;
                    nextClass = c;
                }
            }
            if (open > 0) {
                return new JSONObject().put("msg", "您还有" + open + "次课未预约外教哦~").put("type", 1)
                        .put("classId", c.getString("id")).put("classTypeId", c.getString("classTypeId"));
            }
        }
        if (next == null) {
            return new JSONObject().put("msg", "");
        }
        return new JSONObject().put("msg", "记得预习第" + next.getString("displayLessonNum") + "次课的课件哦~").put("type", 2)
                .put("classId", nextClass.getString("id")).put("classTypeId", nextClass.getString("classTypeId"))
                .put("lessonNum", next.getInt("realLessonNum"));
    }

    private JSONObject classItem(JSONObject c) throws JSONException {
        JSONArray lessons = c.getJSONArray("lessons");
        int learned = 0;
        boolean allBooked = true;
        for (int i = 0; i < lessons.length(); i++) {
            learned += lessons.getJSONObject(i).optBoolean("learned") ? 1 : 0;
            allBooked &= booked(lessons.getJSONObject(i));
        }
        return new JSONObject().put("id", c.getString("id")).put("classTypeId", c.getString("classTypeId"))
                .put("status", allBooked ? "已预约" : "未预约").put("statusInt", allBooked ? 2 : 1)
                .put("learnPercent", learned * 100 / lessons.length()).put("name", c.getString("name"))
                .put("showDate", c.getString("showDate")).put("teacherType", c.getString("teacherType"))
                .put("courseType", c.getString("courseType")).put("totalNum", lessons.length()).put("learnNum", learned);
    }

    private JSONObject lessonItem(JSONObject lesson) throws JSONException {
        JSONObject item = new JSONObject().put("lessonName", lesson.getString("lessonName"))
                .put("appointmentStatus", booked(lesson) ? 1 : 2).put("realLessonNum", lesson.getInt("realLessonNum"))
                .put("displayLessonNum", lesson.getString("displayLessonNum")).put("fbClassId", lesson.getString("fbClassId"))
                .put("selectTime", booked(lesson) ? lesson.getString("bookedTime") : "");
        if (booked(lesson)) {
            item.put("selectDate", dateItem(wholeDate(lesson)));
        }
        return item;
    }

    private JSONObject bookedAt(String studentId, String wholeDate, String time) throws JSONException {
        for (JSONObject c : classesOf(studentId)) {
            for (int i = 0; i < c.getJSONArray("lessons").length(); i++) {
                JSONObject lesson = c.getJSONArray("lessons").getJSONObject(i);
                if (booked(lesson) && wholeDate.equals(wholeDate(lesson)) && time.equals(lesson.getString("bookedTime"))) {
                    return lesson;
                }
            }
        }
        return null;
    }

    private boolean booked(JSONObject lesson) {
        return lesson.has("bookedTime");
    }

    private String wholeDate(JSONObject lesson) throws JSONException {
        return lesson.has("bookedDate") ? lesson.getString("bookedDate") : date(lesson.getInt("bookedDay"));
    }

    /** Start of a booked lesson: the seed's offset from the server's start, else its date and slot. */
    private long classTime(JSONObject lesson) throws JSONException {
        if (lesson.has("startOffsetMin")) {
            return startMillis + lesson.getLong("startOffsetMin") * 60_000L;
        }
        try {
            String start = lesson.getString("bookedTime").split("-")[0];
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(wholeDate(lesson) + " " + start).getTime();
        } catch (java.text.ParseException e) {
            throw new JSONException(e.toString());
        }
    }

    private JSONObject dateItem(int day) throws JSONException {
        return dateItem(date(day));
    }

    private JSONObject dateItem(String wholeDate) throws JSONException {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(wholeDate));
        } catch (java.text.ParseException e) {
            throw new JSONException(e.toString());
        }
        return new JSONObject().put("wholeDate", wholeDate)
                .put("partDate", (c.get(Calendar.MONTH) + 1) + "月" + c.get(Calendar.DAY_OF_MONTH) + "日")
                .put("week", WEEK[c.get(Calendar.DAY_OF_WEEK) - 1]).put("isMakeUpLesson", 0);
    }

    /** yyyy-MM-dd of the day that many days after the server's start day. */
    private String date(int day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startMillis);
        c.add(Calendar.DAY_OF_MONTH, day);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    private List<JSONObject> classesOf(String studentId) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        JSONArray classes = seed.getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            if (classes.getJSONObject(i).getString("studentId").equals(studentId)) {
                list.add(classes.getJSONObject(i));
            }
        }
        return list;
    }

    private JSONObject lesson(String fbClassId) throws JSONException {
        JSONArray classes = seed.getJSONArray("classes");
        for (int i = 0; i < classes.length(); i++) {
            JSONObject lesson = find(classes.getJSONObject(i).getJSONArray("lessons"), "fbClassId", fbClassId);
            if (lesson != null) {
                return lesson;
            }
        }
        return null;
    }

    private JSONObject user(String phone) throws JSONException {
        return find(seed.getJSONArray("users"), "phone", phone);
    }

    private static JSONObject find(JSONArray array, String key, String value) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).optString(key).equals(value)) {
                return array.getJSONObject(i);
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- update, upload

    private JSONObject checkVersion(Request r) throws JSONException {
        JSONObject latest = seed.getJSONObject("latest");
        JSONObject body = new JSONObject();
        for (String kind : new String[]{"app", "h5", "rn"}) {
            JSONObject entry = latest.getJSONObject(kind);
            if ("app".equals(kind) && version(entry.getString("version")) <= version(r.param("version"))) {
                continue;
            }
            body.put(kind, new JSONObject().put("url", "http://" + address() + "/files/" + entry.getString("file"))
                    .put("version", entry.getString("version")).put("describe", entry.getString("describe"))
                    .put("isForceUpdate", version(r.param("version")) < version(entry.optString("minVersion")) ? 1 : 0)
                    .put("time", date(0)).put("platformType", 1));
        }
        return ok(body);
    }

    private static long version(String version) {
        long v = 0;
        String[] parts = (version == null ? "" : version).split("\\.");
        for (int i = 0; i < 3; i++) {
            v = v * 1000 + (i < parts.length && parts[i].matches("\\d+") ? Long.parseLong(parts[i]) : 0);
        }
        return v;
    }

    private JSONObject signature(Request r) throws JSONException {
        if (r.header("X-Storage-Authorization").isEmpty()) {
            return fail("5001", "缺少上传凭证");
        }
        JSONArray answer = new JSONArray();
        JSONArray uploads = r.json().getJSONArray("uploadFiles");
        for (int i = 0; i < uploads.length(); i++) {
            String key = r.json().optString("businessKey") + "/" + newToken() + "-" + uploads.getJSONObject(i).getString("fileNameOrSuffix");
            answer.put(new JSONObject().put("uploadInfo", new JSONObject()
                    .put("url", "http://" + address() + "/api/upload/file").put("fileKey", "file")
                    .put("bodyArrs", new JSONArray().put(new JSONObject().put("key", "key").put("value", key)))));
        }
        return ok(answer);
    }

    private JSONObject storeUpload(Request r) throws JSONException {
        byte[] data = r.parts.get("file");
        String key = r.param("key");
        if (data == null || key.isEmpty()) {
            return fail("5002", "没有文件");
        }
        files.put("uploads/" + key, data);
        return ok(new JSONObject().put("key", key).put("url", "http://" + address() + "/files/uploads/" + key));
    }

    // ---------------------------------------------------------------- envelopes and requests

    private static JSONObject ok(Object body) throws JSONException {
        JSONObject reply = new JSONObject().put("status", 1).put("errorCode", "").put("message", "");
        return body == null ? reply : reply.put("body", body);
    }

    private static JSONObject fail(String code, String message) throws JSONException {
        return new JSONObject().put("status", 0).put("errorCode", code).put("message", message);
    }

    private static JSONObject passportFail(String code, String message) throws JSONException {
        return new JSONObject().put("status", 0).put("errorCode", code).put("errorMessage", message);
    }

    private static byte[] zip(JSONObject entries) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (java.util.Iterator<String> it = entries.keys(); it.hasNext(); ) {
                String name = it.next();
                zip.putNextEntry(new ZipEntry(name));
                zip.write(entries.getString(name).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            return new String(readBytes(is), StandardCharsets.UTF_8);
        }
    }

    /** The parameters of a request, from its query, form, JSON object or multipart body. */
    private static final class Request {
        private final HttpExchange exchange;
        private final String text;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, byte[]> parts = new HashMap<>();

        Request(HttpExchange exchange, byte[] body) throws IOException, JSONException {
            this.exchange = exchange;
            this.text = new String(body, StandardCharsets.UTF_8);
            decodeForm(exchange.getRequestURI().getRawQuery());
            String type = header("Content-Type");
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9));
            } else if (text.trim().startsWith("{")) {
                JSONObject json = new JSONObject(text);
                for (java.util.Iterator<String> it = json.keys(); it.hasNext(); ) {
                    String key = it.next();
                    params.put(key, json.getString(key));
                }
            } else if (!text.trim().startsWith("[")) {
                decodeForm(text);
            }
        }

        String param(String key) {
            String value = params.get(key);
            return value == null ? "" : value;
        }

        String header(String name) {
            String value = exchange.getRequestHeaders().getFirst(name);
            return value == null ? "" : value;
        }

        String token() {
            return header("ptaxx1v1pc").isEmpty() ? header("token") : header("ptaxx1v1pc");
        }

        JSONObject json() throws JSONException {
            return new JSONObject(text);
        }

        JSONArray jsonArray() throws JSONException {
            return new JSONArray(text);
        }

        private void decodeForm(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        /** Each part: a field into params, a file's bytes into parts under its field name. */
        private void multipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int headersStart = at + delimiter.length + 2;
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
                int next = indexOf(body, delimiter, headersStart);
                if (headersEnd < 0 || next < 0) {
                    return;
                }
                String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = headers.replaceAll("(?s).*?; name=\"([^\"]*)\".*", "$1");
                if (headers.contains("filename=")) {
                    parts.put(name, content);
                } else {
                    params.put(name, new String(content, StandardCharsets.UTF_8));
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }
}
