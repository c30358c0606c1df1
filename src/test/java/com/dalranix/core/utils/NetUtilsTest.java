/*
 * Starts a JDK HttpServer on a free loopback port and calls NetUtils against it. loadRedirectURL
 * gives the Location header of a 302 and an empty string for any other answer. downloadAndSetupApk
 * saves the body and starts an activity on the saved file, or shows a toast instead. Each server
 * is stopped in finally, so a failed assertion does not leave the port bound.
 */
package com.dalranix.core.utils;

import android.app.Activity;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;

import static com.dalranix.TestHelper.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {

	@Test
	public void loadRedirectURLGivesTheLocationOfA302() throws Exception {
		// Port 0 lets the system pick a free port, which is read back later from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/moved")) {
				exchange.getResponseHeaders().set("Location", "http://127.0.0.1/dish.html");
				// A length of -1 sends the headers with no body.
				exchange.sendResponseHeaders(302, -1);
			} else {
				exchange.sendResponseHeaders(200, -1);
			}
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("http://127.0.0.1/dish.html", NetUtils.loadRedirectURL(base + "/moved"));
			// A 200 answer carries no Location header, and the method returns an empty string
			// rather than null.
			assertEquals("", NetUtils.loadRedirectURL(base + "/here"));
		} finally {
			server.stop(0);
		}
	}

	/** The apk that the download opens, or null when it opens none. */
	private static File download(Activity activity, String url) throws Exception {
		// Toasts are cleared first so an earlier download's message does not end the wait at once.
		// The wait ends on whichever comes first, the install activity or a toast, and only the
		// activity yields a file.
		ShadowToast.reset();
		NetUtils.downloadAndSetupApk(url, true, activity);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
		Intent setup = shadowOf(activity).getNextStartedActivity();
		return setup == null ? null : new File(setup.getData().getPath());
	}

	@Test
	public void apksOfUnknownLengthOrWithoutExtensionAreOpenedAndErrorPagesAreNot() throws Exception {
		final byte[] apk = "PK apk".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			if (path.startsWith("/gone")) {
				exchange.sendResponseHeaders(404, -1);
			} else {
				// .apk paths are sent chunked, with no length
				exchange.sendResponseHeaders(200, path.endsWith(".apk") ? 0 : apk.length);
				exchange.getResponseBody().write(apk);
			}
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
			File chunked = download(activity, base + "/english.apk");
			assertEquals("english.apk", chunked.getName());
			assertEquals(apk.length, chunked.length());
			// A URL without an extension still gives a file named from its last path segment plus
			// .apk, here recipes.apk.
			assertEquals("recipes.apk", download(activity, base + "/get/recipes").getName());
			// A 404 starts no activity, so download returns null even though the path ends in
			// .apk.
			assertNull(download(activity, base + "/gone.apk"));
		} finally {
			server.stop(0);
		}
	}
}
