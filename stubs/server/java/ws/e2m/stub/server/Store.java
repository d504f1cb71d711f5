// In-memory record store of the event server stand-in: seed.json's sections, plus what the app posts.
package ws.e2m.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A section is a list of plain records named as the app's parsers read them. A record with an
 * "EventID" belongs to that event, one without belongs to all. Fields starting with "_" stay on the
 * server: "_rev" is the revision of the record's last change, "_deleted" marks a removed record.
 */
public class Store
{
    private static final Map<String, String> ID_FIELDS = new HashMap<>();
    static
    {
        String[] pairs = {"Events", "EventID", "Users", "UserID", "Sessions", "InstanceId", "Speakers", "InstanceId",
                "Sponsors", "Instanceid", "Papers", "PaperId", "Abstracts", "AbstractID", "Messages", "MessageID"};
        for (int i = 0; i < pairs.length; i += 2)
            ID_FIELDS.put(pairs[i], pairs[i + 1]);
    }

    private final Map<String, List<JSONObject>> sections = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private int revision = 1;
    private int nextId = 5000;

    public Store(JSONObject seed) throws JSONException
    {
        Iterator<String> names = seed.keys();
        while (names.hasNext())
        {
            String name = names.next();
            JSONArray records = seed.getJSONArray(name);
            List<JSONObject> list = sections.computeIfAbsent(name, k -> new ArrayList<>());
            for (int i = 0; i < records.length(); i++)
                list.add(records.getJSONObject(i).put("_rev", revision));
        }
    }

    /** The field that identifies a record of the section: "ID" unless the parsers read another. */
    public static String idField(String section)
    {
        String field = ID_FIELDS.get(section);
        return field != null ? field : "ID";
    }

    public synchronized int revision()
    {
        return revision;
    }

    public synchronized boolean has(String section)
    {
        return sections.containsKey(section);
    }

    /** Copies of the live records of the section that belong to event, changed after since and pass p. */
    public synchronized List<JSONObject> select(String section, String event, int since, Predicate<JSONObject> p)
    {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : section(section))
            if (!r.optBoolean("_deleted") && matches(r, event, since) && p.test(r))
                out.add(copyOf(r));
        return out;
    }

    /** Ids of the records of the section removed after since, for the "Deleted" field of an answer. */
    public synchronized List<String> deleted(String section, String event, int since, Predicate<JSONObject> p)
    {
        List<String> out = new ArrayList<>();
        for (JSONObject r : section(section))
            if (r.optBoolean("_deleted") && matches(r, event, since) && p.test(r))
                out.add(r.optString(idField(section)));
        return out;
    }

    /** A copy of the first live record whose field holds value, within event when event is not null. */
    public synchronized JSONObject find(String section, String event, String field, String value)
    {
        for (JSONObject r : section(section))
            if (!r.optBoolean("_deleted") && matches(r, event, 0) && r.optString(field).equals(value))
                return copyOf(r);
        return null;
    }

    /**
     * Stores record as a new revision. A live record of the same event whose unique fields hold the
     * same values is updated in place; otherwise the record is added with a new id unless it has one.
     * Returns the record's id.
     */
    public synchronized String put(String section, JSONObject record, String... unique) throws JSONException
    {
        String idField = idField(section);
        List<JSONObject> list = sections.computeIfAbsent(section, k -> new ArrayList<>());
        JSONObject target = null;
        for (JSONObject r : list)
        {
            if (unique.length == 0 || r.optBoolean("_deleted") || !r.optString("EventID").equals(record.optString("EventID")))
                continue;
            boolean same = true;
            for (String field : unique)
                same &= r.optString(field).equals(record.optString(field));
            if (same)
            {
                target = r;
                break;
            }
        }
        if (target == null)
        {
            target = new JSONObject();
            target.put(idField, String.valueOf(nextId++));
            list.add(target);
        }
        Iterator<String> keys = record.keys();
        while (keys.hasNext())
        {
            String key = keys.next();
            target.put(key, record.get(key));
        }
        target.put("_rev", ++revision);
        return target.optString(idField);
    }

    /** Marks the record of event with the given id removed, so later answers list it as deleted. */
    public synchronized boolean remove(String section, String event, String id) throws JSONException
    {
        for (JSONObject r : section(section))
            if (!r.optBoolean("_deleted") && matches(r, event, 0) && r.optString(idField(section)).equals(id))
            {
                r.put("_deleted", true).put("_rev", ++revision);
                return true;
            }
        return false;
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
        return sections.getOrDefault(name, new ArrayList<>());
    }

    private static JSONObject copyOf(JSONObject r)
    {
        try
        {
            return new JSONObject(r.toString());
        }
        catch (JSONException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static boolean matches(JSONObject r, String event, int since)
    {
        return (event == null || !r.has("EventID") || r.optString("EventID").equals(event)) && r.optInt("_rev") > since;
    }
}
