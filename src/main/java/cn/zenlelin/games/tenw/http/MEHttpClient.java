package cn.zenlelin.games.tenw.http;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This class represents logic layer of http operation. It could perform the
 * asynchronous OR synchronous http request.
 */
public class MEHttpClient {
    /**
     * log tag: simple name of the current class
     */
    private static String TAG = MEHttpClient.class.getSimpleName();

    /**
     * boundary of post multi request up
     */
    private static String strBoundary = "3i2ndDfv2rTHiSisAbouNdArYfORhtTPEefj3q2f";

    /**
     * time out in seconds
     */
    public static int HTTP_TIME_OUT = 20;

    /**
     * Constructor will disable the http-client keep-alive in android sdk 2.1
     * and earlier.
     */
    public MEHttpClient() {

        // Build.VERSION.SDK is a string, so it is parsed first. The property is JVM-wide and
        // affects every HttpURLConnection in the process, not just this client.
        if (Integer.parseInt(Build.VERSION.SDK) < Build.VERSION_CODES.FROYO) {
            System.setProperty("http.keepAlive", "false");
        }
    }

    /**
     * A request with url and headers
     */
    private class Request {

        public String url;
        public Map<String, List<String>> headers;

        public Request(String url, Map<String, List<String>> headers) {
            this.url = url;
            this.headers = headers;
        }

    }

    /**
     * Get from net
     */
    private class GET extends Request {
        public GET(String url, Map<String, List<String>> headers, Bundle params) {
            super(url, headers);
            // The base constructor's url is replaced here. Any non-null params adds "?", so a
            // Bundle with no String values gives a URL ending in "?".
            this.url = params != null ? url + "?" + encodeUrl(params) : url;
        }
    }

    /**
     * Post to net
     */
    private class POST extends Request {
        public byte[] body;

        public POST(String url, Map<String, List<String>> headers, byte[] body) {
            super(url, headers);
            this.body = body;
        }
    }

    /**
     * Performs a GET or POST request and wraps the outcome in a response.
     *
     * @param req The request to perform
     * @return MEResponse, carrying an error code and json message on failure
     */
    private MEResponse getOrPost(Request req) {
        HttpURLConnection conn = null;
        MEResponse resp = null;
        try {
            URL url = new URL(req.url);
            conn = (HttpURLConnection) url.openConnection();
            // The seconds value is converted to milliseconds: 20 gives 20000 ms, applied
            // separately to connect and to each read.
            conn.setConnectTimeout(HTTP_TIME_OUT * 1000);
            conn.setReadTimeout(HTTP_TIME_OUT * 1000);

            if (req.headers != null) {
                // addRequestProperty keeps every value of a multi-valued header instead of
                // overwriting it.
                for (String name : req.headers.keySet()) {
                    for (String value : req.headers.get(name)) {
                        conn.addRequestProperty(name, value);
                    }
                }
            }
            // Set after the caller's headers, so it replaces any User-Agent the caller supplied.
            conn.setRequestProperty("User-Agent",
                    System.getProperties().getProperty("http.agent") + TAG);

            if (req instanceof POST) {
                conn.setRequestProperty("Connection", "Keep-Alive");
                // The body must be split with this same boundary. postAsync(Bundle) does so, but
                // callers of post(byte[]) must encode with strBoundary themselves.
                conn.setRequestProperty("Content-Type",
                        "multipart/form-data;boundary=" + strBoundary);
                // A null body throws here and is reported as -6.
                byte[] body = ((POST) req).body;

                conn.setDoOutput(true);
                conn.setDoInput(true);

                // Must be called before getOutputStream. The body is then streamed with an exact
                // Content-Length instead of being buffered whole.
                conn.setFixedLengthStreamingMode(body.length);

                conn.getOutputStream().write(body);

                int nCode = conn.getResponseCode();
                // For a POST with a non-2xx status, the body is not read. The response holds that
                // status and a JSON error built from the status line.
                if (nCode / 100 != 2) {
                    resp = new MEResponse(nCode, null,
                            MEResult.jsonFormat(nCode,
                                    conn.getResponseMessage()).getBytes());
                }
            }

            // Reached for every GET. For a GET with a 4xx/5xx status, getInputStream throws
            // IOException, which is reported as -5.
            if (resp == null) {
                BufferedInputStream bufResp = new BufferedInputStream(
                        conn.getInputStream());
                byte[] bytes = readStream(bufResp);
                resp = new MEResponse(conn.getResponseCode(),
                        conn.getHeaderFields(), bytes);
                MELog.d(TAG, "resp:" + resp.bodyString());
            }
        } catch (UnknownHostException e) {
            MELog.e(TAG, "getOrPost", e);

            e.printStackTrace(System.err);
            resp = new MEResponse(MEResult.UNKNOWN_HOST.getCode(),
                    new Hashtable<String, List<String>>(),
                    MEResult.jsonFormat(MEResult.UNKNOWN_HOST).getBytes());
        } catch (SocketTimeoutException e) {
            MELog.e(TAG, "getOrPost", e);
            resp = new MEResponse(MEResult.NET_TIMEOUT.getCode(), null,
                    MEResult.jsonFormat(MEResult.NET_TIMEOUT).getBytes());
        } catch (IOException e) {
            MELog.e(TAG, "getOrPost", e);
            resp = new MEResponse(MEResult.NET_IO_ERR.getCode(), null,
                    MEResult.jsonFormat(MEResult.NET_IO_ERR).getBytes());
        } catch (Exception e) {
            MELog.e(TAG, "getOrPost", e);
            resp = new MEResponse(MEResult.NET_COMMON_ERR.getCode(), null,
                    MEResult.jsonFormat(MEResult.NET_COMMON_ERR).getBytes());
        } finally {
            if (conn != null) {
                // Runs on every path, including failures. The response stream is never closed
                // separately.
                conn.disconnect();
            }
        }
        return resp;
    }

