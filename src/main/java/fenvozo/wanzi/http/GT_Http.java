package fenvozo.wanzi.http;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Talks to the game server: an HTTP GET whose reply body comes back as one line of text.
 */
public class GT_Http {

	/**
	 * Failures (no connection, an error status) throw, and line breaks in the reply are dropped.
	 */
	public static String sendToServer(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			return sb.toString();
		} finally {
			conn.disconnect();
		}
	}
}
