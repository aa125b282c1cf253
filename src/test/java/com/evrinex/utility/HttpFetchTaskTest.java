/*
 * Starts a small HTTP server on the loopback interface before each test and stops it after,
 * recording what each request carried in a shared map. Each test runs HttpFetchTask against it
 * with a Recorder listener, then polls the main looper until the listener has a result. A 200
 * reply must reach onResult once, on the main thread, with the listener's header and the task's
 * charset header sent along. A 404 reply or a refused connection must reach onResult as null.
 */
package com.evrinex.utility;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.client.methods.HttpRequestBase;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;

/** Fetches from an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class HttpFetchTaskTest {
	/**
	 * Holds multi-byte UTF-8 characters, so the equality check on the delivered body passes only
	 * if the task decodes the reply as UTF-8.
	 */
	private static final String BODY = "Clay bust \u2014 r\u00e9sum\u00e9 \u4e2d";

	/**
	 * Written by the server's handler thread and read by the test thread, so it needs a concurrent
	 * map.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<>();
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and backlog 0 takes the system default, so
		// parallel runs don't clash on a fixed port.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			seen.put("method", ex.getRequestMethod());
			// ConcurrentHashMap rejects null values, so String.valueOf turns an absent query or
			// header into the text "null" instead of throwing inside the handler.
			seen.put("query", String.valueOf(ex.getRequestURI().getQuery()));
			seen.put("token", String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
			seen.put("charset", String.valueOf(ex.getRequestHeaders().getFirst("charset")));
			byte[] reply = (ex.getRequestURI().getPath().equals("/missing") ? "not here" : BODY).getBytes(UTF_8);
			// The length is the encoded byte count, not the character count, because BODY's
			// non-ASCII characters take more than one byte each.
			ex.sendResponseHeaders(ex.getRequestURI().getPath().equals("/missing") ? HttpURLConnection.HTTP_NOT_FOUND : HttpURLConnection.HTTP_OK, reply.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(reply);
			}
		});
		server.start();
		// Built from the port actually bound, since the port asked for was 0.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void okResponseDeliversTheBodyOnceOnTheMainThreadWithTheListenersHeaders() throws Exception {
		Recorder recorder = fetch(base + "/model?id=7", "abc123");
		assertEquals(Collections.singletonList(BODY), recorder.results);
		assertTrue("onResult ran on the main thread", recorder.resultOnMain);
		// Expects the request hook to run off the main thread, because the request itself is made
		// in the background.
		assertFalse("onRequestPrepared ran on the background thread", recorder.preparedOnMain);
		assertEquals("GET", seen.get("method"));
		assertEquals("id=7", seen.get("query"));
		assertEquals("abc123", seen.get("token"));
		assertEquals("UTF-8", seen.get("charset"));
	}

	@Test
	public void errorStatusAndRefusedConnectionDeliverNull() throws Exception {
		Recorder notFound = fetch(base + "/missing", null);
		// Confirms the request reached the server, so the null result comes from the 404 status
		// and not from a failed connection.
		assertEquals("the 404 reached the server", "GET", seen.get("method"));
		assertEquals(Collections.singletonList((String) null), notFound.results);

		// Binds and at once closes a socket to get a loopback port with nothing listening, so the
		// next fetch is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = closed.getLocalPort();
		closed.close();
		Recorder refused = fetch("http://127.0.0.1:" + port + "/none", null);
		assertEquals(Collections.singletonList((String) null), refused.results);
		assertTrue(refused.resultOnMain);
	}

	/** Runs a fetch and waits, at most 5 s, for the listener's result. */
	private static Recorder fetch(String url, String token) throws InterruptedException {
		Recorder recorder = new Recorder(token);
		new HttpFetchTask(recorder).execute(url);
		// Sleeps so the background fetch can progress, then idles the main looper so a posted
		// onResult can run; it gives up after 5000 ms.
		for (long end = System.currentTimeMillis() + 5000; recorder.results.isEmpty() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse("timed out waiting for the fetch", recorder.results.isEmpty());
		// Runs anything still queued, so a second delivery would show up in the list and fail the
		// single-result assertions.
		shadowOf(Looper.getMainLooper()).idle();
		return recorder;
	}

	private static final class Recorder implements FetchListener {
		final List<String> results = Collections.synchronizedList(new ArrayList<>());
		final String token;
		/**
		 * Volatile because onRequestPrepared writes its flag from the background thread.
		 */
		volatile boolean resultOnMain, preparedOnMain;

		Recorder(String token) {
			this.token = token;
		}

		@Override
		public void onResult(String result) {
			resultOnMain = Looper.myLooper() == Looper.getMainLooper();
			results.add(result);
		}

		@Override
		public void onRequestPrepared(HttpRequestBase req) {
			preparedOnMain = Looper.myLooper() == Looper.getMainLooper();
			// With no token, no X-Token header is sent and the server records "null".
			if (token != null)
				req.addHeader("X-Token", token);
		}
	}
}