    /**
     * Get a http get response synchronously.
     *
     * @param url    The url of get
     * @param params The request params
     * @return A http response
     */
    public MEResponse get(String url, Map<String, List<String>> headers,
            Bundle params) {
        GET req = new GET(url, headers, params);
        return getOrPost(req);
    }

    /**
     * Get a http get response synchronously.
     *
     * @param url    The url of get
     * @param params The request params
     * @return A http response
     */
    public MEResponse get(String url, Bundle params) {
        return get(url, null, params);
    }

    /**
     * Make a get request
     *
     * @param url       The url requested
     * @param params    the request params
     * @param _delegate get request delegate
     */
    public void getAsync(String url, Bundle params,
            MEDelegate.HttpRequestDelegate _delegate) {
        getAsync(url, null, params, _delegate);
    }

    /**
     * Make a get request
     *
     * @param url       The url requested
     * @param headers   The headers for request[multi-line]
     * @param params    the request params
     * @param _delegate The get request delegate
     */
    public void getAsync(String url, Map<String, List<String>> headers,
            Bundle params, final MEDelegate.HttpRequestDelegate _delegate) {
        new Thread() {
            public void run() {
                MELog.d(TAG, "get-url:" + url);

                MEResponse resp = get(url, headers, params);
                // A null delegate still performs the request, but the response is discarded.
                if (_delegate != null) {
                    _delegate.response(resp);
                }
            }
        }.start();
    }

    /**
     * Do a http request synchronously;
     *
     * @param url     The url requested
     * @param headers The request headers
     * @param body    The post body
     * @return A response for the http call
     */
    public MEResponse post(String url, Map<String, List<String>> headers,
            byte[] body) {
        POST req = new POST(url, headers, body);
        return getOrPost(req);
    }

    /**
     * Make an asynchronous post request
     *
     * @param url       The URL to make the request to
     * @param params    The key-value pairs to be included in the body of post
     *                  method
     * @param _delegate The post request delegate
     */
    public void postAsync(String url, Bundle params,
            MEDelegate.HttpRequestDelegate _delegate) {
        postAsync(url, null, params, _delegate);
    }

    /**
     * Make an asynchronous post request
     *
     * @param url       The URL to make the request to
     * @param headers   The headers for request[multi-line]
     * @param params    The key-value pairs to be included in the body of post
     *                  method
     * @param _delegate The post request delegate
     */
    public void postAsync(String url, Map<String, List<String>> headers,
            Bundle params, MEDelegate.HttpRequestDelegate _delegate) {
        // A null params bundle yields an empty body, sent with Content-Length 0.
        String postbody = encodePostBody(params, strBoundary, "");
        MELog.d(TAG, "post-url:" + url);
        MELog.d(TAG, "post-body:" + postbody);

        // getBytes uses the platform default charset.
        postAsync(url, headers, postbody.getBytes(), _delegate);
    }

