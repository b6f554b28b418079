/*
 * Stand-in for the game server, which can't be had here: a small HTTP server on loopback that
 * keeps its players in memory (mid -> name, best score, credit) and answers the requests the
 * game sends with plain text computed from that state, in the forms the game parses.
 *
 * Start: java stubs/gameserver/GameServer.java [port]   (no port or 0: a free one)
 * It prints its address; point MenuUi.urlHead at it.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class GameServer {
	static class Player {
		final String mid;
		String name = "";
		Integer best;
		int credit;

		Player(String mid) {
			this.mid = mid;
		}
	}

	private final Map<String, Player> players = new LinkedHashMap<>();
	private final HttpServer http;

	public GameServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		GameServer server = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("game server stand-in at " + server.url());
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath().substring(1);
		String body;
		synchronized (this) {
			body = answer(path, query(exchange.getRequestURI().getRawQuery()));
		}
		int status = body == null ? 404 : 200;
		byte[] bytes = (body == null ? "not found" : body).getBytes(StandardCharsets.UTF_8);
		String type = path.endsWith(".jsp") ? "text/html" : "text/plain";
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	private String answer(String path, Map<String, String> q) {
		String mid = q.get("mid");
		Player me = mid == null ? null : players.get(mid);
		switch (path) {
		case "GT_GetMonth":
			return String.valueOf(LocalDate.now().getMonthValue());
		case "G02_UpdateName":
			player(mid).name = q.getOrDefault("name", "");
			return "1";
		case "G02_GetUserInfo":
			if (me == null || me.best == null) {
				return "-1";
			}
			return (byScore().indexOf(me) + 1) + "$" + me.credit + "$" + me.best;
		case "G02_SubmitScore":
			double score;
			try {
				score = Double.parseDouble(q.get("score"));
			} catch (RuntimeException e) {
				return "-1";
			}
			Player p = player(mid);
			if (q.containsKey("name")) {
				p.name = q.get("name");
			}
			if (p.best == null || score > p.best) {
				p.best = (int) score;
				return "1";
			}
			return "2";
		case "G02_PK":
			return me == null || me.best == null ? "-1" : room(me);
		case "G02_TopScore":
			return page(byScore(), q.get("page"));
		case "G02_TopCredit":
			List<Player> byCredit = byScore();
			byCredit.sort(Comparator.comparingInt((Player c) -> c.credit).reversed());
			return page(byCredit, q.get("page"));
		case "G02_PKGame":
			return me == null ? "-1" : "1";
		case "G02_PKSuccess":
		case "G02_PKFailure":
			if (me != null) {
				me.credit++;
			}
			return "1";
		case "herotop.jsp":
			StringBuilder html = new StringBuilder("<html><body><h1>Hall of fame</h1><ol>");
			List<Player> best = byScore();
			for (Player h : best.subList(0, Math.min(10, best.size()))) {
				html.append("<li>").append(h.name).append(" ").append(h.best).append("</li>");
			}
			return html.append("</ol></body></html>").toString();
		case "GT_GameList.jsp":
			return "<html><body><h1>More games</h1><p>No other games yet.</p></body></html>";
		default:
			return null;
		}
	}

	private Player player(String mid) {
		return players.computeIfAbsent(mid, Player::new);
	}

	/** Players that have a score, best first. */
	private List<Player> byScore() {
		List<Player> list = players.values().stream().filter(p -> p.best != null).collect(Collectors.toCollection(ArrayList::new));
		list.sort(Comparator.comparingInt((Player p) -> p.best).reversed());
		return list;
	}

	/** Six rows around me: four players above me and one below where the list has them, else more from the other side. */
	private String room(Player me) {
		List<Player> list = byScore();
		int from = Math.max(0, Math.min(list.indexOf(me) - 4, list.size() - 6));
		return entries(list, from, Math.min(list.size(), from + 6));
	}

	/** Places (page-1)*10+1 to page*10, plus the next one that tells there is another page. */
	private String page(List<Player> list, String page) {
		int from;
		try {
			from = (Integer.parseInt(page) - 1) * 10;
		} catch (RuntimeException e) {
			return "-1";
		}
		return entries(list, Math.min(Math.max(0, from), list.size()), Math.min(list.size(), from + 11));
	}

	private static String entries(List<Player> list, int from, int to) {
		List<String> out = new ArrayList<>();
		for (int i = from; i < to; i++) {
			Player p = list.get(i);
			out.add(p.mid + "$" + (i + 1) + "$" + p.best + "$" + p.credit + "$" + p.name);
		}
		return String.join("$", out);
	}
}
