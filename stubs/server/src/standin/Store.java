// Stand-in for the bookstore's server: the catalogue (catalogue.json), the in-memory state
// (users, sessions, shelves, follows, reviews, orders, promo and bundle use) and every API
// method the app posts as api/method/data.
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;

final class Store {
    static final class User {
        int id, bundleType, version = 1;
        String name, password, email = "", first = "", last = "", gender = "null", birthday = "null";
        boolean guest, verifyPending;
        byte[] photo;
        final LinkedHashMap<Integer, String> shelf = new LinkedHashMap<>();
        final Set<String> follows = new LinkedHashSet<>(), promosUsed = new HashSet<>();
        final Map<Integer, Integer> subsLeft = new HashMap<>();
        final Set<Integer> samples = new HashSet<>();   // books on the shelf as samples (their first sample_pages pages)
    }
    static final class Session { String token, deviceId, deviceName, pushToken; User user; long created; }
    static final class Order { String number; User user; JSONArray items; double amount; int method; String status = "unpaid"; }
    /** Thrown when a method needs a valid token and the request has none. */
    static final class TokenError extends RuntimeException { TokenError() { super(null, null, false, false); } }

    final JSONObject cat;
    final String base;
    final int pageSize;
    final Map<Integer, JSONObject> books = new LinkedHashMap<>(), categories = new LinkedHashMap<>(),
            publishers = new LinkedHashMap<>(), subs = new LinkedHashMap<>();
    final Map<String, JSONObject> promos = new HashMap<>(), verifyCodes = new HashMap<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, List<JSONObject>> reviews = new HashMap<>();
    final Map<Integer, Integer> extraSales = new HashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<String> outbox = new ArrayList<>();
    final SecureRandom random = new SecureRandom();
    int nextUserId = 10001, nextOrder = 1;

    Store(JSONObject cat) {
        this.cat = cat;
        base = cat.getString("files_base");
        pageSize = cat.getInt("page_size");
        for (Object o : cat.getJSONArray("books")) books.put(((JSONObject) o).getInt("book_id"), (JSONObject) o);
        for (Object o : cat.getJSONArray("categories")) categories.put(((JSONObject) o).getInt("category_id"), (JSONObject) o);
        for (Object o : cat.getJSONArray("publishers")) publishers.put(((JSONObject) o).getInt("user_id"), (JSONObject) o);
        for (Object o : cat.getJSONArray("subscriptions")) subs.put(((JSONObject) o).getInt("subs_id"), (JSONObject) o);
        for (Object o : cat.getJSONArray("promo_codes")) promos.put(((JSONObject) o).getString("code"), (JSONObject) o);
        for (Object o : cat.getJSONArray("verify_codes")) verifyCodes.put(((JSONObject) o).getString("code"), (JSONObject) o);
        for (Object o : cat.getJSONArray("reviews")) {
            JSONObject r = (JSONObject) o;
            reviews.computeIfAbsent(r.getInt("book_id"), k -> new ArrayList<>()).add(r);
        }
        for (Object o : cat.getJSONArray("users")) {
            JSONObject j = (JSONObject) o;
            User u = new User();
            u.id = j.getInt("user_id"); u.name = j.getString("username"); u.password = j.getString("password");
            u.email = j.getString("email"); u.first = j.getString("firstname"); u.last = j.getString("lastname");
            u.gender = j.getString("gender"); u.birthday = j.getString("birthday"); u.bundleType = j.optInt("bundle_type");
            for (Object b : j.getJSONArray("books")) u.shelf.put((Integer) b, "2024-01-01 00:00:00");
            for (Object f : j.optJSONArray("follows", new JSONArray())) u.follows.add((String) f);
            JSONObject s = j.optJSONObject("subscriptions", new JSONObject());
            for (String k : s.keySet()) u.subsLeft.put(Integer.valueOf(k), s.getInt(k));
            users.put(u.name, u);
        }
    }

