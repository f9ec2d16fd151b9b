// Part of the replacement RBT server: a stand-in for the real RBT server, used for running and testing the client.
package rbtserver;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import rbtserver.RbtServer.Request;

/**
 * The server's state (seed catalogue, users, sessions, check codes, settings, comments, ...) and the
 * handlers of the 37 protocol actions. Every handler returns the XML reply; all state access is
 * serialised on this object.
 */
final class Store {

    /** Result codes the client knows. */
    static final int OK = 0;
    static final int BAD_PARAM = 1;
    static final int WRONG_PASSWORD = 200007;
    static final int SID_INVALID = 301001;
    static final int WRONG_CHECK_CODE = 301003;
    static final int NOT_RBT_USER = 302001;
    static final int CHECK_CODE_MAX = 302093;
    static final int NOT_FOUND = 304002;
    static final int ALREADY_BOUGHT = 304007;
    static final int LIBRARY_FULL = 304009;
    static final int SETTING_MAX = 304037;
    static final int FAVOURITES_FULL = 304070;
    static final int ALREADY_LIKED = 304071;
    static final int ALREADY_FAVOURITE = 304072;
    static final int RATE_FAILED = 304073;
    static final int CALLER_ALREADY_SET = 304081;
    static final int NO_UPDATE = 305001;
    static final int GIFT_LIMIT = 306002;
    static final int GIFT_OWNED = 306009;
    static final int NOT_GIFTABLE = 306021;

    private static final long CHECK_CODE_TTL = 5 * 60 * 1000L;
    private static final long HOUR = 3600 * 1000L;
    private static final long DAY = 24 * HOUR;
    private static final String ROOT_CATALOG = "theme_songs";
    private static final String[] SHOW_KEYS = {"ringbackshowname", "ringbackshowURL", "setringbackshowname",
        "setringbackshowURL", "ringbackshowkey"};

    /** A tone of the catalogue. */
    static final class Tone {
        String ccode, shortcode, name, singer, price, period, released, spcode, spname, valid;
        List<String> catalogs;
        int rank, dtimes, stars;
        boolean giftable;
        final List<Integer> grades = new ArrayList<>();
    }

    /** A catalogue node; the root is "theme_songs". */
    static final class Catalog {
        String id, parent, name, desc;
        boolean leaf;
    }

    /** A banner ad. */
    static final class Ad {
        int index;
        String adtype, linktype, target, title;
    }

    /** A caller-tune setting: settype 2 (default when timetype 1, else per time) or 4 (per caller). */
    static final class Setting {
        String setid, settype, caller = "", tonecode, start = "", end = "", setmode = "1";
        int timetype = 1;
    }

    /** A comment on a tone in someone's library. */
    static final class Comment {
        String author, text;
        long time;
    }

    /** Comments and likes on one (owner, tone) pair. */
    static final class CommentThread {
        final List<Comment> comments = new ArrayList<>();
        final Set<String> likers = new LinkedHashSet<>();
        int unread;
    }

    /** A subscriber. */
    static final class User {
        String msisdn, nickname = "", birthday = "", signature = "", email = "", password = "123456";
        int sex;
        boolean rbt;
        int privacy = 1;
        byte[] photo;
        int photoVersion;
        final List<String> library = new ArrayList<>();
        final Map<String, String> pids = new HashMap<>();
        final Map<String, String> bought = new HashMap<>();
        final List<Setting> settings = new ArrayList<>();
        final List<String> favourites = new ArrayList<>();
        final Map<String, Integer> ratings = new HashMap<>();
        final List<Long> gifts = new ArrayList<>();
        /** Per social network (websiteid), what updatesnsprofile.do sent: profileid, needpublish, accesstoken. */
        final Map<String, Map<String, String>> sns = new HashMap<>();
        /** What reportmoduleaccess.do and reportuseroperation.do sent, oldest first. */
        final List<String> reports = new ArrayList<>();
    }

    /** Check codes sent to one number. */
    static final class Codes {
        String code;
        long issued;
        final List<Long> requests = new ArrayList<>();
    }

    private final Path dataFile;
    private final String base;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, Tone> tones = new LinkedHashMap<>();
    private final Map<String, Catalog> catalogs = new LinkedHashMap<>();
    private final Map<String, String> singers = new LinkedHashMap<>();
    private final List<Ad> ads = new ArrayList<>();
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Codes> codes = new HashMap<>();
    private final Map<String, CommentThread> threads = new HashMap<>();
    private final List<String> sms = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, String> initConfig = new LinkedHashMap<>();
    private final Map<String, String> showConfig = new LinkedHashMap<>();
    private final Map<String, Integer> limits = new HashMap<>();
    private int updateType;
    private String updateVersion = "";
    private byte[] checkCodeKey;
    private int seq;

    Store(Path dataFile, String base) {
        this.dataFile = dataFile;
        this.base = base;
        reset();
    }

    /** @return the base URL of this server */
    String base() {
        return base;
    }

    // ------------------------------------------------------------------------------------------
    // Seed and settings

    /** Restores the seed data and the default settings. */
    synchronized void reset() {
        tones.clear();
        catalogs.clear();
        singers.clear();
        ads.clear();
        users.clear();
        sessions.clear();
        codes.clear();
        threads.clear();
        sms.clear();
        feedback.clear();
        seq = 1000;
        updateType = 0;
        updateVersion = "";
        checkCodeKey = key16("\0\0\0\0\0\0\0\0\0");
        limits.clear();
        String[] defaults = {"checkcodes", "5", "favourites", "20", "library", "30", "gifts", "5", "inuse", "5",
            "timesettings", "5", "exclusive", "10"};
        for (int i = 0; i < defaults.length; i += 2) {
            limits.put(defaults[i], Integer.parseInt(defaults[i + 1]));
        }
        initConfig.clear();
        String[] init = {
            "term", "Using this service means you accept the terms at {base}/web/terms.html",
            "appterm", "{base}/web/terms.html",
            "rbtterm", "{base}/web/rbtterms.html",
            "smsender", "RBT",
            "rbtdescription", "Caller tune service: 50 per 30 days, renewed automatically.",
            "sharerbttext", "I am using {1} by {2} as my caller tune. Get it: send {6} to {4} or visit {5}",
            "sharerbttofbtext", "Listening to {1} by {2} - {3}",
            "sharerbttotwittertext", "My new caller tune: {1} by {2} {5}",
            "shareclienttext", "Try the caller tune app: {base}/web/tutorial.html",
            "rbtwapurl", "{base}/web/tutorial.html",
            "tutorial", "{base}/web/tutorial.html",
            "musicsharetemplate", "{1} by {2}",
            "albumsharetemplate", "{1}",
            "singersharetemplate", "{2}",
            "exclusivealbumid", ROOT_CATALOG};
        for (int i = 0; i < init.length; i += 2) {
            initConfig.put(init[i], init[i + 1]);
        }
        showConfig.clear();
        showConfig.put("version", "3");
        showConfig.put("ringbackshowname", "Ringback show");
        showConfig.put("ringbackshowURL", "{base}/web/ringback.html");
        showConfig.put("setringbackshowname", "Set ringback show");
        showConfig.put("setringbackshowURL", "{base}/web/setringback.html");
        showConfig.put("ringbackshowkey", "ringbackkey");
        try {
            loadSeed();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read seed data " + dataFile + ": " + e.getMessage(), e);
        }
    }

