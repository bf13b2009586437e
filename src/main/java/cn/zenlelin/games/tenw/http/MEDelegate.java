package cn.zenlelin.games.tenw.http;

/**
 * Callbacks of the asynchronous http operations.
 */
public class MEDelegate {

    /**
     * Receives the response of getAsync or postAsync, on the request's thread.
     */
    public interface HttpRequestDelegate {
        void response(MEResponse resp);
    }
}
