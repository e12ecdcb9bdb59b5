/*
 * Shared base for the app's Robolectric tests. Before each test it starts the stub API server once
 * per JVM and routes HTTP through it with the http.proxyHost and http.proxyPort system properties.
 * It also clears the recorded requests and rebinds Utility to the test's Application. Subclasses
 * can switch the proxy to a closed port to simulate a dead network, swap the stub's data folder
 * with useCars, and poll asynchronous results with waitFor while the main looper runs. lastRequest
 * and shows let assertions check what the stub received and what is on screen.
 */
package com.jalvobex.phoenixcar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvobex.phoenixcar.util.Utility;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ApiServer;

/**
 * Runs the app under Robolectric with every request going through the device's HTTP proxy setting
 * to the stub API server, as the README describes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** One stub API server for the whole test JVM. */
	protected static ApiServer api;

	protected PhoenixCarApp app;

	@Before
	public void pointAppAtStub() throws Exception {
		// The static field outlives each test instance, so the server starts only in the first
		// test of the JVM.
		if (api == null)
			api = ApiServer.start();
		// Both properties are set again for every test, because closeProxy in an earlier test may
		// have left the port pointing at a closed socket.
		System.setProperty("http.proxyHost", "127.0.0.1");
		openProxy();
		// Clearing the list means lastRequest sees only this test's requests.
		api.requests.clear();
		app = (PhoenixCarApp) RuntimeEnvironment.getApplication();
		// Utility keeps the Application it saw when it was loaded; each test has a new one.
		Field f = Utility.class.getDeclaredField("mCarApp");
		f.setAccessible(true);
		f.set(null, app);
	}

	@After
	public void restoreData() {
		// Without this, the stub would keep serving the temporary data folder of an earlier test.
		System.clearProperty("stub.data");
	}

	/** Points the device's HTTP proxy at the stub API server. */
	protected static void openProxy() {
		System.setProperty("http.proxyPort", String.valueOf(api.port()));
	}

	/** Points the device's HTTP proxy at a closed port, so that every request fails. */
	protected static void closeProxy() throws IOException {
		// Binding port 0 gets a free port from the system, and closing it at once leaves a port
		// with nothing listening, so connections to it are normally refused.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Points the stub at a copy of stubs/data whose cars.json is the given text. */
	protected void useCars(String carsJson) throws Exception {
		Path data = tmp.getRoot().toPath();
		// Every stub file is copied so that only cars.json differs from stubs/data. Files.copy
		// fails if a name already exists, so useCars works once per test.
		for (Path f : Files.newDirectoryStream(Paths.get("stubs/data")))
			Files.copy(f, data.resolve(f.getFileName()));
		Files.write(data.resolve("cars.json"), carsJson.getBytes(StandardCharsets.UTF_8));
		System.setProperty("stub.data", data.toString());
	}

	/** Runs the main looper and waits (up to 15 s) until the condition holds. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round runs 100 ms of looper time, checks, then sleeps 100 ms of real time so that
		// background threads such as HTTP calls can progress; 150 rounds give the 15 s limit.
		for (int i = 0; i < 150; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call())
				return;
			Thread.sleep(100);
		}
		throw new AssertionError("timed out waiting");
	}

	protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** The last request the stub received whose path ends with the name (and action, if given). */
	protected static Map<String, String> lastRequest(String name) {
		// Searching from the end finds the newest match; null means no recorded path ends with the
		// name.
		for (int i = api.requests.size() - 1; i >= 0; i--)
			if (api.requests.get(i).get("path").endsWith(name))
				return api.requests.get(i);
		return null;
	}

	/** True when a visible TextView under the view shows the text. */
	public static boolean shows(View v, String text) {
		// isShown also needs every ancestor to be visible, so a hidden subtree is skipped as a
		// whole.
		if (!v.isShown())
			return false;
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
