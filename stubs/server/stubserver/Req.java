// Stand-in backend for tests and local runs (not the real server): one parsed request.
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Query string and form fields (urlencoded or multipart) under normalised keys: "Model[field]" with
 * blanks trimmed and anything after the first ']' dropped, or the plain trimmed name. A file part is
 * stored by the server and its value is the absolute URL under /uploads/.
 */
public class Req {
    private static final Pattern KEY = Pattern.compile("^([^\\[]+)\\[([^\\]]*)\\]");
    private static final Pattern DISPO = Pattern.compile("(?i)\\b(name|filename)=\"([^\"]*)\"");

    public final String method;
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    /** The caller's user row, or null when anonymous. */
    public final JsonObject user;

    Req(StubServer s, HttpExchange ex) throws IOException {
        method = ex.getRequestMethod();
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)").matcher(ct);
        if (ct.toLowerCase(Locale.ROOT).startsWith("multipart/") && b.find()) multipart(s, body, b.group(1));
        else form(new String(body, StandardCharsets.UTF_8));
        String t = ex.getRequestHeaders().getFirst("auth_code");
        if (t == null || t.trim().isEmpty()) t = get("auth_code");
        Integer uid = t == null ? null : s.tokens.get(t.trim());
        user = uid == null ? null : s.store.get("user", uid);
    }

    public static String norm(String key) {
        key = key.trim();
        Matcher m = KEY.matcher(key);
        return m.find() ? m.group(1).trim() + "[" + m.group(2).trim() + "]" : key;
    }

    private void add(String key, String value) {
        String k = norm(key);
        if (!params.containsKey(k)) params.put(k, new ArrayList<String>());
        params.get(k).add(value);
    }

    public String get(String key) {
        List<String> v = params.get(norm(key));
        return v == null ? null : v.get(0);
    }

    public String get(String key, String def) { String v = get(key); return v == null ? def : v; }

    public int getInt(String key, int def) {
        try { return Integer.parseInt(get(key, "").trim()); } catch (NumberFormatException e) { return def; }
    }

    /** The fields sent as Model[field], as a row to store. */
    public JsonObject model(String model) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, List<String>> e : params.entrySet())
            if (e.getKey().startsWith(model + "[")) {
                String v = e.getValue().get(0);
                // a date-time column keeps its seconds, as the forms read it back
                o.addProperty(e.getKey().substring(model.length() + 1, e.getKey().length() - 1),
                        v.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}") ? v + ":00" : v);
            }
        return o;
    }

    private void form(String s) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            add(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    /** ISO-8859-1 maps bytes 1:1 to chars, so splitting the text keeps file bytes intact. */
    private void multipart(StubServer s, byte[] body, String boundary) {
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            String name = null, file = null;
            for (Matcher m = DISPO.matcher(head); m.find(); )
                if (m.group(1).equalsIgnoreCase("name")) name = m.group(2); else file = m.group(2);
            if (name == null) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            add(name, file == null ? new String(bytes, StandardCharsets.UTF_8) : s.saveUpload(file, bytes));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
