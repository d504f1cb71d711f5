/*
 * Sends HTTP requests through Apache HttpClient and returns the response as text, a saved file or
 * bytes. Callers first store a body source with one of the setRequestEntity overloads and optional
 * headers with setCustomHeader. They then call sendHttpRequest, which joins a path to baseUrl, or
 * sendHttpRequestURL, which takes an absolute url; both build a GET, POST, PUT or DELETE from that
 * stored state and pass it to executeRequest. executeRequest opens a fresh client from
 * createHttpClient, reads the body through getHttpResponseStream and shuts the client down. It
 * also keeps selected response headers for getResponseHeader and turns any status other than 200,
 * 201 or 204 into a CS_Exception. The stored entity and headers stay on the instance until
 * replaced, so every later request from the same instance reuses them, while downloadFromUrl and
 * getByteArray ignore that state and fetch a url directly with a GET.
 */
package ws.e2m.main.networkhandler;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONObject;

import ws.e2m.main.util.UtilClass;

public class HttpManager implements NetworkIOConstant.HttpRequestType
{
    /**
     * Base that sendHttpRequest puts before its relative url. The system property e2m.baseUrl, read
     * once, or an assignment here points the app at another server, e.g. http://127.0.0.1:8080.
     */
    public static String baseUrl = System.getProperty("e2m.baseUrl", "https://services.example");

    /**
     * Form pairs serve two roles: the url-encoded body for POST and PUT, and request params for
     * GET and DELETE.
     */
    private List<NameValuePair> nameValuePairs = null;
    private JSONArray jsonArray = null;
    private JSONObject jsonObject = null;
    /**
     * Headers copied onto each outgoing request; null means none are added, and it keeps its value
     * across calls until setCustomHeader runs again.
     */
    private HashMap<String, String> customHeader = null;
    /**
     * Filled only by executeRequest after an accepted status. It holds at most the three token
     * headers it picks out, so callers read it after a send and before the next one.
     */
    private HashMap<String, String> responseHeader = null;

    /**
     * Each overload sets its own field and nulls the other two, so at most one body source is set
     * at a time; the choice persists for every later send until another overload is called.
     */
    public void setRequestEntity(List<NameValuePair> nameValuePairs)
    {
        this.nameValuePairs = nameValuePairs;
        this.jsonArray = null;
        this.jsonObject = null;
    }

    public void setRequestEntity(JSONArray array)
    {
        this.jsonArray = array;
        this.jsonObject = null;
        this.nameValuePairs = null;
    }

    /**
     * Serialises the object once here to print it; the request body is serialised again when a
     * POST or PUT is built.
     */
    public void setRequestEntity(JSONObject jsonObject)
    {
        this.jsonObject = jsonObject;
        this.jsonArray = null;
        this.nameValuePairs = null;
        System.out.println("-----------JSON OBJECT----" + jsonObject.toString());
    }

    /**
     * The six app and device keys are written into the caller's own map, overwriting any entries
     * with the same names. Passing null clears the custom headers, and no extra keys are added in
     * that case.
     */
    public void setCustomHeader(HashMap<String, String> headerHM)
    {
        if (headerHM != null)
        {
            headerHM.put("projectName", UtilClass.PROJECT_NAME);
            headerHM.put("currentVersion", UtilClass.CURRENT_VERSION);
            headerHM.put("currentBuildVersion", UtilClass.CURRENT_BUILD_VERSION);
            headerHM.put("os", UtilClass.OS_TYPE);
            headerHM.put("screenX", UtilClass.SCREEN_X);
            headerHM.put("screenY", UtilClass.SCREEN_Y);
        }

        this.customHeader = headerHM;
        System.out.println("-----------CUSTOM HEADER----" + headerHM);
    }

    public HashMap<String, String> getResponseHeader()
    {
        return responseHeader;
    }

