package net.pritevio.games.towerdefense;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches a JSON object over HTTP.
 */
public final class JsonFetch {

    /**
     * Returns the top-level members of the JSON object at url as a Map. Whole numbers come back as
     * Long.
     */
    public static Object fetch(String url) throws IOException, JSONException {
        InputStream in = new URL(url).openStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1;)
                body.write(buffer, 0, n);
        } finally {
            in.close();
        }

        JSONObject json = new JSONObject(body.toString("UTF-8"));
        Map<String, Object> map = new HashMap<String, Object>();
        for (Iterator<?> keys = json.keys(); keys.hasNext();) {
            String key = (String) keys.next();
            Object value = json.get(key);
            map.put(key, value instanceof Integer ? Long.valueOf((Integer) value) : value);
        }
        return map;
    }
}
