/*
 * Fetches one URL with a GET request and wraps the result in a Page holding the body bytes, status
 * code and elapsed milliseconds. Exceptions are caught here, so on failure the Page carries a null
 * body and, if no status arrived, code 0.
 */
package galdanex.downloader;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

import galdanex.CrawlerEnvironment;
import galdanex.types.CrawlerURL;
import galdanex.types.Page;

public class WebpageDownloader {

	private CrawlerEnvironment mEnvironment;
	private Logger logger = Logger.getLogger(WebpageDownloader.class.getName());
	
	public WebpageDownloader(CrawlerEnvironment _env) {
		
		mEnvironment = _env;
		
	}
	
	public Page downloadPage(CrawlerURL _url) {
		
		HttpURLConnection conn = null;
		byte[] content = null;
		int respCode = 0;
		long startTime = System.currentTimeMillis();
		
		try {
		
			conn = (HttpURLConnection)_url.getAsObject().openConnection();
			conn.setRequestProperty("User-Agent", mEnvironment.getProperties().get("downloader.useragent"));
			conn.setRequestProperty("Pragma", "no-cache");
			conn.setRequestProperty("Cache-control", "no-cache");
			conn.setRequestMethod("GET");
			// Without timeouts a server that never answers would hold the worker, and the crawl, for good.
			int timeout = mEnvironment.getProperties().getInt("downloader.timeout", 30000);
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.connect();
		
			// For a status of 400 or above, getInputStream throws IOException after respCode is
			// already set, so such errors go unlogged and content stays null.
			respCode = conn.getResponseCode();
			
			content = IOUtils.toByteArray(conn.getInputStream());
			
		} catch (IOException e) {
			// No status was read: the host was unreachable, refused or timed out.
			if (respCode == 0)
				logger.error(e);
		} catch (Exception ex) {
			logger.error(ex);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		
		// Elapsed time covers connecting and reading, failed attempts included.
		long respTime = System.currentTimeMillis() - startTime;
	
		return new Page(_url,content,respCode, respTime);
		
	}
	
}
