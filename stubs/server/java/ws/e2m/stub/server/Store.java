// In-memory record store of the event server stand-in: seed.json's sections, plus what the app posts.
package ws.e2m.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each section is a list of records named as the app reads them. Fields starting with "_" stay on
 * the server: "_rev" is the revision of the record's last change, "_Password" a user's password.
 */
public class Store
{
    private final Map<String, List<JSONObject>> sections = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int revision = 1;
    private int nextId = 5000;
    /** The event and user of the last request that named them, for requests whose fields can't be read. */
    volatile String lastEvent, lastUser;

    public Store(JSONObject seed) throws JSONException
    {
        for (Iterator<String> names = seed.keys(); names.hasNext();)
        {
            String name = names.next();
            JSONArray records = seed.getJSONArray(name);
            for (int i = 0; i < records.length(); i++)
                section(name).add(records.getJSONObject(i).put("_rev", revision));
        }
    }

    public synchronized int revision()
    {
        return revision;
    }

    /** Copies of the section's records that pass p. */
    public synchronized List<JSONObject> select(String section, Predicate<JSONObject> p) throws JSONException
    {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : section(section))
            if (p.test(r))
                out.add(new JSONObject(r.toString()));
        return out;
    }

    /** A copy of the first record whose field holds value (ignoring case), or null. */
    public JSONObject find(String section, String field, String value) throws JSONException
    {
        List<JSONObject> found = select(section, r -> value != null && value.equalsIgnoreCase(r.optString(field)));
        return found.isEmpty() ? null : found.get(0);
    }

    /**
     * Merges record into the record with the same idField value, or adds it, with a new id when it
     * has none. Either way the record gets a new revision. Returns its id.
     */
    public synchronized String put(String section, String idField, JSONObject record) throws JSONException
    {
        String id = record.has(idField) ? record.getString(idField) : null;
        JSONObject target = null;
        for (JSONObject r : section(section))
            if (id != null && id.equals(r.optString(idField)))
                target = r;
        if (target == null)
        {
            section(section).add(target = new JSONObject());
            target.put(idField, id = id != null ? id : String.valueOf(nextId++));
        }
        for (Iterator<String> keys = record.keys(); keys.hasNext();)
        {
            String key = keys.next();
            target.put(key, record.get(key));
        }
        target.put("_rev", ++revision);
        return id;
    }

    /** Drops the section's records that pass p. */
    public synchronized void remove(String section, Predicate<JSONObject> p)
    {
        if (section(section).removeIf(p))
            revision++;
    }

    public synchronized String issueToken(String userId)
    {
        String token = UUID.randomUUID().toString();
        tokens.put(token, userId);
        return token;
    }

    /** The user an issued token belongs to, or null. */
    public synchronized String tokenUser(String token)
    {
        return token == null ? null : tokens.get(token);
    }

    private List<JSONObject> section(String name)
    {
        return sections.computeIfAbsent(name, k -> new ArrayList<>());
    }
}
