package cn.zenlelin.games.tenw.http;

import java.util.List;
import java.util.Map;

/**
 * The outcome of a http request: the status code (or -4 to -7 on failure),
 * the response headers and the body.
 */
public class MEResponse {

    public int code;
    public Map<String, List<String>> headers;
    public byte[] body;

    public MEResponse(int code, Map<String, List<String>> headers, byte[] body) {
        this.code = code;
        this.headers = headers;
        this.body = body;
    }

    /**
     * @return The body as text, in the platform default charset
     */
    public String bodyString() {
        return new String(body);
    }
}
