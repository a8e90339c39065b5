/*
 * Shortens a stream url for the player's trace log: the query, where stream urls carry their
 * tokens, is left out.
 */
package logging;

public final class UrlFormat {
    private UrlFormat() {
    }

    public static String forLog(String url) {
        int query = url.indexOf('?');
        return query < 0 ? url : url.substring(0, query);
    }
}