    // ---------------------------------------------------------------- replies
    static JSONObject ok(String message) { return reply(true, message); }
    static JSONObject fail(String message) { return reply(false, message); }
    static JSONObject reply(boolean success, String message) {
        return new JSONObject().put("status", new JSONObject().put("success", success).put("message", message));
    }
    static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }
    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) { throw new IllegalStateException(e); }
    }
    String randomHex(int bytes) {
        byte[] b = new byte[bytes]; random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    static String tokenError(String api, String method) {
        switch (api) {
            case "MyBook": return "MYBOOKInvalidToken";
            case "Users": return "USERInvalidToken";
            case "Bundle": return "BUNDLEInvalidToken";
            default: return method.startsWith("request") || method.startsWith("send") ? method + "InvalidToken" : "STORE" + method + "_InvalidToken";
        }
    }

    Session session(JSONObject d) {
        Session s = sessions.get(d.optString("token", ""));
        if (s != null && System.currentTimeMillis() - s.created > cat.getInt("session_days") * 86400000L) {
            sessions.remove(s.token);
            return null;
        }
        return s;
    }
    User need(JSONObject d) {
        Session s = session(d);
        if (s == null) throw new TokenError();
        return s.user;
    }
    User userByToken(String token) {
        Session s = session(new JSONObject().put("token", token));
        return s == null ? null : s.user;
    }

    // ---------------------------------------------------------------- dispatch
    /** Answers one request; the result is the reply body (JSON text, or plain text for the two validity checks). */
    synchronized String call(String api, String method, JSONObject d) {
        try {
            Object r = dispatch(api, method, d);
            return r.toString();
        } catch (TokenError e) {
            return "MyBook/isMyBooksValid".equals(api + "/" + method) ? "mebvalidinvalidtoken" : fail(tokenError(api, method)).toString();
        } catch (RuntimeException e) {
            e.printStackTrace();
            return fail(api.toUpperCase() + method + "_InvalidInput").toString();
        }
    }

    private Object dispatch(String api, String method, JSONObject d) {
        switch (api + "/" + method) {
            case "Users/isServerValid": return "mebok";
            case "Users/userLoginStart": return login(d);
            case "Users/getUserInfo": return userInfo(need(d));
            case "Users/createUser": return createUser(d);
            case "Users/requestNewPassword": return requestNewPassword(d);
            case "Users/userSetPushDeviceToken": return setPushToken(d);
            case "Users/userLogout": return logout(d);
            case "Users/setUserInfoMeb": return setUserInfo(need(d), d);
            case "Users/changePassword": return changePassword(need(d), d);
            case "MyBook/isMyBooksValid": return "mebvalid" + need(d).version;
            case "MyBook/syncMyBooks": return sync(need(d), d);
            case "MyBook/bookDownloadStartMeb": return downloadStart(need(d), d);
            case "MyBook/bookStructDownload": return struct(need(d), d);
            case "MyBook/getBookThumbnailLink": return thumbnailLink(d);
            case "MyBook/getMySubscriptionIssueLeft": return issueLeft(need(d), d);
            case "MyBook/addBookReview": return addReview(need(d), d);
            case "MyBook/deleteFromMyBook": return deleteBooks(need(d), d);
            case "Store/userGetCacheBooks": return cacheBooks(d);
            case "Store/userGetCacheMagazine": return cacheMagazine(d);
            case "Store/getAdBanner": return banners(d);
            case "Store/getBookThumbnailPath": return thumbnailPaths(d);
            case "Store/getSubscriptionDetailsApp": return subscriptionDetails(d);
            case "Store/requestFreeBookViaWeb": return freeBook(need(d), d);
            case "Store/getCategoriesPage": return categoriesPage(d);
            case "Store/downloadPublisherLogoLink": return logoLink(d);
            case "Store/userGetFollowList": return followList(need(d));
            case "Store/userAddFollowList": return changeFollow(need(d), d, true);
            case "Store/userDeleteFollowList": return changeFollow(need(d), d, false);
            case "Store/userGetFollowBooks": return followBooks(need(d), d);
            case "Store/userSearchBooks": return search(d);
            case "Store/getPromoDetail": return promoDetail(d);
            case "Store/requestBuyBookAndSubscriptionViaWeb": return buy(need(d), d);
            case "Store/sendPaySbuyDataToServer": return sendPay(need(d), d);
            case "Store/getBookDetail": return bookDetail(d);
            case "Cache/getMainPublisherCache": return publisherCache(d);
            case "Bundle/userAssignBundleTypebyCode": return assignBundle(need(d), d);
            default: return fail(api.toUpperCase() + method + "_UnknownMethod");
        }
    }

    // ---------------------------------------------------------------- Users
    private JSONObject login(JSONObject d) {
        String name = d.optString("username").trim().toLowerCase(), pw = d.optString("password"), dev = d.optString("device_id");
        if (name.isEmpty() || pw.isEmpty() || dev.isEmpty()) return fail("USERUserLoginStartDataError");
        User u = users.get(name);
        if (u == null) return fail("USERUserLoginIncorrectUsernameOrPassword");
        if (!u.password.equals(pw)) return fail("USERUserLoginStartDataPasswordError");
        sessions.values().removeIf(s -> s.user == u && (s.deviceId.equals(dev)
                || System.currentTimeMillis() - s.created > cat.getInt("session_days") * 86400000L));
        long devices = sessions.values().stream().filter(s -> s.user == u).map(s -> s.deviceId).distinct().count();
        if (devices >= cat.getInt("device_limit")) return fail("USERUserLoginStartErrorDeviceLimit");
        Session s = new Session();
        s.token = randomHex(16); s.user = u; s.deviceId = dev; s.deviceName = d.optString("device_name"); s.created = System.currentTimeMillis();
        sessions.put(s.token, s);
        return ok("USERUserLoginStartSuccess").put("data", new JSONObject().put("token", s.token).put("user_id", String.valueOf(u.id)));
    }

    private JSONObject userInfo(User u) {
        return ok("USERGetUserInfoSuccess").put("data", new JSONObject().put("user_id", String.valueOf(u.id))
                .put("user_type", u.guest ? "guest" : "member").put("username", u.name).put("user_firstname", u.first)
                .put("user_lastname", u.last).put("user_gender", u.gender).put("user_birthday", u.birthday).put("email", u.email));
    }

    private JSONObject createUser(JSONObject d) {
        String name = d.optString("username").trim().toLowerCase(), pw = d.optString("password");
        if (name.isEmpty() || pw.isEmpty()) return fail("USERCreateUserInvalidInput");
        boolean guest = name.startsWith("mebuser-");
        if (guest) {
            // The app derives the guest password from the name: md5("pwd" + name + "android").
            if (name.length() != 32 || !pw.equals(md5("pwd" + name + "android"))) return fail("USERCreateUserInvalidGuestAccount");
        } else {
            if (!name.matches("[a-z0-9._@-]{3,40}")) return fail("USERCreateUserInvalidUsername");
            if (!d.optString("email").matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("USERCreateUserInvalidEmail");
            for (User o : users.values()) if (o.email.equalsIgnoreCase(d.optString("email"))) return fail("USERCreateUserEmailExists");
        }
        if (users.containsKey(name)) return fail("USERCreateUserUsernameExists");
        User u = new User();
        u.id = nextUserId++; u.name = name; u.password = pw; u.guest = guest;
        if (!guest) {
            u.email = d.optString("email"); u.first = d.optString("firstname"); u.last = d.optString("lastname");
            u.gender = d.optString("gender", "0").matches("[012]") ? d.optString("gender", "0") : "0";
            u.birthday = d.optString("birthday", "null").matches("\\d{4}-\\d{2}-\\d{2}") ? d.getString("birthday") : "null";
        }
        for (Object b : cat.getJSONArray("new_user_books")) u.shelf.put((Integer) b, now());
        // stand-in setup only: the samples a test puts on the new account's shelf (books with sample_pages)
        for (Object b : d.optJSONArray("samples", new JSONArray()))
            if (books.containsKey(b) && books.get(b).has("sample_pages")) { u.shelf.put((Integer) b, now()); u.samples.add((Integer) b); }
        users.put(name, u);
        return ok("USERCreateUserSuccess").put("data", new JSONObject().put("user_id", String.valueOf(u.id)));
    }

    private JSONObject requestNewPassword(JSONObject d) {
        String key = d.optString("username").trim();
        User u = users.values().stream().filter(x -> x.name.equalsIgnoreCase(key) || (!x.email.isEmpty() && x.email.equalsIgnoreCase(key)))
                .findFirst().orElse(null);
        if (u == null || key.isEmpty()) return fail("USERRequestNewPasswordNotFoundUser");
        if (u.guest || u.email.isEmpty()) return fail("USERRequestNewPasswordNoEmail");
        u.password = randomHex(4);
        String mail = "To: " + u.email + "\nSubject: Your new password\n\nUser " + u.name + ", your new password is " + u.password + "\n";
        outbox.add(mail);
        System.out.println("[mail] " + mail.replace('\n', ' '));
        return ok("USERRequestNewPasswordSuccess");
    }

    private JSONObject setPushToken(JSONObject d) {
        Session s = session(d);
        if (s == null) throw new TokenError();
        String t = d.optString("push_device_token").trim();
        if (t.isEmpty()) return fail("USERSetPushDeviceTokenInvalidInput");
        s.pushToken = t;
        return ok("USERSetPushDeviceTokenSuccess");
    }

    private JSONObject logout(JSONObject d) {
        if (d.optString("token", "").isEmpty()) throw new TokenError();
        Session s = session(d);
        if (s != null) sessions.remove(s.token);   // a session already over (expired, signed out) signs out too
        return ok("Logout successful");
    }

    private JSONObject setUserInfo(User u, JSONObject d) {
        if (!u.password.equals(d.optString("password"))) return fail("USERSetUserInfoMebIncorrectPassword");
        if (u.guest) return fail("USERSetUserInfoMebGuestAccount");
        String email = d.optString("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("USERSetUserInfoMebInvalidEmail");
        u.email = email; u.first = d.optString("firstname", u.first); u.last = d.optString("lastname", u.last);
        if (d.optString("gender").matches("[012]")) u.gender = d.getString("gender");
        if (d.optString("birthday").matches("\\d{4}-\\d{2}-\\d{2}")) u.birthday = d.getString("birthday");
        return ok("USERSetUserInfoMebSuccess");
    }

    private JSONObject changePassword(User u, JSONObject d) {
        if (!u.password.equals(d.optString("current_password"))) return fail("USERChangePasswordIncorrectCurrentPassword");
        String np = d.optString("new_password");
        if (np.isEmpty() || !np.equals(d.optString("confirm_password"))) return fail("USERChangePasswordPasswordNotMatch");
        u.password = np;
        return ok("USERChangePasswordSuccess");
    }

    // ---------------------------------------------------------------- catalogue helpers
    String pubName(JSONObject b) { return publishers.get(b.getInt("publisher_id")).getString("publisher_name"); }
    String catName(JSONObject b) { return categories.get(b.getInt("category_id")).getString("category_name"); }
    String subsName(JSONObject b) { JSONObject s = subs.get(b.optInt("subs_id")); return s == null ? "" : s.getString("subs_name"); }
    double price(JSONObject b) { return b.getDouble("price"); }
    int sales(JSONObject b) { return b.getInt("sales") + extraSales.getOrDefault(b.getInt("book_id"), 0); }
    String thumbPath(int id) { return base + "/thumb/" + id + "/"; }

    double rating(JSONObject b) {
        List<JSONObject> rs = reviews.getOrDefault(b.getInt("book_id"), List.of());
        double sum = b.getDouble("rating") * b.getInt("rating_count");
        for (JSONObject r : rs) sum += r.getInt("rating");
        return Math.round(sum / (b.getInt("rating_count") + rs.size()) * 10) / 10.0;
    }

    /** Other books of the same author or category, best rated first. */
    List<JSONObject> related(JSONObject b) {
        return books.values().stream().filter(o -> o != b && (o.getString("author").equals(b.getString("author"))
                || o.getInt("category_id") == b.getInt("category_id"))).sorted(byKey("rating", false)).limit(6).collect(Collectors.toList());
    }

    JSONObject summary(JSONObject b) {
        int id = b.getInt("book_id");
        List<Object> hall = b.optJSONArray("hall", new JSONArray()).toList();
        return new JSONObject().put("book_id", id).put("book_name", b.getString("name")).put("book_author", b.getString("author"))
                .put("book_publisher", pubName(b)).put("publisher_id", b.getInt("publisher_id")).put("publisher_name", pubName(b))
                .put("category_id", b.getInt("category_id")).put("category_name", catName(b))
                .put("book_cover_price", b.optDouble("cover_price", price(b))).put("book_baht_price", price(b))
                .put("book_dollar_price", Math.round(price(b) / 35 * 100) / 100.0).put("book_ratings", rating(b))
                .put("book_thumbnail_path", thumbPath(id)).put("article_code", "ART" + id).put("has_struct", b.optInt("has_struct"))
                .put("file_type", b.getString("file_type")).put("subs_id", b.optInt("subs_id")).put("subs_name", subsName(b))
                .put("isbn", b.getString("isbn")).put("page_count", b.getInt("page_count")).put("book_date", b.getString("date"))
                .put("sale_count", sales(b)).put("hall_movie", hall.contains("movie") ? 1 : 0)
                .put("hall_award", hall.contains("award") ? 1 : 0).put("hall_bestseller", hall.contains("bestseller") ? 1 : 0);
    }

    Comparator<JSONObject> byKey(String by, boolean asc) {
        Comparator<JSONObject> c;
        switch (by) {
            case "sale_count": c = Comparator.comparingInt(this::sales); break;
            case "book_baht_price": c = Comparator.comparingDouble(this::price); break;
            case "rating": c = Comparator.comparingDouble(this::rating); break;
            default: c = Comparator.comparing(b -> b.getString("date"));
        }
        c = c.thenComparingInt(b -> b.getInt("book_id"));
        return asc ? c : c.reversed();
    }

    List<JSONObject> select(Predicate<JSONObject> p, String by, boolean asc) {
        return books.values().stream().filter(p).sorted(byKey(by, asc)).collect(Collectors.toList());
    }

    Set<Integer> subtree(int catId) {
        Set<Integer> ids = new HashSet<>(List.of(catId));
        for (boolean grew = true; grew; ) {
            grew = false;
            for (JSONObject c : categories.values())
                if (ids.contains(c.getInt("parent")) && ids.add(c.getInt("category_id"))) grew = true;
        }
        return ids;
    }

    /** data {books, page_count, page_no, count} for one page of a list, or the cache error when the page is empty. */
    JSONObject pageOf(List<JSONObject> list, int pageNo, int size, String emptyMessage) {
        int from = (pageNo - 1) * size;
        if (pageNo < 1 || from >= list.size()) return fail(emptyMessage);
        JSONArray arr = new JSONArray();
        for (JSONObject b : list.subList(from, Math.min(list.size(), from + size))) arr.put(summary(b));
        return ok("STOREUsGetCachDataSuccess").put("data", new JSONObject().put("books", arr).put("count", list.size())
                .put("page_no", pageNo).put("page_count", (list.size() + size - 1) / size));
    }

    static Predicate<JSONObject> byPrice(String condition) {
        if ("free".equals(condition)) return b -> b.getDouble("price") == 0;
        if ("paid".equals(condition)) return b -> b.getDouble("price") > 0;
        return b -> true;
    }

    // ---------------------------------------------------------------- Store lists
    private JSONObject cacheBooks(JSONObject d) {
        String pc = d.optString("pageCache", ""), cond = d.optJSONObject("Option", new JSONObject()).optString("condition", "all");
        String value = d.optJSONObject("Option", new JSONObject()).optString("value", "all");
        int page = d.optInt("page_no", 1);
        List<JSONObject> list;
        switch (pc) {
            case "newentry": list = select(b -> true, "date", false); break;
            case "": list = select(b -> b.optInt("subs_id") == 0, "date", false); break;   // the magazine store front's book grid names no section
            case "recommend": list = select(b -> true, "rating", false); break;
            case "halloffame": list = select(b -> b.has("hall"), "rating", false); break;
            case "bestseller": list = select(byPrice(cond), "sale_count", false); break;
            case "category": case "publisher": {
                int id = value.matches("\\d+") ? Integer.parseInt(value) : -1;
                Predicate<JSONObject> in = pc.equals("category") ? b -> subtree(id).contains(b.getInt("category_id"))
                        : b -> b.getInt("publisher_id") == id;
                list = select(in.and(byPrice(cond)), "new".equals(cond) ? "date" : "sale_count", false);
                break;
            }
            default: return fail("STOREUsGetCachDataErrorCache");
        }
        return pageOf(list, page, pageSize, "STOREUsGetCachDataErrorCache");
    }

    private JSONObject cacheMagazine(JSONObject d) {
        String cond = d.optString("condition", "newentry");
        Predicate<JSONObject> mag = b -> b.optInt("subs_id") > 0;
        List<JSONObject> list = "free".equals(cond) ? select(mag.and(byPrice("free")), "sale_count", false)
                : select(mag, "bestseller".equals(cond) ? "sale_count" : "recommend".equals(cond) ? "rating" : "date", false);
        return pageOf(list, d.optInt("page_no", 1), pageSize, "STOREUsGetCachDataErrorCache");
    }

    private JSONObject banners(JSONObject d) {
        String page = d.optString("app_page", "");
        JSONArray arr = new JSONArray();
        for (Object o : cat.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            if (b.getJSONArray("pages").toList().contains(page))
                arr.put(new JSONObject().put("path", base + "/banner/" + b.getString("file")).put("action", b.getString("action"))
                        .put("desc", b.getString("desc")).put("name", b.getString("name")));
        }
        return ok("STOREgetAdBannerSuccess").put("count", arr.length()).put("object", arr);
    }

    private JSONObject thumbnailPaths(JSONObject d) {
        JSONArray arr = new JSONArray();
        for (Object o : d.optJSONArray("book_id_list", new JSONArray())) {
            int id = Integer.parseInt(String.valueOf(o));
            if (books.containsKey(id)) arr.put(new JSONObject().put("book_id", id).put("book_thumbnail_path", thumbPath(id)));
        }
        return ok("STOREgetBookThumbnailPathSuccess").put("data", new JSONObject().put("books", arr));
    }

    private JSONObject thumbnailLink(JSONObject d) {
        int id = d.optInt("book_id", -1);
        if (!books.containsKey(id)) return fail("MYBOOKNotFoundBook");
        return ok("MYBOOKGetBookThumbnailLinkSuccess").put("link", thumbPath(id) + d.optString("size", "small") + ".gif");
    }

    private JSONObject logoLink(JSONObject d) {
        int id = d.optInt("user_id_publisher", -1);
        if (!publishers.containsKey(id)) return fail("STOREdownloadPublisherLogoLink_NotFoundPublisher");
        return ok("STOREdownloadPublisherLogoLinkSuccess").put("link", base + "/logo/" + id + "/" + d.optString("size", "small") + ".gif");
    }

    private JSONObject categoriesPage(JSONObject d) {
        int parent = d.optInt("category", 0);
        JSONArray arr = new JSONArray();
        for (JSONObject c : categories.values()) {
            if (c.getInt("parent") != parent) continue;
            int id = c.getInt("category_id");
            boolean child = categories.values().stream().anyMatch(x -> x.getInt("parent") == id);
            List<JSONObject> in = select(b -> subtree(id).contains(b.getInt("category_id")), "date", false);
            int bookId = in.isEmpty() ? 0 : in.get(0).getInt("book_id");
            arr.put(new JSONObject().put("category_id", id).put("category_name", c.getString("category_name")).put("child", child ? 1 : 0)
                    .put("book_id", bookId).put("book_thumbnail_path", bookId == 0 ? "" : thumbPath(bookId)));
        }
        return arr.length() == 0 ? fail("STOREUsGetCachDataErrorCache") : ok("STOREgetCategoriesPageSuccess").put("data", arr);
    }

    private JSONObject publisherCache(JSONObject d) {
        String type = d.optString("publisher", "all");
        JSONArray arr = new JSONArray();
        for (JSONObject p : publishers.values())
            if (type.equals("all") || type.equals(p.getString("type")))
                arr.put(new JSONObject().put("user_id", p.getInt("user_id")).put("publisher_name", p.getString("publisher_name"))
                        .put("publisher_type", p.getString("type")));
        return arr.length() == 0 ? fail("STOREUsGetCachDataErrorCache") : ok("CACHEgetMainPublisherCacheSuccess").put("cache", arr);
    }

    private JSONObject subscriptionDetails(JSONObject d) {
        JSONObject s = subs.get(d.optInt("subs_id", -1));
        if (s == null) return fail("STOREgetSubscriptionDetailsApp_NotFoundSubscription");
        return ok("STOREgetSubscriptionDetailsAppSuccess").put("subscription", new JSONObject(s.toString()));
    }

    private JSONObject bookDetail(JSONObject d) {
        JSONObject b = books.get(d.optInt("book_id", -1));
        if (b == null) return fail("STOREgetBookDetail_NotFoundBook");
        User u = session(d) == null ? null : session(d).user;
        List<JSONObject> rs = new ArrayList<>(reviews.getOrDefault(b.getInt("book_id"), List.of()));
        rs.sort(Comparator.comparing((JSONObject r) -> r.getString("date")).reversed());
        int page = Math.max(1, d.optInt("page_no", 1)), from = Math.min(rs.size(), (page - 1) * 10);
        JSONArray rel = new JSONArray();
        for (JSONObject r : related(b)) rel.put(summary(r));
        JSONObject data = summary(b).put("book_description", b.getString("description")).put("pack_size", b.getInt("pack_size"))
                .put("is_owned", u != null && u.shelf.containsKey(b.getInt("book_id")) ? 1 : 0)
                .put("reviews", new JSONArray(rs.subList(from, Math.min(rs.size(), from + 10)))).put("review_count", rs.size()).put("related", rel);
        return ok("STOREgetBookDetailSuccess").put("data", data);
    }

    private JSONObject search(JSONObject d) {
        JSONObject f = d.optJSONObject("filter", new JSONObject()), sort = d.optJSONObject("sort", new JSONObject());
        String type = f.optString("type", "title").toLowerCase(), value = f.optString("value", "").trim().toLowerCase();
        String digits = value.replaceAll("[^0-9]", "");
        int per, page;
        try {
            per = Integer.parseInt(d.optString("result_per_page", "20"));
            page = Integer.parseInt(d.optString("page_no", "1"));
        } catch (NumberFormatException e) { return fail("STOREUsSearchBkErrorData"); }
        if (value.isEmpty() || per < 1 || page < 1 || ("isbn".equals(type) && digits.isEmpty())) return fail("STOREUsSearchBkErrorData");
        Predicate<JSONObject> match;
        switch (type) {
            case "title": match = b -> b.getString("name").toLowerCase().contains(value); break;
            case "author": match = b -> b.getString("author").toLowerCase().contains(value); break;
            case "publisher": match = b -> pubName(b).toLowerCase().contains(value); break;
            case "isbn": match = b -> b.getString("isbn").contains(digits); break;
            default: match = b -> (b.getString("name") + " " + b.getString("author") + " " + pubName(b) + " " + catName(b) + " "
                    + b.getString("description") + " " + b.getJSONArray("words").join(" ")).toLowerCase().contains(value);
        }
        String price = d.optString("price", "all").toLowerCase();
        match = match.and(byPrice(price.contains("free") ? "free" : price.contains("paid") ? "paid" : "all"));
        JSONObject pub = publishers.get(d.optInt("user_id_publisher", -1));
        if (pub != null) match = match.and(b -> b.getInt("publisher_id") == pub.getInt("user_id"));
        String st = sort.optString("type", "desc").toLowerCase();
        List<JSONObject> list = select(match, sort.optString("by", "date"), st.startsWith("asc"));
        if (list.isEmpty()) return fail("STOREUsSearchBkNotFoundBook");
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * per; i < Math.min(list.size(), page * per); i++) arr.put(summary(list.get(i)));
        return ok("STOREUsSearchBkSuccess").put("data", new JSONObject().put("books", arr).put("count", list.size()).put("page_no", page));
    }

    // ---------------------------------------------------------------- follows
    private String followKey(JSONObject d) {
        String type = d.optString("type"), id = d.optString("id").trim();
        if (type.equals("author")) return books.values().stream().map(b -> b.getString("author"))
                .filter(a -> a.equalsIgnoreCase(id)).findFirst().map(a -> "author:" + a).orElse(null);
        Map<Integer, JSONObject> m = type.equals("category") ? categories : type.equals("publisher") ? publishers : null;
        if (m == null) return null;
        String nameKey = type.equals("category") ? "category_name" : "publisher_name";
        for (Map.Entry<Integer, JSONObject> e : m.entrySet())   // the id, or the name the detail screen shows
            if (String.valueOf(e.getKey()).equals(id) || e.getValue().getString(nameKey).equalsIgnoreCase(id)) return type + ":" + e.getKey();
        return null;
    }

    private JSONObject changeFollow(User u, JSONObject d, boolean add) {
        String op = add ? "Store_userAddFollowList_" : "Store_userDeleteFollowList_", key = followKey(d);
        if (key == null) return fail(op + "InvalidInput");
        if (add && !u.follows.add(key)) return fail("Store_userAddFollowList_AlreadyFollowList");
        if (!add && !u.follows.remove(key)) return fail("Store_userDeleteFollowList_NotFoundFollowList");
        return ok(op + "Success");
    }

    private JSONObject followList(User u) {
        if (u.follows.isEmpty()) return fail("Store_userGetFollowList_NotFoundFollowList");
        JSONArray cats = new JSONArray(), pubs = new JSONArray(), authors = new JSONArray();
        for (String f : u.follows) {
            String v = f.substring(f.indexOf(':') + 1);
            if (f.startsWith("category:")) cats.put(new JSONObject().put("category_id", Integer.parseInt(v))
                    .put("category_name", categories.get(Integer.parseInt(v)).getString("category_name")));
            else if (f.startsWith("publisher:")) pubs.put(new JSONObject().put("publisher_id", Integer.parseInt(v))
                    .put("publisher_name", publishers.get(Integer.parseInt(v)).getString("publisher_name")));
            else authors.put(new JSONObject().put("author_name", v));
        }
        return ok("Store_userGetFollowList_Success").put("data", new JSONObject().put("category_list", cats)
                .put("publisher_list", pubs).put("author_list", authors));
    }

    private JSONObject followBooks(User u, JSONObject d) {
        if (u.follows.isEmpty()) return fail("Store_userGetFollowBooks_NotFoundFollowList");
        List<JSONObject> list = select(b -> u.follows.stream().anyMatch(f ->
                f.equals("author:" + b.getString("author")) || f.equals("publisher:" + b.getInt("publisher_id"))
                        || (f.startsWith("category:") && subtree(Integer.parseInt(f.substring(9))).contains(b.getInt("category_id")))), "date", false);
        if (list.isEmpty()) return fail("Store_userGetFollowBooks_NotFoundFollowList");
        int from = Math.max(0, d.optInt("item_no", 0));
        JSONArray arr = new JSONArray();
        for (int i = from; i < Math.min(list.size(), from + 30); i++) arr.put(summary(list.get(i)));
        return ok("Store_userGetFollowBooks_Success").put("data", new JSONObject().put("books", arr).put("count", list.size()));
    }

    // ---------------------------------------------------------------- shelf
    void putOnShelf(User u, int bookId) {
        u.shelf.put(bookId, now());
        u.version++;
        extraSales.merge(bookId, 1, Integer::sum);
    }

    private JSONObject sync(User u, JSONObject d) {
        JSONObject data = new JSONObject().put("version", String.valueOf(u.version)).put("bundle_type", u.bundleType);
        if (d.optInt("version", -1) == u.version) return ok("MYBOOKSyncMyBooksUpToDate").put("update", 0).put("data", data.put("count", 0).put("books", new JSONArray()));
        JSONArray arr = new JSONArray();
        for (Map.Entry<Integer, String> e : u.shelf.entrySet()) {
            JSONObject b = books.get(e.getKey());
            List<JSONObject> rel = related(b);
            boolean sample = u.samples.contains(e.getKey());
            arr.put(summary(b).put("is_sample", sample ? 1 : 0).put("book_edition", b.optInt("edition", 1)).put("buy_date", e.getValue())
                    .put("book_file_count", b.getInt("page_count")).put("book_file_size", b.getInt("page_count") * 2048)
                    .put("sample_file_count", pages(u, b)).put("sample_file_size", pages(u, b) * 2048)
                    .put("pack_size", b.getInt("pack_size")).put("book_id_offset", 0).put("invert_read_direction", b.optInt("invert_read_direction"))
                    .put("book_related", rel.stream().map(r -> String.valueOf(r.getInt("book_id"))).collect(Collectors.joining(",")))
                    .put("book_related_score", rel.stream().map(r -> String.valueOf(90 - 10 * rel.indexOf(r))).collect(Collectors.joining(","))));
        }
        return ok("MYBOOKSyncMyBooksSuccess").put("update", 1).put("data", data.put("count", arr.length()).put("books", arr));
    }

    /** The pages a user has of a book on the shelf: all, or the sample's. */
    static int pages(User u, JSONObject b) {
        return u.samples.contains(b.getInt("book_id")) ? b.getInt("sample_pages") : b.getInt("page_count");
    }

    JSONObject owned(User u, JSONObject d) {
        int id = d.optInt("book_id", -1);
        return u.shelf.containsKey(id) ? books.get(id) : null;
    }

    private JSONObject downloadStart(User u, JSONObject d) {
        JSONObject b = owned(u, d);
        if (b == null) return fail("MYBOOKNotFoundBook");
        String token = d.getString("token");
        return ok("MYBOOKBookDownloadStartSuccess").put("page_count", pages(u, b)).put("opt_key", b.getString("opt_key"))
                .put("book_path", base + "/book/" + token + "/" + b.getInt("book_id") + "/").put("pack_size", b.getInt("pack_size"))
                .put("file_type", b.getString("file_type"));
    }

    private JSONObject struct(User u, JSONObject d) {
        JSONObject b = owned(u, d);
        if (b == null) return fail("MYBOOKNotFoundBook");
        // one struct page per page with media, in page order; each object as the catalogue gives it (rect, uri)
        TreeMap<Integer, JSONObject> pages = new TreeMap<>();
        for (Object o : b.optJSONArray("media", new JSONArray())) {
            JSONObject m = (JSONObject) o;
            String kind = m.getJSONObject("uri").getString("type");
            JSONObject p = pages.computeIfAbsent(m.getInt("page"), n -> new JSONObject().put("page_no", n).put("page_width", 600).put("page_height", 800).put("page_obj", new JSONArray()));
            p.put(kind + "_count", p.optInt(kind + "_count") + 1);
            p.getJSONArray("page_obj").put(new JSONObject().put("rect", m.getJSONObject("rect")).put("uri", m.getJSONObject("uri")));
        }
        return ok("MYBOOKBookStructDownloadSuccess").put("media_path", base + "/media/" + b.getInt("book_id") + "/").put("media_struct", new JSONArray(pages.values()));
    }

    private JSONObject deleteBooks(User u, JSONObject d) {
        int removed = 0;
        for (Object o : d.optJSONArray("book_id_list", new JSONArray()))
            if (u.shelf.remove(Integer.parseInt(String.valueOf(o))) != null) removed++;
        if (removed == 0) return fail("MYBOOKNotFoundBook");
        u.version++;
        return ok("MYBOOKDeleteFromMyBookSuccess");
    }

    private JSONObject issueLeft(User u, JSONObject d) {
        int id = d.optInt("subs_id", -1);
        if (!subs.containsKey(id)) return fail("MyBooksGetMySubscriptionIssueLeftNotFoundSubscription");
        return ok("MyBooksGetMySubscriptionIssueLeftSuccess").put("data", new JSONObject().put("subs_id", id).put("issue_left", u.subsLeft.getOrDefault(id, 0)));
    }

    private JSONObject addReview(User u, JSONObject d) {
        JSONObject b = books.get(d.optInt("book_id", -1));
        if (b == null) return fail("MYBOOKNotFoundBook");
        int rating = d.optInt("rating", 0);
        String text = d.optString("review_detail").trim();
        if (rating < 1 || rating > 5 || text.isEmpty()) return fail("MYBOOKInvalidInput");
        List<JSONObject> rs = reviews.computeIfAbsent(b.getInt("book_id"), k -> new ArrayList<>());
        rs.removeIf(r -> r.getString("user_name").equals(u.name));   // one review per user and book
        rs.add(new JSONObject().put("book_id", b.getInt("book_id")).put("user_name", u.name).put("rating", rating).put("comment", text).put("date", now()));
        return ok("MYBOOKAddReviewSuccess").put("data", new JSONObject().put("book_ratings", rating(b)).put("review_count", rs.size()));
    }

    // ---------------------------------------------------------------- promo, free books, orders
    /** The promo price of a book for this user, or null when the code does not apply. */
    Double promoPrice(User u, String code, int bookId) {
        JSONObject p = promos.get(code);
        if (p == null || p.getInt("book_id") != bookId || u.promosUsed.contains(code)) return null;
        if (p.getString("expire_date").compareTo(now().substring(0, 10)) < 0) return null;
        return p.getDouble("price");
    }

    private JSONObject promoDetail(JSONObject d) {
        String code = d.optString("promo_code", "").trim(), m = "STOREgetPromoDetail_";
        if (!d.has("token") || d.optString("token").isEmpty()) return fail(m + "InvalidInputToken");
        if (code.length() != 16) return fail(m + "InvalidInputPromoCode");
        int per, page;
        try { per = Integer.parseInt(d.optString("result_per_page", "20")); } catch (NumberFormatException e) { return fail(m + "InvalidInputResultPerPage"); }
        try { page = Integer.parseInt(d.optString("page_no", "1")); } catch (NumberFormatException e) { return fail(m + "InvalidInputPageNo"); }
        if (per < 1) return fail(m + "InvalidInputResultPerPage");
        if (page < 1) return fail(m + "InvalidInputPageNo");
        User u = need(d);
        JSONObject p = promos.get(code);
        if (p == null) return fail(m + "NotFoundException");
        if (p.getString("expire_date").compareTo(now().substring(0, 10)) < 0) return fail(m + "ExpiredPromoCode");
        if (u.promosUsed.contains(code)) return fail(m + "PromoCodeWasUsedException");
        JSONObject b = books.get(p.getInt("book_id"));
        JSONArray arr = new JSONArray();
        if (page == 1) {
            JSONObject s = summary(b);
            arr.put(s.put("book_baht_price_actual", String.valueOf(s.getDouble("book_baht_price")))
                    .put("book_dollar_price_actual", String.valueOf(s.getDouble("book_dollar_price")))
                    .put("book_baht_price", p.getDouble("price")).put("book_dollar_price", Math.round(p.getDouble("price") / 35 * 100) / 100.0)
                    .put("expire_date", p.getString("expire_date")).put("description", p.getString("description")).put("promo_code", code)
                    .put("publisher", new JSONObject().put("id", b.getInt("publisher_id")).put("name", pubName(b))));
        }
        return ok(m + "Success").put("data", new JSONObject().put("count", 1).put("type", "book").put("books", arr).put("subscriptions", new JSONArray()));
    }

    private JSONObject freeBook(User u, JSONObject d) {
        JSONObject b = books.get(d.optInt("book_id", -1));
        if (b == null) return fail("requestFreeBookViaWebNotFoundBook");
        int id = b.getInt("book_id");
        if (u.shelf.containsKey(id)) return fail("requestFreeBookViaWebHasBookAlready");
        String code = d.optString("promo_code", "");
        Double promo = code.isEmpty() ? null : promoPrice(u, code, id);
        if (price(b) > 0 && (promo == null || promo > 0)) return fail("requestFreeBookViaWebNotFreeBook");
        if (price(b) > 0) u.promosUsed.add(code);
        putOnShelf(u, id);
        return ok("requestFreeBookViaWebSuccess");
    }

    private JSONObject buy(User u, JSONObject d) {
        String m = "requestBuyBookAndSubscriptionViaWeb";
        if (u.guest) return fail(m + "GuestUser");
        JSONArray order = d.optJSONArray("order", new JSONArray()), items = new JSONArray();
        if (order.length() == 0) return fail(m + "InvalidInput");
        boolean askedBook = false, askedSubs = false;
        double amount = 0;
        for (Object o : order) {
            JSONObject it = (JSONObject) o;
            int pkg = it.optInt("subs_package_id", 0);
            if (pkg > 0) {
                askedSubs = true;
                JSONObject[] found = {null, null};
                for (JSONObject s : subs.values()) for (Object po : s.getJSONArray("packages"))
                    if (((JSONObject) po).getInt("subs_package_id") == pkg) { found[0] = s; found[1] = (JSONObject) po; }
                if (found[0] == null) return fail(m + "NotFoundSubscription");
                if (u.subsLeft.getOrDefault(found[0].getInt("subs_id"), 0) > 0) continue;   // still subscribed
                amount += found[1].getDouble("subs_price_baht");
                items.put(new JSONObject().put("subs_package_id", pkg).put("subs_id", found[0].getInt("subs_id")).put("price", found[1].getDouble("subs_price_baht")));
            } else {
                askedBook = true;
                JSONObject b = books.get(it.optInt("book_id", -1));
                if (b == null) return fail(m + "NotFoundBook");
                if (u.shelf.containsKey(b.getInt("book_id"))) continue;   // owned books are not sold twice
                Double promo = promoPrice(u, it.optString("promo_code", ""), b.getInt("book_id"));
                double p = promo != null ? promo : price(b);
                amount += p;
                items.put(new JSONObject().put("book_id", b.getInt("book_id")).put("price", p).put("promo_code", promo != null ? it.optString("promo_code") : ""));
            }
        }
        if (items.length() == 0)
            return fail(m + (askedBook && askedSubs ? "NoBookAndSubscriptionToBuy" : askedBook ? "NoBookToBuy" : "NoSubscriptionToBuy"));
        Order o = new Order();
        o.number = String.valueOf(100000 + nextOrder++); o.user = u; o.items = items; o.amount = amount; o.method = d.optInt("method", 2);
        orders.put(o.number, o);
        return ok(m + "Success").put("order", new JSONObject().put("number", o.number).put("amount", String.format(Locale.ROOT, "%.2f", amount))
                .put("items", items).put("status", o.status));
    }

    private JSONObject sendPay(User u, JSONObject d) {
        Order o = orders.get(d.optString("order_no"));
        if (o == null || o.user != u) return fail("sendPaySbuyDataToServerNotFoundOrder");
        double amount;
        try { amount = Double.parseDouble(d.optString("amount")); } catch (NumberFormatException e) { amount = -1; }
        if (Math.abs(amount - o.amount) > 0.005) return fail("sendPaySbuyDataToServerInvalidAmount");
        o.method = d.optInt("method", o.method);
        return ok("sendPaySbuyDataToServerSuccess").put("redirect", "https://secure.partner-shop.example/StartReqExtPayment.php?order_no=" + o.number);
    }

    // ---------------------------------------------------------------- Bundle
    private JSONObject assignBundle(User u, JSONObject d) {
        String code = d.optString("verify_code").trim(), m = "BUNDLEuserAssignBundleTypebyCode_";
        JSONObject c = verifyCodes.get(code);
        if (c == null) return fail(m + "InvalidCode");
        u.bundleType = c.getInt("bundle_type");
        u.version++;   // the next syncMyBooks carries the new bundle_type
        return ok(m + "Success").put("data", new JSONObject().put("bundle_type", u.bundleType));
    }

    /** The multipart photo upload (api and method come in the query string; the data part holds user_id). */
    synchronized String verifyUpload(String userId, byte[] image) {
        String m = "BUNDLESendUserDataToVerify_";
        User u = users.values().stream().filter(x -> String.valueOf(x.id).equals(userId)).findFirst().orElse(null);
        if (u == null) return fail(m + "NotFoundUser").toString();
        if (image == null || image.length == 0) return fail(m + "NoImage").toString();
        if (u.verifyPending) return fail(m + "AlreadyPending").toString();
        u.photo = image;
        u.verifyPending = true;
        return ok(m + "Success").toString();
    }
}
