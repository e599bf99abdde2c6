/*
 * Polls the shared worker counter once a second, logging pool size, live workers and completed
 * tasks, and shuts the pool down when the count reaches zero or the thread is interrupted.
 */
package galdanex.crawler;

import java.util.concurrent.ScheduledThreadPoolExecutor;

import org.apache.log4j.Logger;

public class CrawlerMonitor implements Runnable {
	
	private ScheduledThreadPoolExecutor mPool;
	private CrawlerWorkerCounter mCounter;
	private Logger logger = Logger.getLogger(CrawlerMonitor.class.getName());

	public void run() {
	
		try {
			
			// The count rises when a worker is constructed, before it is scheduled, so children
			// still waiting on their delay keep this loop going.
			do {
			
				logger.debug(String.format("\r\nPool size: %d\r\nActive Crawlers: %d\r\nCompleted: %d",
						mPool.getCorePoolSize(),
						mCounter.getNumOfCrawlers(),
						mPool.getCompletedTaskCount()));
				Thread.sleep(1000);
			}
			while (mCounter.getNumOfCrawlers() != 0);
			
			
		} catch (InterruptedException ie) {
			
			logger.error("Crawler monitor thread died!");
			ie.printStackTrace();
			
		} finally {
			
			logger.info("Pool is shutting down now...");
			mPool.shutdown();
			
		}
	}
	
	public CrawlerMonitor(ScheduledThreadPoolExecutor _pool, CrawlerWorkerCounter _counter) {
		
		mPool = _pool;
		mCounter = _counter;
		
	}
	
}