    private void loadSeed() throws IOException {
        List<String> lines;
        if (dataFile != null && Files.isRegularFile(dataFile)) {
            lines = Files.readAllLines(dataFile, StandardCharsets.UTF_8);
        } else {
            try (InputStream in = Store.class.getResourceAsStream("seed.txt")) {
                if (in == null) {
                    throw new IOException("file not found");
                }
                lines = Arrays.asList(new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\r?\n"));
            }
        }
        int lineNo = 0;
        for (String line : lines) {
            lineNo++;
            if (line.isBlank() || line.trim().startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|", -1);
            try {
                seedRecord(f);
            } catch (RuntimeException e) {
                throw new IOException("line " + lineNo + ": " + e, e);
            }
        }
    }

    private void seedRecord(String[] f) {
        switch (f[0]) {
            case "catalog": {
                Catalog c = new Catalog();
                c.id = f[1];
                c.parent = f[2];
                c.name = f[3];
                c.leaf = "1".equals(f[4]);
                c.desc = f[5];
                catalogs.put(c.id, c);
                break;
            }
            case "singer":
                singers.put(f[1], f[2]);
                break;
            case "tone": {
                Tone t = new Tone();
                t.ccode = f[1];
                t.shortcode = f[2];
                t.name = f[3];
                t.singer = f[4];
                t.price = f[5];
                t.period = f[6];
                t.catalogs = split(f[7]);
                t.released = f[8];
                t.rank = Integer.parseInt(f[9]);
                t.dtimes = Integer.parseInt(f[10]);
                t.stars = Integer.parseInt(f[11]);
                t.giftable = "1".equals(f[12]);
                t.valid = f[13];
                t.spcode = f[14];
                t.spname = f[15];
                tones.put(t.ccode, t);
                singers.putIfAbsent(t.singer, "");
                break;
            }
            case "ad": {
                Ad a = new Ad();
                a.index = ads.size() + 1;
                a.adtype = f[1];
                a.linktype = f[2];
                a.target = f[3];
                a.title = f[4];
                ads.add(a);
                break;
            }
            case "user": {
                User u = userFor(f[1]);
                u.nickname = f[2];
                u.sex = f[3].isEmpty() ? 0 : Integer.parseInt(f[3]);
                u.birthday = f[4];
                u.signature = f[5];
                u.rbt = "1".equals(f[6]);
                u.privacy = "0".equals(f[7]) ? 0 : 1;
                u.password = f[8];
                break;
            }
            case "lib":
                for (String c : split(f[2])) {
                    addToLibrary(userFor(f[1]), requireTone(c));
                }
                break;
            case "inuse": {
                Setting s = newSetting("2");
                s.tonecode = String.join("|", split(f[2]));
                split(f[2]).forEach(this::requireTone);
                userFor(f[1]).settings.add(s);
                break;
            }
            case "timeset": {
                Setting s = newSetting("2");
                s.tonecode = requireTone(f[2]).ccode;
                s.timetype = Integer.parseInt(f[3]);
                s.start = f[4];
                s.end = f[5];
                userFor(f[1]).settings.add(s);
                break;
            }
            case "exclusive": {
                Setting s = newSetting("4");
                s.caller = msisdn(f[2]);
                s.tonecode = requireTone(f[3]).ccode;
                userFor(f[1]).settings.add(s);
                break;
            }
            case "fav":
                split(f[2]).forEach(this::requireTone);
                userFor(f[1]).favourites.addAll(split(f[2]));
                break;
            case "comment": {
                Comment c = new Comment();
                c.author = msisdn(f[3]);
                c.time = parseTime(f[4]);
                c.text = f[5];
                thread(f[1], f[2]).comments.add(c);
                break;
            }
            case "like":
                thread(f[1], f[2]).likers.add(msisdn(f[3]));
                break;
            case "rate":
                userFor(f[1]).ratings.put(f[2], Integer.parseInt(f[3]));
                requireTone(f[2]).grades.add(Integer.parseInt(f[3]));
                break;
            default:
                throw new IllegalArgumentException("unknown record " + f[0]);
        }
    }

    private Tone requireTone(String ccode) {
        Tone t = tones.get(ccode);
        if (t == null) {
            throw new IllegalArgumentException("unknown tone " + ccode);
        }
        return t;
    }

    synchronized void offerUpdate(int type, String version) {
        updateType = type;
        updateVersion = version == null ? "" : version;
    }

    synchronized void setInitConfig(String name, String value) {
        String v = value == null ? "" : value;
        if ("version".equals(name) || Arrays.asList(SHOW_KEYS).contains(name)) {
            showConfig.put(name, v);
        } else {
            initConfig.put(name, v);
        }
    }

    synchronized void setCheckCodeKey(String keyText) {
        checkCodeKey = key16(keyText == null ? "" : keyText);
    }

    synchronized void addSession(String sid, String msisdn) {
        sessions.put(sid, userFor(msisdn).msisdn);
    }

    synchronized void setLimit(String name, int value) {
        if (!limits.containsKey(name)) {
            throw new IllegalArgumentException("unknown limit " + name + ", known: " + limits.keySet());
        }
        limits.put(name, value);
    }

    synchronized List<String> smsInbox() {
        return new ArrayList<>(sms);
    }

    synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    synchronized String lastCheckCode(String number) {
        Codes c = codes.get(msisdn(number));
        return c == null ? null : c.code;
    }

    synchronized Map<String, String> snsProfile(String number, String websiteId) {
        User u = users.get(msisdn(number));
        Map<String, String> p = u == null ? null : u.sns.get(websiteId);
        return p == null ? null : new LinkedHashMap<>(p);
    }

    synchronized List<String> reports(String number) {
        User u = users.get(msisdn(number));
        return u == null ? new ArrayList<>() : new ArrayList<>(u.reports);
    }

    // ------------------------------------------------------------------------------------------
    // Accessors for the media part

    synchronized Tone tone(String ccode) {
        return tones.get(ccode);
    }

    synchronized boolean hasSinger(String slug) {
        return singers.keySet().stream().anyMatch(s -> slug(s).equals(slug));
    }

    synchronized boolean hasCatalog(String id) {
        return catalogs.containsKey(id);
    }

    synchronized Ad ad(int index) {
        return index >= 1 && index <= ads.size() ? ads.get(index - 1) : null;
    }

    synchronized byte[] photo(String msisdn) {
        User u = users.get(msisdn);
        return u == null ? null : u.photo;
    }

    /** @return the offered update version, or null when no update is offered */
    synchronized String updateVersion() {
        return updateType == 0 || updateVersion.isEmpty() ? null : updateVersion;
    }

    synchronized String showKey() {
        return showConfig.get("ringbackshowkey");
    }

    /** @return the names of the tones a user plays to all callers, for the ringback show page */
    synchronized List<String> inUseNames(String number) {
        List<String> names = new ArrayList<>();
        User u = users.get(msisdn(number));
        Setting d = u == null ? null : defaultSetting(u);
        if (d != null) {
            for (String c : d.tonecode.split("\\|")) {
                Tone t = tones.get(c);
                if (t != null) {
                    names.add(t.name + " - " + t.singer);
                }
            }
        }
        return names;
    }

    // ------------------------------------------------------------------------------------------
    // Dispatch

    /**
     * Handles one action.
     *
     * @param action the last path segment, e.g. "search.do"
     * @param r the request
     * @return the XML reply, or null for an unknown action
     */
    synchronized String handle(String action, Request r) {
        String a = action.endsWith(".do") ? action.substring(0, action.length() - 3) : action;
        switch (a) {
            case "getcheckcode": return getCheckCode(r);
            case "login": return login(r);
            case "rbtuserlogin": return legacyLogin(r);
            case "getinitialinfo": return init(r);
            case "v2getinitialinfo": return initV2(r);
            case "search": return search(r);
            case "getrbtadinfo": return ads(r);
            case "getcataloglist": return catalogList(r);
            case "getartistinfo": return artists(r);
            case "associatequery": return associate(r);
            case "spellcheck": return spellCheck(r);
            case "ratetone": return rate(r);
            case "getbtlib": return library(r);
            case "querysettingtone": return querySettings(r);
            case "settone": return setTone(r);
            case "editsettone": return editTone(r);
            case "delsettone": return deleteSetting(r);
            case "delpersonaltone": return deleteTone(r);
            case "downtone": return downTone(r);
            case "combineddowntone": return buyAndSet(r);
            case "openaccount": return openAccount(r);
            case "deleteaccount": return closeAccount(r);
            case "getmusicuserprofile": return profile(r);
            case "updateuserprofile": return updateProfile(r);
            case "updatephoto": return updatePhoto(r);
            case "setprivacy": return setPrivacy(r);
            case "bindaccount": return bindAccount(r);
            case "updatesnsprofile": return updateSnsProfile(r);
            case "reportmoduleaccess": return report(r, "module", "staticinfo");
            case "reportuseroperation": return report(r, "operation", "oprtype", "ccode", "mscode");
            case "addsuggestion": return addSuggestion(r);
            case "favorite": return favourite(r);
            case "queryfavorite": return queryFavourites(r);
            case "querytonecomments": return queryComments(r);
            case "addtonecomments": return addComment(r);
            case "querycontactsetting": return contactSettings(r);
            case "batchgetrbtstatus": return rbtStatus(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Login and init

    private String getCheckCode(Request r) {
        String number = msisdn(r.param("uid"));
        if (!validNumber(number)) {
            return code(BAD_PARAM, "Invalid phone number");
        }
        long now = System.currentTimeMillis();
        Codes c = codes.computeIfAbsent(number, k -> new Codes());
        c.requests.removeIf(t -> now - t > HOUR);
        if (c.requests.size() >= limits.get("checkcodes")) {
            return code(CHECK_CODE_MAX, "Too many check code requests, try again later");
        }
        c.requests.add(now);
        c.code = String.format("%06d", random.nextInt(1000000));
        c.issued = now;
        sendSms(number, "Your RBT check code is " + c.code + ". It is valid for 5 minutes.");
        return code(OK, "The check code has been sent to you by SMS");
    }

    private String login(Request r) {
        String number = msisdn(r.param("uid"));
        String sid = r.param("sid");
        if (!validNumber(number) || sid == null || sid.isEmpty()) {
            return code(BAD_PARAM, "Invalid login request");
        }
        if (!useCheckCode(number, decryptCheckCode(r.param("checkcode")))) {
            return code(WRONG_CHECK_CODE, "Wrong check code");
        }
        User u = userFor(number);
        sessions.put(sid, u.msisdn);
        return new Xml(OK).el("resultmessage", "Login successful").el("uid", u.msisdn)
            .el("rbtstatus", u.rbt ? 1 : 0).done();
    }

    /** @return whether the code is the one last sent to the number and still valid; it is then used up */
    private boolean useCheckCode(String number, String plain) {
        Codes c = codes.get(number);
        if (plain == null || c == null || c.code == null || System.currentTimeMillis() - c.issued > CHECK_CODE_TTL
            || !c.code.equals(plain)) {
            return false;
        }
        c.code = null;
        return true;
    }

    private String legacyLogin(Request r) {
        User u = users.get(msisdn(r.param("uid")));
        String pwd = r.param("accountpassword");
        if (u == null || pwd == null || !pwd.equals(u.password)) {
            return code(WRONG_PASSWORD, "Wrong password");
        }
        String sid = "S" + Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        sessions.put(sid, u.msisdn);
        return new Xml(OK).el("sid", sid).el("resultmessage", "Login successful").done();
    }

    /** Decrypts the login.do check code: URL-decoded once already; Base64 of AES/ECB/PKCS5. */
    private String decryptCheckCode(String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        String v = value.indexOf('%') >= 0 ? Request.percentDecode(value, false) : value;
        v = v.replace(' ', '+').replaceAll("\\s", "");
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, checkCodeKey, Base64.getDecoder().decode(v));
            return new String(plain, StandardCharsets.UTF_8).trim();
        } catch (RuntimeException e) {
            return null;
        }
    }

    private boolean updateOffered(Request r) {
        return updateType != 0 && !updateVersion.isEmpty() && !updateVersion.equals(r.param("ver"));
    }

    private void updateInfo(Xml x) {
        x.open("updateinfo").el("ver", updateVersion).el("type", updateType)
            .el("url", base + "/media/update/RBTClient_" + updateVersion + ".apk")
            .el("info", "Version " + updateVersion + " is available with fixes and improvements.")
            .close("updateinfo");
    }

    private String init(Request r) {
        boolean update = updateOffered(r);
        Xml x = new Xml(update ? OK : NO_UPDATE);
        if (update) {
            updateInfo(x);
        }
        for (Map.Entry<String, String> e : initConfig.entrySet()) {
            x.el(e.getKey(), expand(e.getValue()));
        }
        for (String k : SHOW_KEYS) {
            x.el(k, expand(showConfig.get(k)));
        }
        return x.done();
    }

    private String initV2(Request r) {
        boolean update = updateOffered(r);
        Xml x = new Xml(update ? OK : NO_UPDATE);
        x.el("resultmessage", update ? "A new version is available" : "Already the latest version");
        if (update) {
            updateInfo(x);
        }
        StringBuilder json = new StringBuilder("{\"version\":").append(jsonString(showConfig.get("version")))
            .append(",\"content\":{");
        for (int i = 0; i < SHOW_KEYS.length; i++) {
            json.append(i == 0 ? "" : ",").append(jsonString(SHOW_KEYS[i])).append(':')
                .append(jsonString(expand(showConfig.get(SHOW_KEYS[i]))));
        }
        json.append("}}");
        return x.cdata("Configtxt", json.toString()).el("configtxtVer", showConfig.get("version"))
            .el("lang", "en_US").cdata("platformconfig", "{}").done();
    }

    private String expand(String v) {
        return v == null ? "" : v.replace("{base}", base);
    }

    // ------------------------------------------------------------------------------------------
    // Store: search, catalogue, ads, artists, suggestions, ratings

    private String search(Request r) {
        String key = r.text("key");
        String k = key == null ? "" : key.trim();
        List<Tone> found = typedSearch(r.intParam("type", 0), k);
        if (found.isEmpty()) {
            found = findTones(k);
        }
        Xml x = new Xml(OK).el("ptotal", found.size()).el("updateflag", "1");
        for (Tone t : page(found, r.intParam("page", 1), r.intParam("size", 10))) {
            toneElement(x, "content", t);
        }
        return x.done();
    }

    /**
     * Searches by the client's search type (SearchTypeEnum: 1 key, 2 name, 3 singer, 4 code(s),
     * 5 catalogue, 6 column, 7 ranking, 8 system/new). An unknown type or an empty result falls back
     * to {@link #findTones(String)}, which infers the search from the key alone.
     */
    private List<Tone> typedSearch(int type, String key) {
        String k = key.toLowerCase(Locale.ROOT);
        List<Tone> list = new ArrayList<>();
        switch (type) {
            case 1:
                list = codeTones(key);
                return list.isEmpty() ? keywordTones(key) : list;
            case 2:
            case 3:
                for (Tone t : byRank()) {
                    String field = (type == 2 ? t.name : t.singer).toLowerCase(Locale.ROOT);
                    if (!k.isEmpty() && field.contains(k)) {
                        list.add(t);
                    }
                }
                return list;
            case 4:
                return codeTones(key);
            case 5:
            case 6:
                return catalogTones(key);
            case 7:
                return findTones("3");
            case 8:
                return findTones("2");
            default:
                return list;
        }
    }

    /**
     * Finds tones for a search key alone, whatever the search type: a catalogue id gives that
     * catalogue, "2" the newest tones, "3" the ranking, a code (or codes joined by "|") those tones,
     * anything else a keyword search over names, singers and catalogue names.
     */
    private List<Tone> findTones(String key) {
        if (catalogs.containsKey(key)) {
            return catalogTones(key);
        }
        if ("2".equals(key)) {
            List<Tone> list = validTones();
            list.sort(Comparator.comparing((Tone t) -> t.released).reversed().thenComparing(t -> t.ccode));
            return list;
        }
        if ("3".equals(key)) {
            List<Tone> list = validTones();
            list.sort(Comparator.comparingInt(t -> t.rank));
            return list;
        }
        List<Tone> list = codeTones(key);
        return list.isEmpty() ? keywordTones(key) : list;
    }

    /** @return the tones of a catalogue and its descendants, in ranking order */
    private List<Tone> catalogTones(String id) {
        List<Tone> list = new ArrayList<>();
        if (!catalogs.containsKey(id)) {
            return list;
        }
        Set<String> ids = new HashSet<>();
        collectCatalogs(id, ids);
        for (Tone t : byRank()) {
            if (t.catalogs.stream().anyMatch(ids::contains)) {
                list.add(t);
            }
        }
        return list;
    }

    /** @return the tones whose codes are listed, joined by "|" or "," */
    private List<Tone> codeTones(String key) {
        List<Tone> list = new ArrayList<>();
        if (key.matches("[0-9]+([|,][0-9]+)*")) {
            for (String c : key.split("[|,]")) {
                Tone t = tones.get(c);
                if (t != null && !list.contains(t)) {
                    list.add(t);
                }
            }
        }
        return list;
    }

    /** @return the tones matching a keyword by name, singer or catalogue name, best matches first */
    private List<Tone> keywordTones(String key) {
        String k = key.toLowerCase(Locale.ROOT);
        if (k.isEmpty()) {
            return new ArrayList<>();
        }
        Map<Tone, Integer> scores = new HashMap<>();
        for (Tone t : tones.values()) {
            int s = keywordScore(t, k);
            if (s >= 0) {
                scores.put(t, s);
            }
        }
        for (Catalog c : catalogs.values()) {
            if (!c.id.equals(ROOT_CATALOG) && c.name.toLowerCase(Locale.ROOT).contains(k)) {
                for (Tone t : catalogTones(c.id)) {
                    scores.putIfAbsent(t, 4);
                }
            }
        }
        List<Tone> list = new ArrayList<>(scores.keySet());
        list.sort(Comparator.comparingInt((Tone t) -> scores.get(t)).thenComparingInt(t -> t.rank));
        return list;
    }

    /** @return 0 exact, 1 prefix, 2 substring, 3 all words found, -1 no match (4 is a catalogue-name match) */
    private static int keywordScore(Tone t, String k) {
        String name = t.name.toLowerCase(Locale.ROOT);
        String singer = t.singer.toLowerCase(Locale.ROOT);
        if (name.equals(k) || singer.equals(k)) {
            return 0;
        }
        if (name.startsWith(k) || singer.startsWith(k)) {
            return 1;
        }
        if (name.contains(k) || singer.contains(k)) {
            return 2;
        }
        String all = name + " " + singer;
        for (String w : k.split("\\s+")) {
            if (!w.isEmpty() && !all.contains(w)) {
                return -1;
            }
        }
        return 3;
    }

    private void collectCatalogs(String id, Set<String> out) {
        out.add(id);
        for (Catalog c : catalogs.values()) {
            if (id.equals(c.parent)) {
                collectCatalogs(c.id, out);
            }
        }
    }

    private List<Tone> byRank() {
        List<Tone> list = new ArrayList<>(tones.values());
        list.sort(Comparator.comparingInt(t -> t.rank));
        return list;
    }

    private List<Tone> validTones() {
        List<Tone> list = new ArrayList<>();
        for (Tone t : tones.values()) {
            if ("0".equals(t.valid)) {
                list.add(t);
            }
        }
        return list;
    }

    private String ads(Request r) {
        String adtype = r.param("adtype");
        StringBuilder flag = new StringBuilder();
        Xml x = new Xml(OK);
        List<Ad> shown = new ArrayList<>();
        for (Ad a : ads) {
            if (adtype == null || adtype.isEmpty() || adtype.equals(a.adtype)) {
                shown.add(a);
                flag.append(a.adtype).append(a.linktype).append(a.target).append(a.title);
            }
        }
        x.el("updateflag", "ads" + Integer.toHexString(flag.toString().hashCode()));
        for (Ad a : shown) {
            x.open("content").el("adimgurl", base + "/media/img/ad/" + a.index + ".png").el("adtype", a.adtype)
                .el("linktype", a.linktype);
            Tone t = "1".equals(a.linktype) ? tones.get(a.target) : null;
            if (t != null) {
                toneFields(x, t);
            } else if ("2".equals(a.linktype)) {
                x.el("name", a.title).el("singer", a.target).el("photourl", singerUrl(a.target));
            } else if ("3".equals(a.linktype)) {
                Catalog c = catalogs.get(a.target);
                x.el("name", a.title).el("catlogid", a.target).el("catlogname", c == null ? a.title : c.name);
            }
            x.close("content");
        }
        return x.done();
    }

    private String catalogList(Request r) {
        String id = r.param("catlogid");
        if (id == null || id.isEmpty()) {
            id = r.param("catalogid");
        }
        if (id == null || id.isEmpty()) {
            id = ROOT_CATALOG;
        }
        if (!catalogs.containsKey(id)) {
            return code(NOT_FOUND, "No such catalogue");
        }
        Xml x = new Xml(OK);
        for (Catalog c : catalogs.values()) {
            if (id.equals(c.parent)) {
                x.open("catalog").el("catalogid", c.id).el("name", c.name).el("isleaf", c.leaf ? 1 : 0)
                    .el("imgurl", base + "/media/img/catalog/" + c.id + ".png").el("desc", c.desc).close("catalog");
            }
        }
        return x.done();
    }

    private String artists(Request r) {
        String catalog = r.param("catalogid");
        String letter = r.text("letter");
        String singer = r.text("singer");
        Set<String> inCatalog = null;
        if (catalog != null && !catalog.isEmpty()) {
            inCatalog = new HashSet<>();
            for (Tone t : catalogTones(catalog)) {
                inCatalog.add(t.singer);
            }
        }
        List<String> list = new ArrayList<>();
        for (String s : singers.keySet()) {
            String first = s.substring(0, 1).toUpperCase(Locale.ROOT);
            boolean letterOk = letter == null || letter.isEmpty()
                || ("#".equals(letter) ? !Character.isLetter(first.charAt(0)) : first.equalsIgnoreCase(letter));
            boolean singerOk = singer == null || singer.isEmpty()
                || s.toLowerCase(Locale.ROOT).contains(singer.toLowerCase(Locale.ROOT));
            if (letterOk && singerOk && (inCatalog == null || inCatalog.contains(s))) {
                list.add(s);
            }
        }
        list.sort(String.CASE_INSENSITIVE_ORDER);
        Xml x = new Xml(OK).el("ptotal", list.size());
        for (String s : page(list, r.intParam("page", 1), r.intParam("size", 10))) {
            x.open("artists").el("name", s).el("photourl", singerUrl(s)).close("artists");
        }
        return x.done();
    }

    private String associate(Request r) {
        String key = r.text("key");
        String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        int max = r.intParam("recordnum", 5);
        Xml x = new Xml(OK);
        if (k.isEmpty()) {
            return x.done();
        }
        List<String> prefix = new ArrayList<>();
        List<String> inner = new ArrayList<>();
        for (Tone t : byRank()) {
            for (String word : new String[] {t.name, t.singer}) {
                String w = word.toLowerCase(Locale.ROOT);
                if (prefix.contains(word) || inner.contains(word)) {
                    continue;
                }
                if (w.startsWith(k)) {
                    prefix.add(word);
                } else if (w.contains(k)) {
                    inner.add(word);
                }
            }
        }
        prefix.addAll(inner);
        for (String word : prefix.subList(0, Math.min(max <= 0 ? prefix.size() : max, prefix.size()))) {
            x.open("toneinfo").el("qrywords", word).el("resultnum", keywordTones(word).size()).close("toneinfo");
        }
        return x.done();
    }

    private String spellCheck(Request r) {
        String key = r.text("key");
        String k = key == null ? "" : key.trim().toLowerCase(Locale.ROOT);
        if (k.isEmpty() || !keywordTones(key.trim()).isEmpty()) {
            return code(OK);
        }
        String best = null;
        int bestScore = Integer.MAX_VALUE;
        for (Tone t : byRank()) {
            for (String phrase : new String[] {t.name, t.singer}) {
                String p = phrase.toLowerCase(Locale.ROOT);
                int d = editDistance(k, p);
                int score = d <= Math.max(1, p.length() / 3) ? d : Integer.MAX_VALUE;
                for (String w : p.split("\\s+")) {
                    int dw = editDistance(k, w);
                    if (w.length() > 2 && dw <= Math.max(1, w.length() / 3)) {
                        score = Math.min(score, dw);
                    }
                }
                if (score < bestScore) {
                    bestScore = score;
                    best = phrase;
                }
            }
        }
        return best == null ? code(OK) : new Xml(OK).el("suggestion", best).done();
    }

    private static int editDistance(String a, String b) {
        int[] prev = new int[b.length() + 1];
        int[] cur = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) {
            prev[j] = j;
        }
        for (int i = 1; i <= a.length(); i++) {
            cur[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int sub = prev[j - 1] + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                cur[j] = Math.min(sub, Math.min(prev[j] + 1, cur[j - 1] + 1));
            }
            int[] t = prev;
            prev = cur;
            cur = t;
        }
        return prev[b.length()];
    }

    private String rate(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        Tone t = tones.get(r.param("ccode"));
        if (t == null) {
            return code(NOT_FOUND);
        }
        int grade = r.intParam("grade", -1);
        if (grade < 0 || grade > 10) {
            return code(BAD_PARAM, "Grade must be 0 to 10");
        }
        if (u.ratings.containsKey(t.ccode)) {
            return code(RATE_FAILED, "You have already rated this tone");
        }
        u.ratings.put(t.ccode, grade);
        t.grades.add(grade);
        return new Xml(OK).el("averagestar", averageStars(t)).done();
    }

    // ------------------------------------------------------------------------------------------
    // Library and settings

    private String library(Request r) {
        String friend = r.param("friend");
        boolean own = friend == null || friend.isEmpty();
        User me = null;
        if (r.has("sid") || own) {
            me = session(r);
            if (me == null) {
                return code(SID_INVALID);
            }
        }
        User owner = own ? me : users.get(msisdn(friend));
        Xml x = new Xml(OK);
        if (owner == null || "2".equals(r.param("usertype"))
            || (!own && owner != me && (!owner.rbt || owner.privacy == 0))) {
            return x.el("ptotal", 0).done();
        }
        List<String> list = new ArrayList<>(owner.library);
        java.util.Collections.reverse(list);
        x.el("ptotal", list.size());
        Setting def = defaultSetting(owner);
        for (String c : page(list, r.intParam("page", 1), r.intParam("size", 0))) {
            Tone t = tones.get(c);
            CommentThread th = threads.get(owner.msisdn + "/" + c);
            int uses = 0;
            for (Setting s : owner.settings) {
                if (Arrays.asList(s.tonecode.split("\\|")).contains(c)) {
                    uses++;
                }
            }
            x.open("content").el("pid", owner.pids.get(c));
            toneFields(x, t);
            x.el("stimes", uses).el("desc", singers.get(t.singer)).el("purchase", owner.bought.get(c))
                .el("prepicurl", toneImageUrl(t)).el("newcomments", own && th != null ? th.unread : 0)
                .el("type", "1").el("diystatus", "0")
                .el("setflag", def != null && Arrays.asList(def.tonecode.split("\\|")).contains(c) ? "1" : "0")
                .close("content");
        }
        if (own && "1".equals(r.param("askset"))) {
            settingElements(x, owner, r);
        }
        return x.done();
    }

    private String querySettings(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        Xml x = new Xml(OK);
        settingElements(x, u, r);
        return x.done();
    }

    /** Adds the user's settings of the request's settype (2, all callers, when none is given). */
    private void settingElements(Xml x, User u, Request r) {
        String settype = r.param("settype") == null || r.param("settype").isEmpty() ? "2" : r.param("settype");
        for (Setting s : u.settings) {
            if (settype.equals(s.settype)) {
                settingElement(x, s);
            }
        }
    }

    private String setTone(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        if (!u.rbt) {
            return code(NOT_RBT_USER, "The caller tune service is not open");
        }
        String settype = r.param("settype");
        String ccode = r.param("ccode");
        if (ccode == null || ccode.isEmpty()) {
            return code(BAD_PARAM, "No tone given");
        }
        int timetype = r.intParam("timetype", 1);
        if ("4".equals(settype)) {
            String caller = msisdn(r.param("callernumber"));
            if (!validNumber(caller)) {
                return code(BAD_PARAM, "Invalid caller number");
            }
            if (!u.library.contains(ccode)) {
                return code(NOT_FOUND, "The tone is not in your library");
            }
            if (exclusiveFor(u, caller) != null) {
                return code(CALLER_ALREADY_SET, "A tone is already set for this caller");
            }
            if (count(u, "4") >= limits.get("exclusive")) {
                return code(SETTING_MAX, "Maximum number of caller settings reached");
            }
            Setting s = newSetting("4");
            s.caller = caller;
            s.tonecode = ccode;
            u.settings.add(s);
            return new Xml(OK).el("setid", s.setid).el("callernumber", caller).done();
        }
        if (!"2".equals(settype)) {
            return code(BAD_PARAM, "Unknown settype");
        }
        if (timetype == 1) {
            List<String> list = new ArrayList<>(new LinkedHashSet<>(split(ccode.replace('|', ','))));
            for (String c : list) {
                if (!u.library.contains(c)) {
                    return code(NOT_FOUND, "The tone is not in your library");
                }
            }
            if (list.size() > limits.get("inuse")) {
                return code(SETTING_MAX, "Maximum number of tones in use reached");
            }
            Setting s = defaultSetting(u);
            if (s == null) {
                s = newSetting("2");
                u.settings.add(0, s);
            }
            s.tonecode = String.join("|", list);
            s.setmode = orDefault(r.param("setmode"), "1");
            return new Xml(OK).el("setid", s.setid).done();
        }
        String check = checkTime(timetype, r.param("starttime"), r.param("endtime"));
        if (check != null) {
            return code(BAD_PARAM, check);
        }
        if (!u.library.contains(ccode)) {
            return code(NOT_FOUND, "The tone is not in your library");
        }
        Setting s = null;
        for (Setting e : u.settings) {
            if ("2".equals(e.settype) && e.timetype != 1 && ccode.equals(e.tonecode)) {
                s = e;
            }
        }
        if (s == null) {
            if (count(u, "2") - (defaultSetting(u) == null ? 0 : 1) >= limits.get("timesettings")) {
                return code(SETTING_MAX, "Maximum number of time settings reached");
            }
            s = newSetting("2");
            u.settings.add(s);
        }
        s.tonecode = ccode;
        s.timetype = timetype;
        s.start = r.param("starttime");
        s.end = r.param("endtime");
        s.setmode = orDefault(r.param("setmode"), "1");
        return new Xml(OK).el("setid", s.setid).done();
    }

    private String editTone(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        if (!u.rbt) {
            return code(NOT_RBT_USER, "The caller tune service is not open");
        }
        Setting s = settingById(u, r.param("setid"));
        if (s == null) {
            return code(NOT_FOUND, "No such setting");
        }
        String ccode = r.param("ccode");
        if (ccode == null || !u.library.contains(ccode)) {
            return code(NOT_FOUND, "The tone is not in your library");
        }
        if ("4".equals(s.settype)) {
            String caller = r.param("callernumber") == null ? s.caller : msisdn(r.param("callernumber"));
            if (!validNumber(caller)) {
                return code(BAD_PARAM, "Invalid caller number");
            }
            Setting other = exclusiveFor(u, caller);
            if (other != null && other != s) {
                return code(CALLER_ALREADY_SET, "A tone is already set for this caller");
            }
            s.caller = caller;
            s.tonecode = ccode;
            return code(OK);
        }
        int timetype = r.intParam("timetype", s.timetype);
        if (timetype != 1) {
            String check = checkTime(timetype, r.param("starttime"), r.param("endtime"));
            if (check != null) {
                return code(BAD_PARAM, check);
            }
            s.start = r.param("starttime");
            s.end = r.param("endtime");
        }
        s.timetype = timetype;
        s.tonecode = ccode;
        s.setmode = orDefault(r.param("setmode"), s.setmode);
        return code(OK);
    }

    private String deleteSetting(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        Setting s = settingById(u, r.param("setid"));
        if (s == null) {
            return code(NOT_FOUND, "No such setting");
        }
        u.settings.remove(s);
        return code(OK);
    }

    private String deleteTone(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String ccode = r.param("ccode");
        String pid = r.param("pid");
        if (ccode == null || !u.library.contains(ccode) || (pid != null && !pid.isEmpty() && !pid.equals(u.pids.get(ccode)))) {
            return code(NOT_FOUND, "The tone is not in your library");
        }
        removeFromLibrary(u, ccode);
        return code(OK);
    }

    private String downTone(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        if ("1".equals(r.param("type"))) {
            return gift(u, r.param("ccode"), r.param("recipient"));
        }
        Tone t = tones.get(r.param("ccode"));
        int check = canBuy(u, t);
        if (check != OK) {
            return code(check);
        }
        buy(u, t);
        return new Xml(OK).el("resultmessage", "Order successful").done();
    }

    private String buyAndSet(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String recipient = r.param("recipient");
        if ("1".equals(r.param("type")) && recipient != null && !recipient.isEmpty()) {
            return gift(u, r.param("ccode"), recipient);
        }
        Tone t = tones.get(r.param("ccode"));
        int check = canBuy(u, t);
        if (check != OK) {
            return code(check, check == ALREADY_BOUGHT ? "You have already bought this tone" : null);
        }
        buy(u, t);
        Setting def = defaultSetting(u);
        if (def == null) {
            def = newSetting("2");
            def.tonecode = t.ccode;
            u.settings.add(0, def);
        } else if (def.tonecode.split("\\|").length < limits.get("inuse")) {
            def.tonecode = def.tonecode.isEmpty() ? t.ccode : def.tonecode + "|" + t.ccode;
        }
        return new Xml(OK).el("resultmessage", "You have bought " + t.name).el("setid", def.setid)
            .el("rbtstatus", "1").done();
    }

    private int canBuy(User u, Tone t) {
        if (t == null || !"0".equals(t.valid)) {
            return NOT_FOUND;
        }
        if (u.library.contains(t.ccode)) {
            return ALREADY_BOUGHT;
        }
        if (u.library.size() >= limits.get("library")) {
            return LIBRARY_FULL;
        }
        return OK;
    }

    private void buy(User u, Tone t) {
        if (!u.rbt) {
            u.rbt = true;
            sendSms(u.msisdn, "Your caller tune service is now active.");
        }
        addToLibrary(u, t);
        t.dtimes++;
        sendSms(u.msisdn, "You have bought the caller tune " + t.name + " by " + t.singer + " for " + t.price
            + " (" + t.period + " days).");
    }

    private String gift(User from, String ccode, String recipient) {
        if (!from.rbt) {
            return code(NOT_RBT_USER, "Open the caller tune service first");
        }
        Tone t = tones.get(ccode);
        if (t == null || !"0".equals(t.valid)) {
            return code(NOT_FOUND);
        }
        User to = users.get(msisdn(recipient));
        if (to == null || !to.rbt) {
            return code(NOT_RBT_USER, "The recipient is not a caller tune user");
        }
        if (!t.giftable) {
            return code(NOT_GIFTABLE, "This tone cannot be given as a gift");
        }
        long now = System.currentTimeMillis();
        from.gifts.removeIf(g -> now - g > DAY);
        if (from.gifts.size() >= limits.get("gifts")) {
            return code(GIFT_LIMIT, "Gift limit reached for today");
        }
        if (to.library.contains(t.ccode)) {
            return code(GIFT_OWNED, "The recipient already has this tone");
        }
        if (to.library.size() >= limits.get("library")) {
            return code(LIBRARY_FULL);
        }
        from.gifts.add(now);
        addToLibrary(to, t);
        t.dtimes++;
        String sender = from.nickname.isEmpty() ? "0" + from.msisdn : from.nickname + " (0" + from.msisdn + ")";
        sendSms(to.msisdn, sender + " has given you the caller tune " + t.name + " by " + t.singer + ".");
        return new Xml(OK).el("resultmessage", "Your gift has been sent").done();
    }

    // ------------------------------------------------------------------------------------------
    // Account and profile

    private String openAccount(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        if (!u.rbt) {
            u.rbt = true;
            sendSms(u.msisdn, "Your caller tune service is now active.");
        }
        return code(OK);
    }

    private String closeAccount(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        if (u.rbt) {
            u.rbt = false;
            for (String c : new ArrayList<>(u.library)) {
                removeFromLibrary(u, c);
            }
            u.settings.clear();
            sendSms(u.msisdn, "Your caller tune service has been closed.");
        }
        return code(OK);
    }

    private String profile(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        Xml x = new Xml(OK).el("nickname", u.nickname);
        if (u.photo != null) {
            x.el("photourl", photoUrl(u));
        }
        if (u.sex == 1 || u.sex == 2) {
            x.el("sex", u.sex);
        }
        if (!u.birthday.isEmpty()) {
            x.el("birthday", u.birthday);
        }
        return x.el("signature", u.signature).el("email", u.email).el("rbtstatus", u.rbt ? 1 : 0)
            .el("musicstatus", 0).el("clubstatus", 0).el("memlevel", 1).el("memscore", "0").el("usertag", "")
            .el("callerrbtstatus", 0).el("msstatus", 0).el("diystatus", 0).el("brandid", "1")
            .el("brandname", "Prepaid").el("feeTypeID", 1).el("musicserviceinfo", "")
            .el("privacyflag", u.privacy).done();
    }

    private String updateProfile(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String nickname = r.text("nickname");
        String sex = r.param("sex");
        String birthday = r.param("birthday");
        String signature = r.text("signature");
        if (nickname != null && nickname.trim().length() > 32) {
            return code(BAD_PARAM, "Nickname too long");
        }
        if (sex != null && !sex.isEmpty() && !"1".equals(sex) && !"2".equals(sex)) {
            return code(BAD_PARAM, "Invalid sex");
        }
        if (birthday != null && !birthday.isEmpty()) {
            long time = birthday.matches("[0-9]{14}") ? parseTime(birthday) : -1;
            if (time < 0 || time > System.currentTimeMillis()) {
                return code(BAD_PARAM, "Invalid birthday");
            }
        }
        if (signature != null && signature.length() > 140) {
            return code(BAD_PARAM, "Signature too long");
        }
        if (nickname != null) {
            u.nickname = nickname.trim();
        }
        if (sex != null && !sex.isEmpty()) {
            u.sex = Integer.parseInt(sex);
        }
        if (birthday != null) {
            u.birthday = birthday;
        }
        if (signature != null) {
            u.signature = signature;
        }
        return code(OK, "Profile updated");
    }

    private String updatePhoto(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String op = r.param("opertype");
        if ("0".equals(op)) {
            u.photo = null;
            return code(OK);
        }
        if (!"1".equals(op)) {
            return code(BAD_PARAM);
        }
        if (r.body.length == 0 || r.body.length > 2 * 1024 * 1024) {
            return code(BAD_PARAM);
        }
        u.photo = r.body.clone();
        u.photoVersion++;
        return new Xml(OK).el("url", photoUrl(u)).done();
    }

    private String setPrivacy(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String op = r.param("oprtype");
        if (!"0".equals(op) && !"1".equals(op)) {
            return code(BAD_PARAM);
        }
        u.privacy = Integer.parseInt(op);
        return code(OK);
    }

    private String bindAccount(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String account = r.param("account");
        if (account == null || account.isEmpty()) {
            return code(BAD_PARAM, "No account given");
        }
        // The check code is one getcheckcode.do sent to the user's own number.
        if (!useCheckCode(u.msisdn, r.param("checkcode"))) {
            return code(WRONG_CHECK_CODE, "Wrong check code");
        }
        u.email = account;
        return code(OK, "Account bound");
    }

    private String updateSnsProfile(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String website = r.param("websiteid");
        String profile = r.param("profileid");
        if (website == null || website.isEmpty() || profile == null || profile.isEmpty()) {
            return code(BAD_PARAM);
        }
        Map<String, String> p = new LinkedHashMap<>();
        p.put("profileid", profile);
        p.put("needpublish", orDefault(r.param("needpublish"), "0"));
        p.put("accesstoken", orDefault(r.param("accesstoken"), ""));
        u.sns.put(website, p);
        return code(OK);
    }

    /** Keeps a report for the user as its kind followed by the values of the named parameters. */
    private String report(Request r, String kind, String... names) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        StringBuilder line = new StringBuilder(kind);
        for (String name : names) {
            line.append(' ').append(orDefault(r.param(name), ""));
        }
        u.reports.add(line.toString());
        return code(OK);
    }

    private String addSuggestion(Request r) {
        String text = r.text("suggestion");
        if (text == null || text.trim().isEmpty() || text.length() > 1000) {
            return code(BAD_PARAM);
        }
        String mail = r.text("mailaddress");
        feedback.add(mail == null || mail.isEmpty() ? text : text + " <" + mail + ">");
        return code(OK);
    }

    // ------------------------------------------------------------------------------------------
    // Favourites and comments

    private String favourite(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String ccode = r.param("ccode");
        if (!tones.containsKey(ccode)) {
            return code(NOT_FOUND);
        }
        String type = r.param("type");
        if ("1".equals(type)) {
            if (u.favourites.contains(ccode)) {
                return code(ALREADY_FAVOURITE);
            }
            if (u.favourites.size() >= limits.get("favourites")) {
                return code(FAVOURITES_FULL);
            }
            u.favourites.add(ccode);
            return code(OK);
        }
        if ("2".equals(type)) {
            return u.favourites.remove(ccode) ? code(OK) : code(NOT_FOUND);
        }
        return code(BAD_PARAM);
    }

    private String queryFavourites(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        List<String> list = new ArrayList<>(u.favourites);
        java.util.Collections.reverse(list);
        Xml x = new Xml(OK).el("portal", list.size());
        for (String c : page(list, r.intParam("page", 1), r.intParam("size", 0))) {
            toneElement(x, "content", tones.get(c));
        }
        return x.done();
    }

    private String queryComments(Request r) {
        User me = session(r);
        if (me == null) {
            return code(SID_INVALID);
        }
        String friend = r.param("friend");
        String owner = friend == null || friend.isEmpty() ? me.msisdn : msisdn(friend);
        Tone t = tones.get(r.param("ccode"));
        if (t == null) {
            return code(NOT_FOUND);
        }
        CommentThread th = thread(owner, t.ccode);
        if (owner.equals(me.msisdn)) {
            th.unread = 0;
        }
        List<Comment> list = new ArrayList<>(th.comments);
        list.sort(Comparator.comparingLong((Comment c) -> c.time).reversed());
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
        Xml x = new Xml(OK).el("downcnt", 0).el("upcnt", th.likers.size())
            .el("averagestar", averageStars(t)).el("portal", list.size())
            .el("upflag", th.likers.contains(me.msisdn) ? "1" : "0").el("downflag", "0")
            .el("prepicurl", toneImageUrl(t)).el("img", toneImageUrl(t)).el("shortcode", t.shortcode)
            .el("preurl", audioUrl(t)).el("singerphotourl", singerUrl(t.singer)).el("ccode", t.ccode)
            .el("singer", t.singer).el("name", t.name).el("period", t.period).el("spcode", t.spcode)
            .el("spname", t.spname).el("valid", t.valid).el("price", t.price).el("dtimes", t.dtimes)
            .el("updateflag", "c" + th.comments.size() + "l" + th.likers.size());
        for (Comment c : page(list, r.intParam("page", 1), r.intParam("size", 10))) {
            User author = users.get(c.author);
            x.open("comments").el("uid", c.author)
                .el("nickname", author == null || author.nickname.isEmpty() ? "0" + c.author : author.nickname)
                .el("comment", c.text);
            if (author != null && author.photo != null) {
                x.el("userphotourl", photoUrl(author));
            }
            x.el("date", fmt.format(new Date(c.time))).close("comments");
        }
        return x.done();
    }

    private String addComment(Request r) {
        User me = session(r);
        if (me == null) {
            return code(SID_INVALID);
        }
        String friend = r.param("friend");
        String owner = friend == null || friend.isEmpty() ? me.msisdn : msisdn(friend);
        Tone t = tones.get(r.param("ccode"));
        if (t == null || !validNumber(owner)) {
            return code(NOT_FOUND);
        }
        CommentThread th = thread(owner, t.ccode);
        if ("0".equals(r.param("act"))) {
            if (!th.likers.add(me.msisdn)) {
                return code(ALREADY_LIKED, "You already like this tone");
            }
            return code(OK);
        }
        String text = r.text("comment");
        if (text == null || text.trim().isEmpty() || text.length() > 500) {
            return code(BAD_PARAM, "Empty or too long comment");
        }
        Comment c = new Comment();
        c.author = me.msisdn;
        c.text = text.trim();
        c.time = System.currentTimeMillis();
        th.comments.add(c);
        if (!owner.equals(me.msisdn)) {
            th.unread++;
        }
        return code(OK);
    }

    // ------------------------------------------------------------------------------------------
    // Exclusive settings and friends

    private String contactSettings(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        if (!u.rbt) {
            return code(NOT_RBT_USER, "The caller tune service is not open");
        }
        List<String[]> entries = new ArrayList<>();
        List<Setting> settings = new ArrayList<>();
        for (Setting s : u.settings) {
            if ("4".equals(s.settype)) {
                entries.add(new String[] {"mysetting", s.caller});
                settings.add(s);
            }
        }
        List<User> others = new ArrayList<>(users.values());
        others.sort(Comparator.comparing(o -> o.msisdn));
        for (User o : others) {
            for (Setting s : o.settings) {
                if (o != u && o.rbt && "4".equals(s.settype) && u.msisdn.equals(s.caller)) {
                    entries.add(new String[] {"friendsetting", o.msisdn});
                    settings.add(s);
                }
            }
        }
        StringBuilder flag = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            flag.append(entries.get(i)[1]).append(settings.get(i).setid).append(settings.get(i).tonecode).append(';');
        }
        Xml x = new Xml(OK).el("updateflag", "x" + Integer.toHexString(flag.toString().hashCode()));
        for (int i = 0; i < entries.size(); i++) {
            exclusiveElement(x, entries.get(i)[0], entries.get(i)[1], settings.get(i));
        }
        return x.done();
    }

