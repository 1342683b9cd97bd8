/*
 * Serves one accepted HTTP connection on its own thread, handing each request that arrives on it
 * to the shared HttpService until the thread is interrupted or the connection closes. A client
 * close, an I/O error or a protocol error ends the loop with a message on standard error. The
 * finally block then force-closes the connection on every path.
 */
package com.dravovel.hfyt.localhttpserver;

import java.io.IOException;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.HttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpService;

/**
 * 本地服务器工作线程
 */
public class WorkerThread extends Thread {
	/** HTTP服务 */
	private final HttpService httpservice;
	/** HTTP连接 */
	private final HttpServerConnection conn;

	public WorkerThread(final HttpService httpservice,
			final HttpServerConnection conn) {
		super();
		this.httpservice = httpservice;
		this.conn = conn;
	}

	/**
	 * 主体函数，接收并处理本地服务器收到的HTTP请求
	 */
	@Override
	public void run() {
		// One context per connection, reused for every request on it, so attributes set while one
		// request is handled are visible to the next.
		HttpContext context = new BasicHttpContext();
		try {
			// 持续接收HTTP请求，直到线程被中断或连接关闭
			while (!Thread.interrupted() && this.conn.isOpen()) {
				httpservice.handleRequest(this.conn, context);
			}
		} catch (ConnectionClosedException ex) {
			System.err.println("Client closed connection");
		} catch (IOException ex) {
			System.err.println("I/O error: " + ex.getMessage());
		} catch (HttpException ex) {
			System.err.println("Unrecoverable HTTP protocol violation: "
					+ ex.getMessage());
		} finally {
			// 关闭HTTP连接
			try {
				this.conn.shutdown();
			} catch (IOException ignore) {
				// can't close socket
			}
		}
	}
}
