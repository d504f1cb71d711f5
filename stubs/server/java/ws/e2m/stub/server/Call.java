// One request to the event server stand-in: its decoded fields, and the encoding of its answer.
package ws.e2m.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.e2m.main.networkhandler.EncryptionDecryption;

/**
 * The request key is the body's "requestID", else the header's, decrypted with "default". A body
 * requestID that holds a key asks for a sealed answer: every value encrypted with a fresh key sent
 * in the "ResponseID" header. A body requestID that is the word "default", or none, gets a plain
 * answer.
 */
public class Call
{
    /** Values the app's parsers read as sent, so a sealed answer sends them plain too. */
    private static final List<String> PLAIN = Arrays.asList("IsFeaturedSpeaker", "IsPrivate", "IsEmailDisabled",
            "IsMessagingDisabled", "IsPhoneNoDisabled", "IsE2mUser", "MakeMeVisible", "clients", "LoginAppTheme");

    public final Store store;
    public final JSONObject body;
    private final HttpExchange exchange;
    private final String key;
    private final boolean sealed;

    Call(Store store, HttpExchange exchange, boolean plain) throws IOException, JSONException
    {
        this.store = store;
        this.exchange = exchange;
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
        body = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
        String bodyKey = open(body.optString("requestID", null), "default");
        sealed = bodyKey != null && !plain;
        key = bodyKey != null ? bodyKey : open(exchange.getRequestHeaders().getFirst("requestID"), "default");
        String token = get("AccessToken");
        if (store.tokenUser(token) != null)
            exchange.getResponseHeaders().set("RefreshToken", token);
    }

    /** The named body field, else the header of that name, decrypted when it opens with the request key or "". */
    public String get(String name)
    {
        Object value = body.opt(name);
        return open(value == null || value == JSONObject.NULL ? exchange.getRequestHeaders().getFirst(name) : value.toString());
    }

    /** text decrypted with the request key or with "", else as sent. */
    public String open(String text)
    {
        String plain = open(text, key);
        plain = plain != null ? plain : open(text, "");
        return plain != null ? plain : text;
    }

    /** The seeded event the request names in eventID, EventID, parentID or id; else the last one named. */
    public String event() throws JSONException
    {
        for (String field : new String[] {"eventID", "EventID", "parentID", "id"})
            if (store.find("Events", "EventID", get(field)) != null)
                return store.lastEvent = get(field);
        return store.lastEvent;
    }

    /** The user the request names, or whose token or email (the UserName header) it carries; else the last one named. */
    public String user() throws JSONException
    {
        for (String field : new String[] {"userID", "checkedUserID", "senderID", "id"})
            if (store.find("Users", "UserID", get(field)) != null)
                return store.lastUser = get(field);
        String user = store.tokenUser(get("AccessToken"));
        JSONObject named = store.find("Users", "Email", get("UserName"));
        return user != null ? user : named != null ? named.getString("UserID") : store.lastUser;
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

    String encode(JSONObject answer) throws JSONException
    {
        if (!sealed)
            return copy(answer, null).toString();
        String responseKey = EncryptionDecryption.RandomString(16);
        exchange.getResponseHeaders().set("ResponseID", EncryptionDecryption.encryptString(responseKey, "default"));
        return copy(answer, responseKey).toString();
    }

    /** A copy without "_" fields, each value but the PLAIN ones encrypted with k when k is set. */
    static Object copy(Object value, String k) throws JSONException
    {
        if (value instanceof JSONObject)
        {
            JSONObject source = (JSONObject)value, copy = new JSONObject();
            for (Iterator<String> names = source.keys(); names.hasNext();)
            {
                String name = names.next();
                if (!name.startsWith("_"))
                    copy.put(name, copy(source.get(name), PLAIN.contains(name) ? null : k));
            }
            return copy;
        }
        if (value instanceof JSONArray)
        {
            JSONArray source = (JSONArray)value, copy = new JSONArray();
            for (int i = 0; i < source.length(); i++)
                copy.put(copy(source.get(i), k));
            return copy;
        }
        return k == null ? value : EncryptionDecryption.encryptString(String.valueOf(value), k);
    }

    private static String open(String text, String k)
    {
        return text == null || k == null ? null : EncryptionDecryption.decryptemailString(text, k);
    }
}
