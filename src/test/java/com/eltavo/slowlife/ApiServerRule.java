/*
 * JUnit rule wrapped around each test. before starts the server and publishes its URLs as system
 * properties; after stops it and clears them, so no later test sees a dead address. post and
 * waitFor are helpers that tests call in between.
 */
package com.eltavo.slowlife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * Starts the API server stand-in on a free port for each test and points the app at it (the
 * settings slowlife.api, slowlife.images and slowlife.static); waitFor runs the main looper until
 * the app's answers have arrived.
 */
public class ApiServerRule extends ExternalResource {

	public ApiServer server;

	@Override
	protected void before() throws Throwable {
		server = ApiServer.start(0);
		System.setProperty("slowlife.api", server.baseUrl());
		System.setProperty("slowlife.images", server.stockUrl());
		System.setProperty("slowlife.static", server.stockUrl());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("slowlife.api");
		System.clearProperty("slowlife.images");
		System.clearProperty("slowlife.static");
	}

	/** Posts the form to the server's path, as another user of it would, and checks the answer came. */
	public void post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		// Turning output on makes HttpURLConnection send a POST. The stream is closed before the
		// status is read, and getResponseCode completes the exchange.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes("UTF-8"));
		}
		assertEquals(200, c.getResponseCode());
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for the app");
				}
				// Idling runs callbacks already posted to the main thread, such as delivered
				// responses. The short sleep lets background threads get further before the next
				// check.
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}
}
