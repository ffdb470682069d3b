/*
 * Runs a small HTTP/1.0 server on the loopback address that answers GET requests with files from
 * the app's assets. onStartCommand opens the socket once and starts acceptLoop on its own thread,
 * and acceptLoop hands each connection to serve on a further thread. onDestroy closes the socket,
 * which ends the loop. Every start after a successful bind broadcasts the webserver_action intent,
 * so listeners learn that the port is open.
 */
package com.melvitix.core.webserver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.melvitix.config.PrefsNameProvider;
import com.melvitix.core.common.AppUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;

/**
 * 本地Web服务：在127.0.0.1上以HTTP提供assets下的页面，开始监听后发出webserver_action广播
 */
public class WebService extends Service {

	private ServerSocket serverSocket;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Repeated starts reuse the open socket but still send the broadcast. If binding fails, no
		// broadcast is sent and START_NOT_STICKY is returned.
		if (serverSocket == null) {
			try {
				serverSocket = new ServerSocket(Integer.parseInt(PrefsNameProvider.getLocalPort()), 50,
						InetAddress.getByName("127.0.0.1"));
				new Thread(new Runnable() {
					public void run() {
						acceptLoop(serverSocket);
					}
				}).start();
			} catch (IOException e) {
				e.printStackTrace();
				return START_NOT_STICKY;
			}
		}
		sendBroadcast(new Intent(PrefsNameProvider.getActionPrefix() + ".webserver_action"));
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		try {
			if (serverSocket != null) {
				serverSocket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Cleared so that a later start opens a fresh socket.
		serverSocket = null;
		super.onDestroy();
	}

	private void acceptLoop(ServerSocket server) {
		while (!server.isClosed()) {
			try {
				final Socket socket = server.accept();
				new Thread(new Runnable() {
					public void run() {
						serve(socket);
					}
				}).start();
			} catch (IOException e) {
				// accept throws once onDestroy closes the socket, which ends the loop and its
				// thread.
				return;
			}
		}
	}

	/** 处理一个GET请求：存在的文件返回200，否则404 */
	void serve(Socket socket) {
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), "utf-8"));
			String requestLine = reader.readLine();
			String line;
			// The headers end at the first empty line; all of them are read and ignored.
			while ((line = reader.readLine()) != null && line.length() > 0) {
				// 跳过请求头
			}
			OutputStream out = socket.getOutputStream();
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			byte[] body = null;
			String path = "";
			if (parts.length >= 2 && "GET".equals(parts[0])) {
				// Drops the query string and percent-decodes the rest, so GET
				// /pmbweb/index.html?t=1 becomes /pmbweb/index.html, and a path ending in a slash
				// gets index.html appended.
				path = URLDecoder.decode(parts[1].split("\\?")[0], "utf-8");
				if (path.endsWith("/")) {
					path = path + "index.html";
				}
				try {
					// Assets are opened without the leading slash, so /pmbweb/index.html reads the
					// asset pmbweb/index.html.
					InputStream in = getAssets().open(path.substring(1));
					body = new AppUtil(this).readStream(in);
				} catch (IOException e) {
					body = null;
				}
			}
			// A non-GET request, a missing request line or an asset that can't be read all end in
			// the 404 branch with a plain-text body.
			String head;
			if (body != null) {
				head = "HTTP/1.0 200 OK\r\nContent-Type: " + contentType(path) + "\r\nContent-Length: " + body.length;
			} else {
				body = "Not Found".getBytes("utf-8");
				head = "HTTP/1.0 404 Not Found\r\nContent-Type: text/plain\r\nContent-Length: " + body.length;
			}
			// Content-Length is the byte count of the body, and Connection: close matches closing
			// the socket after one response.
			out.write((head + "\r\nConnection: close\r\n\r\n").getBytes("utf-8"));
			out.write(body);
			out.flush();
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String contentType(String path) {
		// Matches the lowercased file suffix, so /img/LOGO.PNG is served as image/png; an unknown
		// suffix gets application/octet-stream.
		String name = path.toLowerCase();
		if (name.endsWith(".html") || name.endsWith(".htm")) return "text/html; charset=utf-8";
		if (name.endsWith(".js")) return "application/javascript; charset=utf-8";
		if (name.endsWith(".css")) return "text/css; charset=utf-8";
		if (name.endsWith(".png")) return "image/png";
		if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
		if (name.endsWith(".gif")) return "image/gif";
		if (name.endsWith(".json")) return "application/json; charset=utf-8";
		if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
		return "application/octet-stream";
	}
}
