/*
 * Crawls one URL: it downloads the page through the shared downloader, extracts its links and
 * schedules a worker for each child within the depth limit on the same pool. The counter rises in
 * the constructor and falls in run's finally block, so each worker stays pending from creation
 * until its run ends, even if it throws.
 */
package galdanex.crawler;

import java.net.HttpURLConnection;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

import galdanex.CrawlerEnvironment;
import galdanex.types.CrawlerURL;
import galdanex.types.Page;

public class CrawlerWorker implements Runnable {

	private Logger logger = Logger.getLogger(CrawlerWorker.class.getName());
	private CrawlerWorkerCounter mWorkerCounter;
	private ScheduledThreadPoolExecutor mThreadPool;
	private CrawlerEnvironment mEnvironment;
	private CrawlerURL mUrl;
	
	public CrawlerWorker(CrawlerEnvironment _env, ScheduledThreadPoolExecutor _pool, CrawlerWorkerCounter _counter, CrawlerURL _url) {
		
		mEnvironment = _env;
		mThreadPool = _pool;
		mWorkerCounter = _counter;
		mUrl = _url;
			
		mWorkerCounter.addCrawlerCount();
		
	}
	
	public void run() {
		
		try {
						
			// With crawler.seedonly set to true, only URLs whose host equals the seed's host are
			// fetched; other hosts are skipped but still decrement the counter.
			boolean seedOnly = Boolean.parseBoolean(mEnvironment.getProperties().get("crawler.seedonly","false"));
			
			if (!seedOnly || mUrl.getDomain().equals(mEnvironment.getSeedUrl().getDomain())) {
				
				logger.info("Crawling page [" + mUrl.getLink() + "] with depth [" + mUrl.getDepth() + "]");
				
				// Curl page
				Page crawledPage = mEnvironment.getDownloader().downloadPage(mUrl);
				// A non-200 status is only logged; links are still parsed from whatever body
				// arrived.
				if (crawledPage.getPageResponseCode() != HttpURLConnection.HTTP_OK) {
					logger.error("URL [" + crawledPage.getPageUrl().getLink() + "] had status code [" + crawledPage.getPageResponseCode() + "]");
				}
				crawledPage.parsePageLinks();
				
				// Try and parse its hyperlinks
				for (String link : crawledPage.getPageLinks()) {
					
					logger.info("Discovered link " + link);
					CrawlerURL child = new CrawlerURL(link,mUrl.getDepth() + 1);
					// Filter maximum depth
					if (child.getDepth() > mEnvironment.getProperties().getInt("crawler.maxdepth",3)) {
						logger.info("Max depth has been reached. url [" + link + "] will not be crawled");
						continue;
					}
					logger.info("Depth is " + child.getDepth());
					// Do same again for the children
					mThreadPool.schedule(new CrawlerWorker(mEnvironment,mThreadPool,mWorkerCounter,child), mEnvironment.getProperties().getInt("thread.pooldelay",1000), TimeUnit.MILLISECONDS);
					
				}
				
			} else {
				
				logger.info("Not crawling page [" + mUrl.getLink() + "] because it does not match seed domain [" + mEnvironment.getSeedUrl().getDomain());
				
			}
			
		} finally {
			
			mWorkerCounter.minusCrawlerCount();
			
		}			
	}

}
