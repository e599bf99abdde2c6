package galdanex.crawler;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Counts the crawler workers that are constructed and not yet finished. Shared by the workers
 * on the pool threads and the monitor, so it is thread-safe.
 */
public class CrawlerWorkerCounter {

	private AtomicInteger mCount = new AtomicInteger(0);
	
	public void addCrawlerCount() {
		
		mCount.incrementAndGet();
		
	}
	
	public void minusCrawlerCount() {
		
		mCount.decrementAndGet();
		
	}
	
	public int getNumOfCrawlers() {
		
		return mCount.get();
		
	}
	
}