    /**
     * A new client and connection pool is built for every request. Each caller shuts its manager
     * down once the response has been read, so no connection outlives a call.
     */
    private DefaultHttpClient createHttpClient() throws CS_Exception
    {
        // sets up parameters
        SchemeRegistry registry = new SchemeRegistry();
        // Only the http and https schemes are registered, on the default ports 80 and 443; a url
        // with any other scheme has no registered socket factory.
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        HttpParams params = new BasicHttpParams();
        // The pool allows up to 30 connections in total and 30 per route, and waits up to 500000
        // ms to hand one out.
        params.setParameter("http.conn-manager.max-total", 30);
        params.setParameter("http.conn-manager.max-per-route", new ConnPerRouteBean(30));
        params.setParameter("http.conn-manager.timeout", (long)500000);
        // With expect-continue off, the body goes out at once instead of waiting for a 100
        // Continue reply from the server.
        params.setParameter("http.protocol.expect-continue", false);

        // Both timeouts are in milliseconds, so 500000 lets a connect or a stalled read last about
        // 500 seconds before it fails with an IOException.
        HttpConnectionParams.setSoTimeout(params, 500000);
        HttpConnectionParams.setConnectionTimeout(params, 500000);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(params, registry);

        return new DefaultHttpClient(manager, params);
    }