    private String rbtStatus(Request r) {
        User u = session(r);
        if (u == null) {
            return code(SID_INVALID);
        }
        String friends = r.param("friends");
        Xml x = new Xml(OK);
        if (friends == null) {
            return x.done();
        }
        Set<String> seen = new HashSet<>();
        for (String f : friends.split("[|,]")) {
            String n = f.trim();
            if (n.isEmpty() || !seen.add(n)) {
                continue;
            }
            User o = users.get(msisdn(n));
            x.open("statusinfo").el("friend", n).el("rbtstatus", o != null && o.rbt ? "1" : "0")
                .el("msstatus", "0").close("statusinfo");
        }
        return x.done();
    }

    // ------------------------------------------------------------------------------------------
    // Helpers

    private User session(Request r) {
        String sid = r.param("sid");
        String m = sid == null ? null : sessions.get(sid);
        return m == null ? null : userFor(m);
    }

    private User userFor(String number) {
        String m = msisdn(number);
        return users.computeIfAbsent(m, k -> {
            User u = new User();
            u.msisdn = k;
            return u;
        });
    }

    private CommentThread thread(String owner, String ccode) {
        return threads.computeIfAbsent(msisdn(owner) + "/" + ccode, k -> new CommentThread());
    }

    private Setting newSetting(String settype) {
        Setting s = new Setting();
        s.setid = String.valueOf(++seq);
        s.settype = settype;
        return s;
    }

