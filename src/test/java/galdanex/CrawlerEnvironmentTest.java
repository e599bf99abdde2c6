/*
 * Runs CrawlerEnvironment.main against a local HttpServer that serves a tiny link graph, then
 * checks the crawl through the log events and request lines it captured. setUp binds both sockets
 * to free ports and attaches an appender to the root logger, and tearDown removes them. crawl()
 * knows the crawl has ended only when the captured events contain the pool shutdown message.
 */
package galdanex;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

/**
 * Runs the crawler as its main() does against pages served on localhost.
 */
public class CrawlerEnvironmentTest {

	private HttpServer mServer;
	// Accepts connections through its backlog and never answers.
	private ServerSocket mSilent;
	private String mSite;
	/**
	 * Copy-on-write lists, because the server's handler thread and the crawler threads add entries
	 * while the test thread iterates over them.
	 */
	private List<String> mRequests = new CopyOnWriteArrayList<String>();
	private List<LoggingEvent> mEvents = new CopyOnWriteArrayList<LoggingEvent>();
	private AppenderSkeleton mAppender = new AppenderSkeleton() {
		protected void append(LoggingEvent _event) {mEvents.add(_event);}
		public void close() {}
		public boolean requiresLayout() {return false;}
	};

	@Before
	public void setUp() throws Exception {
		
		mSilent = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		mServer = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		int port = mServer.getAddress().getPort();
		mSite = "http://localhost:" + port;
		mServer.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			// Each request is stored as "path user-agent", for example "/a.html test-agent", so a
			// test can check both the page fetched and the configured agent header.
			mRequests.add(path + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
			String body = null;
			if (path.equals("/head.html")) {
				body = link(mSite + "/a.html") + link(mSite + "/missing.html") + link("http://127.0.0.1:" + port + "/other.html")
						+ link("http://localhost:" + mSilent.getLocalPort() + "/silent.html");
			} else if (path.equals("/a.html")) {
				body = link(mSite + "/b.html");
			} else if (path.equals("/other.html")) {
				body = "";
			}
			byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
			// Unknown paths have a null body and get 404. A length of -1 tells HttpServer there is
			// no body, so other.html returns 200 with nothing.
			exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		mServer.start();
		Logger.getRootLogger().addAppender(mAppender);
		
	}
	
	@After
	public void tearDown() throws Exception {
		
		Logger.getRootLogger().removeAppender(mAppender);
		mServer.stop(0);
		mSilent.close();
		
	}
	
	private static String link(String _url) {
		return "<a href=\"" + _url + "\">x</a>\n";
	}
	
	private void crawl(boolean _seedOnly) throws Exception {
		
		File props = File.createTempFile("crawler", ".properties");
		props.deleteOnExit();
		try (FileWriter writer = new FileWriter(props)) {
			// maxdepth 1 puts head.html at depth 0 and a.html at depth 1, so b.html at depth 2 is
			// expected to be refused.
			writer.write("crawler.seedurl=" + mSite + "/head.html\ncrawler.maxdepth=1\ncrawler.seedonly=" + _seedOnly
					+ "\nthread.pooldelay=10\ndownloader.useragent=test-agent\ndownloader.timeout=1000\n");
		}
		CrawlerEnvironment.main(new String[] {props.getPath()});
		// Polls every 50 ms for up to 20 seconds and fails the test if the shutdown message never
		// appears.
		long end = System.currentTimeMillis() + 20000;
		while (!logged(Level.INFO, "Pool is shutting down now...")) {
			assertTrue("crawl did not end", System.currentTimeMillis() < end);
			Thread.sleep(50);
		}
		
	}
	
	private boolean logged(Level _level, String _text) {
		
		for (LoggingEvent event : mEvents) {
			if (event.getLevel().equals(_level) && String.valueOf(event.getMessage()).contains(_text)) {
				return true;
			}
		}
		return false;
		
	}
	
	@Test
	public void crawlsSeedAndLinksUpToMaxDepthThenEnds() throws Exception {
		
		crawl(false);
		assertTrue(logged(Level.INFO, "Crawling page [" + mSite + "/head.html] with depth [0]"));
		assertTrue(logged(Level.INFO, "Crawling page [" + mSite + "/a.html] with depth [1]"));
		assertTrue(logged(Level.INFO, "url [" + mSite + "/b.html] will not be crawled"));
		// b.html is linked only from a.html, so its absence from the request lines shows that the
		// depth limit stopped it before download.
		assertFalse(mRequests.toString().contains("/b.html"));
		assertTrue(mRequests.contains("/other.html test-agent"));
		assertTrue(logged(Level.DEBUG, "Active Crawlers"));
		assertTrue(logged(Level.ERROR, "URL [" + mSite + "/missing.html] had status code [404]"));
		
	}
	
	@Test
	public void seedOnlySkipsOtherHosts() throws Exception {
		
		crawl(true);
		assertTrue(logged(Level.INFO, "Not crawling page [" + mSite.replace("localhost", "127.0.0.1") + "/other.html]"));
		assertFalse(mRequests.toString().contains("/other.html"));
		assertTrue(mRequests.contains("/a.html test-agent"));
		
	}
	
	@Test
	public void badStartsCrawlNothing() throws Exception {
		
		PrintStream out = System.out;
		OutputStream printed = new ByteArrayOutputStream();
		// System.out is swapped to capture the usage text and restored in finally, so a failure in
		// main does not leave it redirected.
		System.setOut(new PrintStream(printed));
		try {
			CrawlerEnvironment.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(printed.toString().contains("Usage: CrawlerEnvironment [path-to-crawler.properties]"));
		
		CrawlerEnvironment.main(new String[] {"no/such/crawler.properties"});
		assertTrue(logged(Level.ERROR, "Unable to load properties file with path no/such/crawler.properties"));
		assertFalse(logged(Level.INFO, "Crawling page"));
		
	}
	
}
