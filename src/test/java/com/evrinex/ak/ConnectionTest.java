/*
 * Runs Connection against a local HttpServer, calling its methods by reflection with String
 * arguments as the engine does, and reads what it reports back from the Engine.ConnectionRecord
 * that its handle points to. The server records the token header, content type and body of each
 * request. For /slow it writes "first\n", flushes, and then blocks until release completes or 5 s
 * pass, which lets tests cancel in the middle of a response. idleUntil alternates sleeping with
 * draining the main looper, so results the background task posts reach the record.
 */
package com.evrinex.ak;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.evrinex.engine.Engine;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.*;
import java.net.*;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

/** Plays the engine's side of Connection against an HTTP server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A concurrent map, because server handler threads write it while the test thread reads it.
	 */
	private final Map<String, String> seen = new ConcurrentHashMap<>();
	private final CompletableFuture<Void> release = new CompletableFuture<>();
	/**
	 * Fixed seeds make the arbitrary, non-text bytes the same on every run.
	 */
	private final byte[] body = new byte[5000], upload = new byte[2500];
	private HttpServer server;
	private String base;

	@Before
	public void startServer() throws IOException {
		new Random(7).nextBytes(body);
		new Random(31).nextBytes(upload);
		// Port 0 picks a free port, and the actual port is read back into base.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			seen.put("token", String.valueOf(ex.getRequestHeaders().getFirst("X-Token")));
			seen.put("type", String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
			// ISO_8859_1 maps each byte to one char, so the raw body can be compared as a string
			// byte for byte.
			seen.put("body", new String(ex.getRequestBody().readAllBytes(), ISO_8859_1));
			// A length of 0 sends the response chunked, with no length given in advance.
			ex.sendResponseHeaders(200, 0);
			try (OutputStream out = ex.getResponseBody()) {
				if (ex.getRequestURI().getPath().equals("/slow")) {
					out.write("first\n".getBytes(ISO_8859_1));
					out.flush();
					release.completeOnTimeout(null, 5, TimeUnit.SECONDS).join();
				}
				// GET is answered with the random body; any other method gets two short lines.
				out.write(ex.getRequestMethod().equals("GET") ? body : "ok\nsaved\n".getBytes(ISO_8859_1));
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Completing release first lets a handler blocked on /slow finish before the server stops.
		release.complete(null);
		server.stop(0);
	}

	@Test
	public void getDeliversTheBodyAsDataAndIntoTheDownloadFileWithTheHeader() throws Exception {
		File download = new File(tmp.newFolder(), "body.bin");
		Connection connection = request("GET", base + "/get");
		call(connection, "addRequestHeader", "X-Token", "abc123");
		call(connection, "setDownloadFile", download.getPath());
		Engine.ConnectionRecord record = run(connection);
		// The failure code goes into the message so a failing run shows why.
		assertTrue("complete (failed=" + record.failed + ")", record.complete);
		assertEquals("abc123", seen.get("token"));
		assertArrayEquals(body, record.data.toByteArray());
		assertArrayEquals(body, Files.readAllBytes(download.toPath()));
	}

	@Test
	public void multipartPostSendsFieldsAndFileReportsUploadAndResponseLines() throws Exception {
		File file = tmp.newFile("upload.bin");
		Files.write(file.toPath(), upload);
		Connection connection = request("POST", base + "/post");
		call(connection, "addRequestPostData", "title", "Clay head");
		call(connection, "addRequestPostData", "tags", "bust");
		call(connection, "addRequestPostData", "author", "Zo\u00eb");
		call(connection, "setFileForUpload", file.getPath());
		Engine.ConnectionRecord record = run(connection);
		assertTrue("complete (failed=" + record.failed + ")", record.complete);
		assertEquals("multipart/form-data;boundary=*****", seen.get("type"));
		String sent = seen.get("body"), part = "--*****\r\nContent-Disposition: form-data; name=";
		assertTrue(sent, sent.contains(part + "\"title\"\r\n\r\nClay head\r\n"));
		assertTrue(sent, sent.contains(part + "\"tags\"\r\n\r\nbust\r\n"));
		// The value is sent as UTF-8 bytes; the expected text is those bytes read as ISO_8859_1,
		// the same way the server decoded the body.
		assertTrue(sent, sent.contains(part + "\"author\"\r\n\r\n" + new String("Zo\u00eb".getBytes(UTF_8), ISO_8859_1) + "\r\n"));
		// The file part comes last, with the full path as its filename, followed by the closing
		// boundary.
		assertTrue(sent.endsWith(part + "\"file\"; filename=\"" + file.getPath() + "\"\r\n\r\n"
				+ new String(upload, ISO_8859_1) + "\r\n--*****--\r\n"));
		// Every progress step carries the file length as its total, and the last step has sent all
		// 2500 bytes.
		assertTrue("progress has the file's size", record.progress.stream().allMatch(step -> step[1] == upload.length));
		assertEquals(upload.length, record.progress.get(record.progress.size() - 1)[0]);
		// The response lines are delivered without their newlines, so "ok\nsaved\n" becomes
		// "oksaved".
		assertEquals("oksaved", new String(record.data.toByteArray(), ISO_8859_1));
	}

	@Test
	public void refusedConnectionIsReportedAsFailedWithCodeOne() throws Exception {
		// Binding and then closing a socket yields a port with nothing listening on it.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		int port = closed.getLocalPort();
		closed.close();
		for (String method : new String[] { "GET", "POST" }) {
			Engine.ConnectionRecord record = run(request(method, "http://127.0.0.1:" + port + "/none"));
			assertEquals(method, Integer.valueOf(1), record.failed);
			assertFalse(method, record.complete || record.cancelled);
		}
	}

	@Test
	public void cancelBeforeTheResponseEndsIsReportedAsCancelledAndNeverComplete() throws Exception {
		Connection connection = request("POST", base + "/slow");
		// The record is fetched here because this test starts the connection itself instead of
		// using run.
		Engine.ConnectionRecord record = Engine.connection(connection.m_cpp);
		call(connection, "start");
		// The executor is read after start and is used to wait until its onCancelled has run.
		RequestExecutor executor = ReflectionHelpers.getField(connection, "m_requestExecutor");
		// Waiting for "first" makes the cancel land while the server is still holding back the
		// rest of the response.
		idleUntil(() -> record.data.size() > 0);
		assertEquals("first", new String(record.data.toByteArray(), ISO_8859_1));
		call(connection, "cancel");
		release.complete(null); // the rest of the response now arrives, and must not be reported
		idleUntil(() -> executor.getStatus() == AsyncTask.Status.FINISHED); // onCancelled has run
		assertTrue("cancelled", record.cancelled);
		assertFalse("complete", record.complete);
		assertNull(record.failed);
		assertEquals("first", new String(record.data.toByteArray(), ISO_8859_1));
	}

	@Test
	public void cancelStopsADownloadAtTheNextChunk() throws Exception {
		File download = new File(tmp.newFolder(), "slow.bin");
		Connection connection = request("GET", base + "/slow");
		call(connection, "setDownloadFile", download.getPath());
		Engine.ConnectionRecord record = Engine.connection(connection.m_cpp);
		call(connection, "start");
		RequestExecutor executor = ReflectionHelpers.getField(connection, "m_requestExecutor");
		idleUntil(() -> record.data.size() > 0);
		call(connection, "cancel");
		release.complete(null);
		idleUntil(() -> executor.getStatus() == AsyncTask.Status.FINISHED);
		// The limit allows the 6-byte first line plus at most one 2048-byte chunk, 2054 bytes in
		// all, well under the 5000-byte body.
		assertTrue("at most one chunk after the cancel: " + download.length(), download.length() <= "first\n".length() + 2048);
	}

	/** A connection as the engine sets one up; its handle keeps the record of what Java reports. */
	private static Connection request(String method, String url) {
		// Engine.put gives a handle for a new record, and Connection reports into that record
		// through the handle.
		Connection connection = new Connection(Engine.put(new Engine.ConnectionRecord()));
		call(connection, "setRequestURL", url);
		call(connection, "setRequestHttpMethod", method);
		return connection;
	}

	private static Engine.ConnectionRecord run(Connection connection) throws InterruptedException {
		Engine.ConnectionRecord record = Engine.connection(connection.m_cpp);
		call(connection, "start");
		idleUntil(() -> record.complete || record.cancelled || record.failed != null);
		return record;
	}

	/** Lets the background thread work and runs what it posts to the main looper, for at most 5 s. */
	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		// The loop gives up after 5000 ms; the assertion below then fails if the condition never
		// held.
		for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("timed out waiting for the connection", done.getAsBoolean());
	}

	private static void call(Connection connection, String method, String... args) {
		// Each argument is declared as a String parameter, so reflection matches String
		// signatures; start and cancel take none.
		ReflectionHelpers.callInstanceMethod(connection, method, Arrays.stream(args)
				.map(arg -> ReflectionHelpers.ClassParameter.from(String.class, arg)).toArray(ReflectionHelpers.ClassParameter[]::new));
	}
}
