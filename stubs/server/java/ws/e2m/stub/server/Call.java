// One request to the event server stand-in: its decoded fields, and the encoding of its answer.
package ws.e2m.stub.server;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;
import ws.e2m.stub.server.EventServer.Refusal;

/**
 * The body's "requestID" holds the request key encrypted with "default". With such a key the
 * fields are read through it and every string of the answer is encrypted with a fresh key sent in
 * the "ResponseID" header. A request whose requestID is missing or the plain word "default" gets a
 * plain answer; its fields are read as sent, or through a key in a "requestID" header.
 */
public class Call
{
    public final Store store;
    public final JSONObject body;
    private final Map<String, String> in;
    private final Map<String, String> out;
    private final String key;
    private final boolean sealed;

    /** in: the request headers, by name ignoring case; out: the answer's headers, filled here. */
    Call(Store store, Map<String, String> in, byte[] content, Map<String, String> out) throws Refusal
    {
        this.store = store;
        this.in = in;
        this.out = out;
        String text = new String(content, StandardCharsets.UTF_8).trim();
        try
        {
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        }
        catch (JSONException e)
        {
            throw new Refusal(400, "Body is not a JSON object");
        }
        String bodyKey = open(body.optString("requestID", null), "default");
        sealed = bodyKey != null;
        key = sealed ? bodyKey : open(in.get("requestID"), "default");
        String token = get("AccessToken");
        if (store.tokenUser(token) != null)
            out.put("RefreshToken", token);
    }

    /** The named body field, else the header of that name, read through the request key when it opens with it. */
    public String get(String name)
    {
        Object value = body.opt(name);
        String text = value == null || value == JSONObject.NULL ? in.get(name) : value.toString();
        String plain = open(text, key);
        return plain != null ? plain : text;
    }

    /** The event the request names in eventID, EventID, parentID or id: the first that is a seeded event. */
    public String event() throws Refusal
    {
        String named = null;
        for (String field : new String[] {"eventID", "EventID", "parentID", "id"})
        {
            String value = get(field);
            if (value == null || value.isEmpty())
                continue;
            if (store.find("Events", null, "EventID", value) != null)
                return value;
            named = value;
        }
        throw named == null ? new Refusal(400, "Event missing") : new Refusal(404, "Event not found");
    }

    /** The user the request names, or whose access token it carries; null when none is known. */
    public String user()
    {
        for (String field : new String[] {"userID", "UserID", "checkedUserID", "id", "parentID"})
        {
            String value = get(field);
            if (value != null && store.find("Users", null, "UserID", value) != null)
                return value;
        }
        return store.tokenUser(get("AccessToken"));
    }

    public String requireUser() throws Refusal
    {
        String user = user();
        if (user == null)
            throw new Refusal(400, "User missing");
        return user;
    }

    /** The revision the app last saw (attr2, revisionNo or lastmodifiedDate), 0 for everything. */
    public int since()
    {
        for (String field : new String[] {"attr2", "revisionNo", "lastmodifiedDate"})
        {
            try
            {
                return Integer.parseInt(get(field).trim());
            }
            catch (RuntimeException e)
            {
            }
        }
        return 0;
    }

    /** Signs the user in: a new access token goes back in the AccessToken and RefreshToken headers. */
    public String issueToken(String userId)
    {
        String token = store.issueToken(userId);
        out.put("AccessToken", token);
        out.put("RefreshToken", token);
        return token;
    }

    String encode(JSONObject answer) throws JSONException
    {
        if (!sealed)
            return copy(answer, null).toString();
        String responseKey = EncryptionDecryption.RandomString(16);
        out.put("ResponseID", EncryptionDecryption.encryptString(responseKey, "default"));
        return copy(answer, responseKey).toString();
    }

    /** A copy without "_" fields, every scalar turned into a string encrypted with k when k is set. */
    static Object copy(Object value, String k) throws JSONException
    {
        if (value instanceof JSONObject)
        {
            JSONObject source = (JSONObject)value;
            JSONObject copy = new JSONObject();
            Iterator<String> keys = source.keys();
            while (keys.hasNext())
            {
                String name = keys.next();
                Object v = source.get(name);
                if (!name.startsWith("_") && v != JSONObject.NULL)
                    copy.put(name, copy(v, k));
            }
            return copy;
        }
        if (value instanceof JSONArray)
        {
            JSONArray source = (JSONArray)value;
            JSONArray copy = new JSONArray();
            for (int i = 0; i < source.length(); i++)
                copy.put(copy(source.get(i), k));
            return copy;
        }
        return k == null ? value : EncryptionDecryption.encryptString(String.valueOf(value), k);
    }

    /** text decrypted with k, or null when there is nothing to open or it does not open with k. */
    private static String open(String text, String k)
    {
        if (text == null || text.isEmpty() || k == null)
            return null;
        try
        {
            return EncryptionDecryption.decryptemailString(text, k);
        }
        catch (RuntimeException e)
        {
            return null;
        }
    }
}
