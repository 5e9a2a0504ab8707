// Small replacement of the ToXSL Volley fork (com.toxsl.volley), handing the work on to com.android.volley 1.2.1.
package com.toxsl.volley.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** Form fields for SyncManager: values are sent as toString(); File values make the body multipart. */
public class RequestParams {
    private final List<Map.Entry<String, Object>> params = new ArrayList<>();
    private final String boundary = "----ToXSLVolley" + System.nanoTime();

    public void put(String key, String value) {
        set(key, value, true);
    }

    public void put(String key, int value) {
        set(key, String.valueOf(value), true);
    }

    /** Any value (Editable, Number, JSONArray, JSONObject...) is sent as its toString(); a File becomes a file part. */
    public void put(String key, Object value) {
        set(key, value == null || value instanceof File ? value : value.toString(), true);
    }

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.isFile()) {
            throw new FileNotFoundException(String.valueOf(file));
        }
        set(key, file, true);
    }

    /** Adds another value for the key instead of replacing it. */
    public void add(String key, String value) {
        set(key, value, false);
    }

    private void set(String key, Object value, boolean replace) {
        if (key == null || value == null) {
            return;
        }
        for (Iterator<Map.Entry<String, Object>> it = params.iterator(); replace && it.hasNext(); ) {
            if (it.next().getKey().equals(key)) {
                it.remove();
            }
        }
        params.add(new AbstractMap.SimpleEntry<>(key, value));
    }

    private boolean hasFiles() {
        for (Map.Entry<String, Object> e : params) {
            if (e.getValue() instanceof File) {
                return true;
            }
        }
        return false;
    }

    String contentType() {
        return hasFiles() ? "multipart/form-data; boundary=" + boundary : "application/x-www-form-urlencoded; charset=UTF-8";
    }

    byte[] body() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        boolean multipart = hasFiles();
        for (Map.Entry<String, Object> e : params) {
            String k = e.getKey();
            Object v = e.getValue();
            if (!multipart) {
                if (out.size() > 0) {
                    out.write('&');
                }
                out.write((URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode((String) v, "UTF-8")).getBytes("UTF-8"));
                continue;
            }
            String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + k + "\"";
            if (v instanceof File) {
                String type = URLConnection.guessContentTypeFromName(((File) v).getName());
                out.write((head + "; filename=\"" + ((File) v).getName() + "\"\r\nContent-Type: "
                        + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream((File) v);
                try {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            } else {
                out.write((head + "\r\n\r\n" + v + "\r\n").getBytes("UTF-8"));
            }
        }
        if (multipart) {
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
        return out.toByteArray();
    }

    @Override
    public String toString() {
        return params.toString();
    }
}