    /**
     * requestMethod 0 to 3 means GET, POST, PUT and DELETE. Any other value reaches executeRequest
     * with no request built. url is a path appended to baseUrl, so it should start
     * with "/".
     */
    public String sendHttpRequest(String url, int requestMethod) throws CS_Exception
    {
        HttpUriRequest request = null;
        String response = null;

        try
        {
            // GET, POST, PUT and DELETE are the constants inherited from
            // NetworkIOConstant.HttpRequestType, and each case builds its request from the fields
            // set earlier.
            switch (requestMethod)
            {
                case GET:
                    request = new HttpGet(baseUrl + url);
                    // Unlike the other cases, GET also iterates an empty header map, which simply
                    // adds nothing.
                    if (customHeader != null)
                    {
                        for (Map.Entry<String, String> entry : customHeader.entrySet())
                        {
                            request.setHeader(entry.getKey(), entry.getValue());
                        }
                    }
                    HttpParams params = null;
                    if (nameValuePairs != null)
                    {
                        for (int i = 0; i < nameValuePairs.size(); i++)
                        {
                            params = new BasicHttpParams();
                            params = params.setParameter(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
                            request.setParams(params);
                        }
                    }

                    break;
                case POST:
                    request = new HttpPost(baseUrl + url);
                    // Custom headers are set before the body, so a custom "Content-type" entry is
                    // replaced by the one chosen below whenever a JSON body is attached.
                    if (customHeader != null && !customHeader.isEmpty())
                    {
                        Iterator<Map.Entry<String, String>> iterator = customHeader.entrySet().iterator();
                        String keyString = null;
                        String valueString = null;
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext())
                        {
                            entry = iterator.next();
                            keyString = entry.getKey();
                            valueString = entry.getValue();
                            request.setHeader(keyString, valueString);
                        }
                    }

                    // POST checks the body sources in the order object, array, pairs. Because the
                    // setters keep at most one of them non-null, this order only decides which
                    // branch runs.
                    if (jsonObject != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPost)request).setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            // Encoding failures are wrapped as code 1025 with the cause kept.
                            // "UTF8" is a charset name Java accepts, so this path is not normally
                            // reached.
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (jsonArray != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPost)request).setEntity(new ByteArrayEntity(jsonArray.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (nameValuePairs != null)
                    {
                        try
                        {
                            ((HttpPost)request).setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else
                    {
                        request.setHeader("Content-type", "application/x-www-form-urlencoded");
                    }
                    break;
                case PUT:
                    request = new HttpPut(baseUrl + url);
                    if (customHeader != null && !customHeader.isEmpty())
                    {
                        Iterator<Map.Entry<String, String>> iterator = customHeader.entrySet().iterator();
                        String keyString = null;
                        String valueString = null;
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext())
                        {
                            entry = iterator.next();
                            keyString = entry.getKey();
                            valueString = entry.getValue();
                            request.setHeader(keyString, valueString);
                        }
                    }

                    // PUT checks the sources in the order array, pairs, object, unlike POST. With
                    // at most one of them set, the outcome is the same.
                    if (jsonArray != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPut)request).setEntity(new ByteArrayEntity(jsonArray.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (nameValuePairs != null)
                    {
                        // PUT sets the form Content-type explicitly before attaching the pairs,
                        // where POST relies on the entity alone.
                        request.setHeader("Content-type", "application/x-www-form-urlencoded");
                        try
                        {
                            ((HttpPut)request).setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (jsonObject != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPut)request).setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else
                    {
                        request.setHeader("Content-type", "application/x-www-form-urlencoded");

                    }
                    break;
                case DELETE:
                    // DELETE carries no body; only the headers and the pairs as request params are
                    // applied.
                    HttpParams params1 = null;
                    request = new HttpDelete(baseUrl + url);
                    if (customHeader != null && !customHeader.isEmpty())
                    {
                        Iterator<Map.Entry<String, String>> iterator = customHeader.entrySet().iterator();
                        String keyString = null;
                        String valueString = null;
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext())
                        {
                            entry = iterator.next();
                            keyString = entry.getKey();
                            valueString = entry.getValue();
                            request.setHeader(keyString, valueString);
                        }
                    }

                    if (nameValuePairs != null)
                    {
                        for (int i = 0; i < nameValuePairs.size(); i++)
                        {
                            params1 = new BasicHttpParams();
                            params1 = params1.setParameter(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
                            request.setParams(params1);
                        }
                    }
                    break;
            }

            try
            {
                // The response is printed together with the url. A CS_Exception is printed and
                // rethrown unchanged, so callers see the same code and message executeRequest
                // produced.
                response = executeRequest(request);
                System.out.println("-----" + url + ":-------" + response);

            } catch (CS_Exception ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        } finally
        {

        }

        // The result is null when the server answered 204, because executeRequest reads no body in
        // that case.
        return response;
    }

    /**
     * Same request building as sendHttpRequest, except the url is used as given with no baseUrl
     * prefix, and the GET case attaches no custom headers.
     */
    public String sendHttpRequestURL(String url, int requestMethod) throws CS_Exception
    {
        HttpUriRequest request = null;
        String response = null;

        try
        {
            switch (requestMethod)
            {
                case GET:
                    request = new HttpGet(url);
                    HttpParams params = null;
                    if (nameValuePairs != null)
                    {
                        for (int i = 0; i < nameValuePairs.size(); i++)
                        {
                            params = new BasicHttpParams();
                            params = params.setParameter(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
                            request.setParams(params);
                        }
                    }

                    break;
                case POST:
                    request = new HttpPost(url);
                    // POST, PUT and DELETE below copy the custom headers only when the map is
                    // non-null and non-empty.
                    if (customHeader != null && !customHeader.isEmpty())
                    {
                        Iterator<Map.Entry<String, String>> iterator = customHeader.entrySet().iterator();
                        String keyString = null;
                        String valueString = null;
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext())
                        {
                            entry = iterator.next();
                            keyString = entry.getKey();
                            valueString = entry.getValue();
                            request.setHeader(keyString, valueString);
                        }
                    }

                    // The same body precedence as sendHttpRequest applies: object, then array,
                    // then pairs, else an empty form-typed request.
                    if (jsonObject != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPost)request).setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (jsonArray != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPost)request).setEntity(new ByteArrayEntity(jsonArray.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (nameValuePairs != null)
                    {
                        try
                        {
                            ((HttpPost)request).setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else
                    {
                        request.setHeader("Content-type", "application/x-www-form-urlencoded");
                    }
                    break;
                case PUT:
                    request = new HttpPut(url);
                    if (customHeader != null && !customHeader.isEmpty())
                    {
                        Iterator<Map.Entry<String, String>> iterator = customHeader.entrySet().iterator();
                        String keyString = null;
                        String valueString = null;
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext())
                        {
                            entry = iterator.next();
                            keyString = entry.getKey();
                            valueString = entry.getValue();
                            request.setHeader(keyString, valueString);
                        }
                    }

                    // PUT again checks the array first, then the pairs, then the object.
                    if (jsonArray != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPut)request).setEntity(new ByteArrayEntity(jsonArray.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (nameValuePairs != null)
                    {
                        request.setHeader("Content-type", "application/x-www-form-urlencoded");
                        try
                        {
                            ((HttpPut)request).setEntity(new UrlEncodedFormEntity(nameValuePairs));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else if (jsonObject != null)
                    {
                        request.setHeader("Content-type", "application/json");
                        try
                        {
                            ((HttpPut)request).setEntity(new ByteArrayEntity(jsonObject.toString().getBytes("UTF8")));
                        } catch (UnsupportedEncodingException exception)
                        {
                            throw new CS_Exception(1025, "", exception.getMessage(), exception);
                        }
                    }

                    else
                    {
                        request.setHeader("Content-type", "application/x-www-form-urlencoded");

                    }
                    break;
                case DELETE:
                    HttpParams params1 = null;
                    // DELETE sends headers and params only, never a body.
                    request = new HttpDelete(url);
                    if (customHeader != null && !customHeader.isEmpty())
                    {
                        Iterator<Map.Entry<String, String>> iterator = customHeader.entrySet().iterator();
                        String keyString = null;
                        String valueString = null;
                        Map.Entry<String, String> entry = null;
                        while (iterator.hasNext())
                        {
                            entry = iterator.next();
                            keyString = entry.getKey();
                            valueString = entry.getValue();
                            request.setHeader(keyString, valueString);
                        }
                    }

                    if (nameValuePairs != null)
                    {
                        for (int i = 0; i < nameValuePairs.size(); i++)
                        {
                            params1 = new BasicHttpParams();
                            params1 = params1.setParameter(nameValuePairs.get(i).getName(), nameValuePairs.get(i).getValue());
                            request.setParams(params1);
                        }
                    }
                    break;
            }

            try
            {
                // Failures surface as the CS_Exception thrown by executeRequest after it has
                // already shut the client down.
                response = executeRequest(request);
                System.out.println("-----" + url + ":-------" + response);

            } catch (CS_Exception ex)
            {
                ex.printStackTrace();
                throw ex;
            }
        } finally
        {

        }

        return response;
    }

    /**
     * Turns the response entity into text. Failure to open the stream becomes code 1028, while a
     * failure partway through reading is printed and the text read so far is returned.
     */
    private String getHttpResponseStream(HttpResponse httpResponse) throws CS_Exception
    {
        InputStream inputStream = null;

        try
        {
            inputStream = httpResponse.getEntity().getContent();
        } catch (IllegalStateException exception)
        {
            throw new CS_Exception(1028, "", exception.getMessage(), exception);
        } catch (IOException exception)
        {
            throw new CS_Exception(1028, "", exception.getMessage(), exception);
        }

        StringBuilder stringBuilder = new StringBuilder();
        try
        {
            // The reader decodes with the platform default charset, not any charset named in the
            // response headers.
            BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
            String line = "";
            while ((line = rd.readLine()) != null)
            {
                // readLine drops each line ending and a '\n' is appended instead, so a body
                // "a\r\nb" comes back as "a\nb\n" with a trailing newline.
                stringBuilder.append(line + '\n');
            }
            inputStream.close();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    /**
     * Runs one request on a fresh client, reads the body unless the status is 204, then accepts
     * 200, 201 and 204 and throws for every other status.
     */
    private String executeRequest(HttpUriRequest request) throws CS_Exception
    {
        DefaultHttpClient httpClient = null;
        HttpResponse httpResponse = null;
        String strResponse = null;
        Header responseHeaders[] = null;

        httpClient = createHttpClient();
        try
        {
            // A null request, from an unmatched method number, fails inside execute rather than
            // here.
            httpResponse = httpClient.execute(request);
        } catch (ClientProtocolException exception)
        {
            // The pool is shut down before the exception is thrown so no connection is left open.
            // A protocol error keeps its own message, under code 1025.
            httpClient.getConnectionManager().shutdown();
            throw new CS_Exception(1025, "", exception.getMessage());
        } catch (IOException exception)
        {
            httpClient.getConnectionManager().shutdown();
            // Any IOException, including timeouts and refused connections, is reported with one
            // fixed network message in place of the original.
            throw new CS_Exception(1025, "", "Network Error.Please check your connection");
        }

        try
        {
            // The body is read before the status check, so an error response is consumed and then
            // discarded when the exception below is thrown.
            if (httpResponse.getStatusLine().getStatusCode() != 204)
            {
                strResponse = getHttpResponseStream(httpResponse);
            }
        } finally
        {
            // Shutdown runs only after the body has been fully copied into a String, so no stream
            // is read after its connection closes.
            httpClient.getConnectionManager().shutdown();
        }

        if (httpResponse.getStatusLine().getStatusCode() == 200 || httpResponse.getStatusLine().getStatusCode() == 201
            || httpResponse.getStatusLine().getStatusCode() == 204)
        {

            // FROM THE RESPONSE GET THE HEADERS

            responseHeaders = httpResponse.getAllHeaders();
            if (responseHeaders != null && responseHeaders.length > 0)
            {
                // A fresh map replaces the earlier one only when the response has headers.
                // Otherwise the previous request's values stay in place.
                responseHeader = new HashMap<String, String>();
                for (Header tempHeader : responseHeaders)
                {
                    // Names match case-insensitively and are stored under fixed keys; e.g. a
                    // header "accesstoken: x1" is stored as "AccessToken" -> "x1", and all other
                    // headers are dropped.
                    if (tempHeader.getName().equalsIgnoreCase("ResponseID"))
                    {
                        responseHeader.put("ResponseID", tempHeader.getValue());
                    }

                    else if (tempHeader.getName().equalsIgnoreCase("AccessToken"))
                    {
                        responseHeader.put("AccessToken", tempHeader.getValue());
                    }

                    else if (tempHeader.getName().equalsIgnoreCase("RefreshToken"))
                    {
                        responseHeader.put("RefreshToken", tempHeader.getValue());
                    }

                }
            }
        }

        else
        {

            // The numeric status goes into the exception as a string, e.g. 404 becomes "404", with
            // the server's reason phrase as the message, under code 1026.
            String code = httpResponse.getStatusLine().getStatusCode() + "";

            String status_message = httpResponse.getStatusLine().getReasonPhrase();
            throw new CS_Exception(1026, code + "", status_message);
        }

        return strResponse;
    }

    /**
     * Saves the body of a GET on source to folderPath/fileName and returns the file's absolute
     * path. It returns "" for a 204, a missing content stream or any exception, and never throws.
     */
    public String downloadFromUrl(String source, String folderPath, String fileName)
    {
        InputStream input = null;
        FileOutputStream output = null;
        File destFile = null;
        DefaultHttpClient httpClient = null;
        try
        {

            // The directory is not created here, so folderPath must already exist or opening the
            // output stream fails.
            destFile = new File(folderPath, fileName);
            HttpResponse httpResponse = null;
            HttpUriRequest request = null;
            httpClient = createHttpClient();
            request = new HttpGet(source);
            httpResponse = httpClient.execute(request);
            // Only 204 counts as "no content"; any other status, including an error status, has
            // its body saved as the file.
            if (httpResponse.getStatusLine().getStatusCode() != 204)
            {
                HttpEntity entity = httpResponse.getEntity();
                InputStream is = entity.getContent();
                if (is != null)
                {

                    input = new BufferedInputStream(is);

                    int current = 0;
                    // The buffer starts at 1024 bytes and grows as bytes are appended, so the
                    // whole body is held in memory before anything is written.
                    ByteArrayBuffer baf = new ByteArrayBuffer(1024);

                    // Reads one byte per call through the buffered stream until -1 marks the end
                    // of the body.
                    while ((current = input.read()) != -1)
                    {
                        baf.append((byte)current);
                    }
                    is.close();

                    // The file is opened only after the download has finished, so a network
                    // failure while reading never leaves a partly written file from this call.
                    output = new FileOutputStream(destFile);

                    output.write(baf.toByteArray());

                    output.close();
                    input.close();
                    return destFile.getAbsolutePath();
                }
            }

        } catch (Exception e)
        {
            // Any exception, checked or runtime, is logged, the open streams are closed and close
            // errors are ignored, then the method falls through to return "".
            Log.d("DownloadFromUrl", "Error: " + e);

            try
            {
                if (input != null)
                {
                    input.close();
                }
                if (output != null)
                {
                    output.close();
                }
            } catch (Exception e2)
            {
            }

            // Whatever file sits at the destination path is removed after a failure, so no
            // truncated result remains there.
            if (destFile != null && destFile.exists())
            {
                destFile.delete();
            }

        } finally
        {
            // The client is shut down on every path, including the early return with the saved
            // path.
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return "";
    }

    /**
     * Returns the whole body of a GET on source as bytes, or null when source is null or blank,
     * the status is 204, there is no content stream or any exception occurs.
     */
    public byte[] getByteArray(String source)
    {

        byte byteArrayResponse[] = null;
        BufferedInputStream bis = null;
        ByteArrayOutputStream baos = null;
        DefaultHttpClient httpClient = null;

        try
        {

            // A blank source such as "  " is rejected before any client is created, so no network
            // call happens.
            if (source != null && source.trim().length() > 0)
            {
                HttpResponse httpResponse = null;
                HttpUriRequest request = null;
                httpClient = createHttpClient();
                request = new HttpGet(source);
                httpResponse = httpClient.execute(request);
                if (httpResponse.getStatusLine().getStatusCode() != 204)
                {
                    HttpEntity entity = httpResponse.getEntity();
                    InputStream is = entity.getContent();
                    if (is != null)
                    {
                        bis = new BufferedInputStream(is);
                        baos = new ByteArrayOutputStream();

                        int dataByte;
                        // Copies one byte at a time until -1 marks the end of the body.
                        while ((dataByte = bis.read()) != -1)
                        {
                            baos.write(dataByte);
                        }

                        baos.flush();
                        // The result is assigned only after the whole body has been read, so a
                        // failure partway through leaves it null rather than partial.
                        byteArrayResponse = baos.toByteArray();
                        is.close();

                    }

                }
            }

        } catch (Exception e)
        {
            // Logs under the same tag as downloadFromUrl, and the error is swallowed, so callers
            // can only detect failure through the null return.
            Log.d("DownloadFromUrl", "Error: " + e);

        } finally
        {

            // Both streams are closed here on every path; a failure while closing is ignored and
            // does not change the returned value.
            try
            {
                if (bis != null)
                {
                    bis.close();
                }
                if (baos != null)
                {
                    baos.close();
                }
            } catch (Exception e2)
            {

            }
            // The client's pool is shut down last, after the streams that read from its connection
            // have been closed.
            if (httpClient != null)
            {
                httpClient.getConnectionManager().shutdown();
            }

        }
        return byteArrayResponse;
    }

}
