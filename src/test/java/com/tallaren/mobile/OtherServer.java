package com.tallaren.mobile;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.support.v4.content.LocalBroadcastManager;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.RuntimeEnvironment;

/**
 * For the answers the stand-in server never gives: a context whose services send their requests to another
 * address, a server there answering what a test chooses, and an address where nothing listens.
 */
final class OtherServer {

	/** Nothing listens here: a connection is refused at once. */
	static final String REFUSING = "http://127.0.0.1:1/";

	private static HttpServer server;
	private static final Deque<String> bodies = new ArrayDeque<>();

	/** Answers the next requests with 200 and these bodies, one each, the last one repeated; returns the address. */
	static synchronized String answering(String... next) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", ex -> {
				byte[] body;
				synchronized (OtherServer.class) {
					body = (bodies.size() > 1 ? bodies.poll() : bodies.peek()).getBytes(StandardCharsets.UTF_8);
				}
				ex.sendResponseHeaders(200, body.length);
				try (OutputStream out = ex.getResponseBody()) {
					out.write(body);
				}
			});
			server.start();
		}
		bodies.clear();
		bodies.addAll(Arrays.asList(next));
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** The application as the services see it when their server is at this address. */
	static Context at(String address) {
		Context app = RuntimeEnvironment.getApplication();
		Resources r = app.getResources();
		Resources other = new Resources(r.getAssets(), r.getDisplayMetrics(), r.getConfiguration()) {
			@Override
			public String getString(int id) {
				return id == R.string.environnement ? address : super.getString(id);
			}
		};
		return new ContextWrapper(app) {
			@Override
			public Resources getResources() {
				return other;
			}
		};
	}

	/** The "sStatu" of each local broadcast with this action, from now on. */
	static List<String> statuses(String action) {
		List<String> statuses = new CopyOnWriteArrayList<>();
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				statuses.add(intent.getStringExtra("sStatu"));
			}
		}, new IntentFilter(action));
		return statuses;
	}
}