    /**
     * Make an asynchronous post request with the specified headers and body.
     *
     * @param url       The full URL to make the request to
     * @param headers   The headers for the request(Multi-line)
     * @param body      The body of the post method
     * @param _delegate The post request delegate
     */
    public void postAsync(final String url,
            final Map<String, List<String>> headers, final byte[] body,
            final MEDelegate.HttpRequestDelegate _delegate) {
        new Thread() {
            public void run() {
                MEResponse resp = post(url, headers, body);
                if (_delegate != null) {
                    _delegate.response(resp);
                }
            }
        }.start();
    }

    /**
     * read input stream from buffer
     *
     * @param bufin The stream to read until its end
     * @return All bytes read from the stream
     * @throws IOException if reading fails
     */
    private static byte[] readStream(BufferedInputStream bufin)
            throws IOException {
        // The whole body is held in memory. An empty stream yields a zero-length array.
        byte[] buffer = new byte[1024];
        ByteArrayOutputStream outstream = new ByteArrayOutputStream(1024);
        for (; ; ) {
            int bytesRead = bufin.read(buffer);
            if (bytesRead == -1) {
                break;
            }
            outstream.write(buffer, 0, bytesRead);
        }
        return outstream.toByteArray();
    }

    /**
     * Encode the String parameters in Bundle into a url query string.
     *
     * @param parameters The parameters the encoded.
     * @return The string represent the parameters in Bundle.
     */
    public static String encodeUrl(Bundle parameters) {
        if (parameters == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Only String values are written; other types are skipped. Order follows the Bundle's key
        // set. For example, {a:"x y", b:"1"} gives "a=x+y&b=1". The one-argument URLEncoder.encode
        // uses the platform default charset.
        for (String key : parameters.keySet()) {
            Object parameter = parameters.get(key);
            if (parameter instanceof String) {
                if (first) {
                    first = false;
                } else {
                    sb.append("&");
                }
                sb.append(URLEncoder.encode(key) + "="
                        + URLEncoder.encode(parameters.getString(key)));
            }

        }
        return sb.toString();
    }

    /**
     * Generate the multiple parts body of the http request.
     *
     * @param parameters The parameters which includes multiple parts data. Each
     *                   entry in bundle will be encoded as a part, and the key
     *                   will be the part name, the value will be the part data.
     * @param boundary   The boundary used to separate data parts of the
     *                   different part.
     * @param dictName   Name of the enclosing dictionary for nested bundles,
     *                   or empty for the top level.
     * @return the multiple parts http body
     */
    @SuppressLint("NewApi")
    public static String encodePostBody(Bundle parameters, String boundary,
            String dictName) {
        if (parameters == null) {
            return "";
        }

        String partName = "", partValue = "";

        StringBuilder sb = new StringBuilder();
        // A nested call writes only its parts: the enclosing call has already written a boundary.
        if (MEConst.isNullOrEmpty(dictName)) {
            sb.append("--" + boundary + "\r\n");
        }

        for (String key : parameters.keySet()) {
            partName = "";
            partValue = "";
            Object parameter = parameters.get(key);

            // An empty or null dictName means a top-level key, used as the part name unchanged.
            if (MEConst.isNullOrEmpty(dictName)) {
                partName = key;
            } else {
                partName = dictName + "[" + key + "]";
            }

            if (parameter instanceof Bundle) {
                // A nested Bundle is encoded recursively with its key as dictName, and its parts
                // are inserted inline in place of a part of its own.
                sb.append(encodePostBody((Bundle) parameter, boundary, key));
                continue;
            } else if (parameter instanceof String) {
                partValue = (String) parameter;
            } else if (parameter instanceof Integer
                    || parameter instanceof Float
                    || parameter instanceof Double
                    || parameter instanceof Boolean) {

                // Appending to "" gives the plain string form, for example Integer 5 becomes "5"
                // and Boolean true becomes "true". A null value leaves the part empty.
                partValue += parameter;
            } else if (parameter != null) {
                partValue = parameter.toString();
            }

            // Each part is laid out as: header line, blank line, value, then the next boundary.
            // For key k, value v and boundary B this gives: name="k"\r\n\r\nv\r\n--B\r\n
            sb.append("Content-Disposition: form-data; name=\"" + partName
                    + "\"\r\n\r\n" + partValue);
            sb.append("\r\n--" + boundary + "\r\n");
        }
        // The top level turns the last boundary into the closing one: --B--\r\n
        if (MEConst.isNullOrEmpty(dictName)) {
            sb.setLength(sb.length() - 2);
            sb.append("--\r\n");
        }
        return sb.toString();
    }
}
