package com.eltavo.slowlife;

import static org.junit.Assert.fail;

import java.util.concurrent.Callable;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;

/**
 * Starts the API server stand-in on a free port for each test and points the app at it (the
 * setting slowlife.api); waitFor runs the main looper until the app's answers have arrived.
 */
public class ApiServerRule extends ExternalResource {

	public ApiServer server;

	@Override
	protected void before() throws Throwable {
		server = ApiServer.start(0);
		System.setProperty("slowlife.api", server.baseUrl());
	}

	@Override
	protected void after() {
		server.stop();
		System.clearProperty("slowlife.api");
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	public static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for the app");
				}
				ShadowLooper.idleMainLooper();
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		ShadowLooper.idleMainLooper();
	}
}
