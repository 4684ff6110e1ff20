package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;

/**
 * Stand-in for the news sites the feed retrievers read (the Reuters, BusinessWeek and NYTimes RSS
 * feeds and article pages), which cannot be reached. A small local HTTP server that the program
 * uses as its proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=port): a proxy request carries
 * the absolute URL, and the answer is the resource /news/host/path of this module (stubs/src/main/
 * resources/news/). A query is one more path segment, so "print?aid=X" is the file "print/aid=X".
 * A file named like the request plus ".301" or ".302" holds the URL to redirect to.
 */
public class NewsSiteServer implements HttpHandler
{
	private HttpServer m_server;

	/**
	 * Starts the server on the loopback address.
	 * @param p_port the port, 0 for a free one
	 * @throws IOException when the port cannot be bound
	 */
	public NewsSiteServer(int p_port) throws IOException
	{
		m_server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), p_port), 0);
		m_server.createContext("/", this);
		m_server.start();
	}

	/**
	 * @return the port the server listens on
	 */
	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	/**
	 * Stops the server at once.
	 */
	public void stop()
	{
		m_server.stop(0);
	}

	/**
	 * Answers a request with its file, a redirect, or 404.
	 * @param p_exchange the request
	 * @throws IOException when the answer cannot be written
	 */
	public void handle(HttpExchange p_exchange) throws IOException
	{
		URI uri = p_exchange.getRequestURI();
		// A request that came not as a proxy request names its site in the Host header.
		String host = uri.getHost() != null ? uri.getHost()
				: p_exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
		String name = "/news/" + host + uri.getRawPath()
				+ (uri.getRawQuery() != null ? "/" + uri.getRawQuery() : "");
		byte[] body;
		int status = 200;
		URL file = name.contains("..") ? null : NewsSiteServer.class.getResource(name);
		if (file != null)
		{
			body = read(file);
			p_exchange.getResponseHeaders().set("Content-Type", new String(body, "UTF-8").startsWith("<?xml")
					? "application/rss+xml; charset=UTF-8" : "text/html; charset=UTF-8");
		}
		else if ((file = NewsSiteServer.class.getResource(name + ".301")) != null
				|| (file = NewsSiteServer.class.getResource(name + ".302")) != null)
		{
			status = file.getPath().endsWith(".301") ? 301 : 302;
			p_exchange.getResponseHeaders().set("Location", new String(read(file), "UTF-8").trim());
			body = new byte[0];
		}
		else
		{
			status = 404;
			body = ("Not found: " + name).getBytes("UTF-8");
		}
		p_exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = p_exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(URL p_file) throws IOException
	{
		InputStream in = p_file.openStream();
		try
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
			{
				bytes.write(buffer, 0, n);
			}
			return bytes.toByteArray();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * Serves the news sites until the process ends.
	 * @param args the port
	 * @throws IOException when the port cannot be bound
	 */
	public static void main(String[] args) throws IOException
	{
		NewsSiteServer server = new NewsSiteServer(Integer.parseInt(args[0]));
		System.out.println("News sites stand-in listening on 127.0.0.1:" + server.getPort());
	}
}
