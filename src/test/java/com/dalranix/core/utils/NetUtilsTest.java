package com.dalranix.core.utils;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

import static org.junit.Assert.assertEquals;

public class NetUtilsTest {

	@Test
	public void loadRedirectURLGivesTheLocationOfA302() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getPath().equals("/moved")) {
				exchange.getResponseHeaders().set("Location", "http://127.0.0.1/dish.html");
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
			assertEquals("", NetUtils.loadRedirectURL(base + "/here"));
		} finally {
			server.stop(0);
		}
	}
}