    private static Setting defaultSetting(User u) {
        for (Setting s : u.settings) {
            if ("2".equals(s.settype) && s.timetype == 1) {
                return s;
            }
        }
        return null;
    }

    private static Setting exclusiveFor(User u, String caller) {
        for (Setting s : u.settings) {
            if ("4".equals(s.settype) && caller.equals(s.caller)) {
                return s;
            }
        }
        return null;
    }

    private static Setting settingById(User u, String setid) {
        for (Setting s : u.settings) {
            if (s.setid.equals(setid)) {
                return s;
            }
        }
        return null;
    }

    private static int count(User u, String settype) {
        int n = 0;
        for (Setting s : u.settings) {
            if (settype.equals(s.settype)) {
                n++;
            }
        }
        return n;
    }

    /** @return null when the time window is valid for the time type, else the reason */
    private static String checkTime(int timetype, String start, String end) {
        if (timetype < 2 || timetype > 5) {
            return "Unknown timetype";
        }
        if (start == null || end == null || !start.matches("[0-9]{14}") || !end.matches("[0-9]{14}")) {
            return "Start and end must be 14 digits";
        }
        return null;
    }

    private void addToLibrary(User u, Tone t) {
        if (!u.library.contains(t.ccode)) {
            u.library.add(t.ccode);
            u.pids.put(t.ccode, "P" + (++seq));
            u.bought.put(t.ccode, new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()));
        }
    }

    private void removeFromLibrary(User u, String ccode) {
        u.library.remove(ccode);
        u.pids.remove(ccode);
        u.bought.remove(ccode);
        for (Setting s : new ArrayList<>(u.settings)) {
            List<String> codes = new ArrayList<>(Arrays.asList(s.tonecode.split("\\|")));
            if (codes.remove(ccode)) {
                if (codes.isEmpty()) {
                    u.settings.remove(s);
                } else {
                    s.tonecode = String.join("|", codes);
                }
            }
        }
    }

    private void sendSms(String to, String text) {
        String line = "to " + to + ": " + text;
        sms.add(line);
        System.out.println("[SMS] " + line);
    }

    /** @return the national number: digits only, without a 234 country code or leading zeros */
    static String msisdn(String number) {
        if (number == null) {
            return "";
        }
        String d = number.replaceAll("[^0-9]", "");
        if (d.startsWith("234") && d.length() > 10) {
            d = d.substring(3);
        }
        return d.replaceFirst("^0+", "");
    }

    private static boolean validNumber(String msisdn) {
        return msisdn.length() >= 7 && msisdn.length() <= 12;
    }

    private static String averageStars(Tone t) {
        int sum = t.stars;
        for (int g : t.grades) {
            sum += g;
        }
        return String.valueOf(Math.round(sum / (float) (t.grades.size() + 1)));
    }

    /** Parses yyyyMMddHHmmss in GMT+01, the zone of the comment dates; -1 when invalid. */
    private static long parseTime(String s) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT);
        fmt.setLenient(false);
        fmt.setTimeZone(TimeZone.getTimeZone("GMT+01:00"));
        try {
            return fmt.parse(s).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) {
            if (!s.trim().isEmpty()) {
                out.add(s.trim());
            }
        }
        return out;
    }

    private static String orDefault(String v, String def) {
        return v == null || v.isEmpty() ? def : v;
    }

    /** @return one page (page from 1); size 0 or less means everything */
    static <T> List<T> page(List<T> all, int page, int size) {
        if (size <= 0) {
            return all;
        }
        int from = (Math.max(page, 1) - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** @return a URL-safe name for a singer, used in image URLs */
    static String slug(String s) {
        return s.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    private String audioUrl(Tone t) {
        return base + "/media/audio/" + t.ccode + ".wav";
    }

    private String toneImageUrl(Tone t) {
        return base + "/media/img/tone/" + t.ccode + ".png";
    }

    private String singerUrl(String singer) {
        return base + "/media/img/singer/" + slug(singer) + ".png";
    }

    private String photoUrl(User u) {
        return base + "/media/photo/" + u.msisdn + "_" + u.photoVersion + ".png";
    }

    private void toneFields(Xml x, Tone t) {
        x.el("ccode", t.ccode).el("shortcode", t.shortcode).el("averagestar", averageStars(t)).el("name", t.name)
            .el("singer", t.singer).el("price", t.price).el("dtimes", t.dtimes).el("valid", t.valid)
            .el("preurl", audioUrl(t)).el("spcode", t.spcode).el("spname", t.spname).el("period", t.period)
            .el("img", toneImageUrl(t)).el("photourl", singerUrl(t.singer));
    }

    private void toneElement(Xml x, String element, Tone t) {
        x.open(element);
        toneFields(x, t);
        x.close(element);
    }

    private void settingElement(Xml x, Setting s) {
        x.open("settone").el("setid", s.setid).el("settype", s.settype);
        if (!s.caller.isEmpty()) {
            x.el("callernumber", s.caller);
        }
        x.el("tonecode", s.tonecode).el("timetype", s.timetype);
        if (s.timetype != 1) {
            x.el("starttime", s.start).el("endtime", s.end);
        }
        x.el("setmode", s.setmode).close("settone");
    }

    private void exclusiveElement(Xml x, String element, String friend, Setting s) {
        Tone t = tones.get(s.tonecode);
        x.open(element).el("friend", friend).el("setid", s.setid).el("tonecode", s.tonecode);
        if (t != null) {
            x.el("tonename", t.name).el("singer", t.singer).el("price", t.price).el("dtimes", t.dtimes)
                .el("stimes", 1).el("spcode", t.spcode).el("spname", t.spname).el("averagestar", averageStars(t))
                .el("preurl", audioUrl(t)).el("valid", t.valid).el("period", t.period).el("shortcode", t.shortcode);
        }
        x.close(element);
    }

    private static String code(int resultcode) {
        return code(resultcode, null);
    }

    private static String code(int resultcode, String message) {
        return new Xml(resultcode).el("resultmessage", message).done();
    }

    private static String jsonString(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    /** Pads or cuts a key text to 16 chars the way the client does, and returns its UTF-8 bytes. */
    static byte[] key16(String text) {
        String s = text;
        if (s.length() < 16) {
            StringBuilder sb = new StringBuilder(s);
            char pad = (char) (16 - s.length());
            while (sb.length() < 16) {
                sb.append(pad);
            }
            s = sb.toString();
        } else {
            s = s.substring(0, 16);
        }
        return Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), 16);
    }

    /** AES/ECB/PKCS5Padding in the given mode. */
    static byte[] aes(int mode, byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A minimal builder of the flat {@code <resp>} replies (no pretty-printing inside text). */
    static final class Xml {
        private final StringBuilder sb = new StringBuilder();

        Xml(int resultcode) {
            el("resultcode", resultcode);
        }

        Xml el(String name, Object value) {
            if (value != null) {
                sb.append('<').append(name).append('>').append(escape(String.valueOf(value)))
                    .append("</").append(name).append('>');
            }
            return this;
        }

        Xml cdata(String name, String value) {
            sb.append('<').append(name).append("><![CDATA[").append(value.replace("]]>", "]]]]><![CDATA[>"))
                .append("]]></").append(name).append('>');
            return this;
        }

        Xml open(String name) {
            sb.append('<').append(name).append('>');
            return this;
        }

        Xml close(String name) {
            sb.append("</").append(name).append('>');
            return this;
        }

        String done() {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><resp>" + sb + "</resp>";
        }

        private static String escape(String s) {
            StringBuilder out = new StringBuilder(s.length());
            for (char c : s.toCharArray()) {
                switch (c) {
                    case '&': out.append("&amp;"); break;
                    case '<': out.append("&lt;"); break;
                    case '>': out.append("&gt;"); break;
                    case '"': out.append("&quot;"); break;
                    case '\'': out.append("&apos;"); break;
                    default:
                        if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                            out.append(c);
                        }
                }
            }
            return out.toString();
        }
    }
}
