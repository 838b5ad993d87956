/*
 * Update-server stand-in, served from the JVM: the static files of stubs/update-server on
 * 127.0.0.1:8411, the address that res/values/strings.xml names (server_url, db_url). It does
 * what `python3 -m http.server 8411 --bind 127.0.0.1 -d stubs/update-server` does, for the tests
 * and the start command. Unknown files answer 404.
 */
package com.zhy.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	public static final int PORT = 8411;

	private static HttpServer server;

	/** Starts serving the folder once per JVM; later calls change nothing. */
	public static synchronized void start(final File folder) throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", exchange -> {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
				return;
			}
			byte[] body = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
	}

	/** Stops serving, as a server that does not answer; the next start serves again. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}
}
