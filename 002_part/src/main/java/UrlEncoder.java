/**
 * Query-string encoding, and the fetch of one URL through an HttpFetcher.
 */
public class UrlEncoder {

    /** UTF-8 bytes, letters, digits and -_.~ as they are, every other byte as %XX */
    public static final String encode(String text) {
        StringBuffer sb = new StringBuffer();
        try {
            byte[] bytes = text.getBytes("UTF-8");
            for (int i = 0; i < bytes.length; i++) {
                char c = (char) (bytes[i] & 0xFF);
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9' || "-_.~".indexOf(c) >= 0) {
                    sb.append(c);
                } else {
                    sb.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
                }
            }
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /** the body of a 200 answer, or null after an error, another code or 30 s without an answer */
    public static final byte[] fetch(String url) {
        HttpFetcher fetcher = new HttpFetcher(url);
        fetcher.start();
        try {
            fetcher.join(30000L);
        } catch (InterruptedException e) {
        }
        return fetcher.isAlive() ? null : fetcher.responseData;
    }
}
