/*
 * Test-side player over the java.net.http WebSocket: onText joins the fragments of each message,
 * parses it as JSON and queues it, and ask sends text then waits on that queue for a reply of the
 * given MsgType and SubMsgType. The first client in the JVM starts the server on a free port,
 * which later clients reuse through a synchronized static method. player logs in with the
 * quick_login credentials, sets the returned user's score in the database, then logs in again by
 * name and keeps that reply as login.
 */
package com.dz;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.dz.entity.DBUtils;
import com.dz.entity.UserInfo;
import com.dz.netty.websocket.ChannelMgr;
import com.dz.netty.websocket.WebSocketServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** A WebSocket player against the server, which the first client starts in this JVM. */
public class GameClient implements WebSocket.Listener {
	private static int port;
	private final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
	private final StringBuilder part = new StringBuilder();
	public final WebSocket ws;
	public volatile boolean closed;
	public JsonObject login;

	static synchronized int port() throws InterruptedException {
		if (port == 0) {
			// Port 0 lets the OS choose; the bound address tells which port was taken.
			port = ((InetSocketAddress) WebSocketServer.start(0).localAddress()).getPort();
		}
		return port;
	}

	public GameClient() throws InterruptedException {
		ws = HttpClient.newHttpClient().newWebSocketBuilder()
				.buildAsync(URI.create("ws://localhost:" + port() + "/"), this).join();
	}

	/** A new user, logged in by name with the given score. */
	public static GameClient player(int score) throws InterruptedException {
		GameClient c = new GameClient();
		JsonObject quick = c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'quick_login',pwd:'quick_login'}}", 2, 1);
		DBUtils.executeUpdate("update users set score=" + score + " where id=" + quick.get("id").getAsInt());
		c.login = c.ask("{MsgType:2,SubMsgType:0,Msg:{uid:'" + quick.get("name").getAsString() + "',pwd:'" + quick.get("pwd").getAsString() + "',auto:1}}", 2, 1);
		return c;
	}

	public GameClient join(int gameid) throws InterruptedException {
		ask("{MsgType:3,SubMsgType:31,Msg:{gameid:" + gameid + "}}", 3, 31);
		return this;
	}

	public void send(String msg) {
		ws.sendText(msg, true).join();
	}

	public JsonObject ask(String msg, int msgType, int subMsgType) throws InterruptedException {
		send(msg);
		return await(msgType, subMsgType, 10);
	}

	/** The next message of that type, skipping others; fails after the given seconds. */
	public JsonObject await(int msgType, int subMsgType, int seconds) throws InterruptedException {
		long end = System.currentTimeMillis() + seconds * 1000L;
		JsonObject m;
		// Non-matching messages are consumed and lost, so a later await cannot see them.
		do {
			// Each poll waits only for the time left, so skipped messages don't extend the
			// deadline; null means it ran out.
			m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			assertNotNull(m, "no answer " + msgType + "/" + subMsgType);
		} while (m.get("MsgType").getAsInt() != msgType || m.get("SubMsgType").getAsInt() != subMsgType);
		return m;
	}

	/** This player's UserInfo in the server, while logged in. */
	public UserInfo serverUser() {
		String name = login.get("name").getAsString();
		// null when the server holds no user of that name.
		return ChannelMgr.channelUser.values().stream().filter(u -> name.equals(u.getName())).findFirst().orElse(null);
	}

	public int dbScore() {
		return ((Number) DBUtils.executeUniqueQuery("select score from users where id=" + login.get("id").getAsInt())).intValue();
	}

	@Override
	public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
		part.append(data);
		if (last) {
			received.add(JsonParser.parseString(part.toString()).getAsJsonObject());
			part.setLength(0);
		}
		// The listener receives nothing further until it requests more.
		webSocket.request(1);
		return null;
	}

	@Override
	public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
		closed = true;
		return null;
	}
}
