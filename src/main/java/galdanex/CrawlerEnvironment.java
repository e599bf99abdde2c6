/*
 * Boots a crawl from one properties file: it loads settings, builds a scheduled thread pool,
 * starts a daemon monitor that shuts the pool down once no worker is pending, and submits a worker
 * for the seed URL at depth 0. Workers reach the shared settings, downloader and seed through this
 * object's getters, so start sets all three before the seed worker is queued.
 */
package galdanex;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

import galdanex.crawler.CrawlerMonitor;
import galdanex.crawler.CrawlerWorker;
import galdanex.crawler.CrawlerWorkerCounter;
import galdanex.downloader.WebpageDownloader;
import galdanex.types.CrawlerURL;
import galdanex.utils.PropertiesFile;

public class CrawlerEnvironment {
	
	private Logger logger = Logger.getLogger(CrawlerEnvironment.class.getName());
	private PropertiesFile properties;
	private ScheduledThreadPoolExecutor workers;
	private CrawlerWorkerCounter workCounter;
	private Thread monitor;
	private CrawlerURL mSeed;
	private WebpageDownloader mDownloader;
	
	public void start(String propertyPath) {
		
		
		logger.info("Attempting to read property file");
		properties = new PropertiesFile();
		if (!properties.loadPropertyFile(propertyPath)) {
			logger.error("Unable to load properties file with path " + propertyPath);
			return;
		}
		
		// Missing or non-numeric values fall back to the defaults of 2 core threads and a 30000 ms
		// keep-alive, and because core time-out is allowed, even core threads end after idling
		// that long.
		workers = new ScheduledThreadPoolExecutor(properties.getInt("thread.poolsize", 2));
		workers.setKeepAliveTime(properties.getInt("thread.keepalive", 30000), TimeUnit.MILLISECONDS);
		workers.allowCoreThreadTimeOut(true);
		
		workCounter = new CrawlerWorkerCounter();
		
		monitor = new Thread(new CrawlerMonitor(workers,workCounter));
		monitor.setDaemon(true);
		monitor.start();
		
		mSeed = new CrawlerURL(properties.get("crawler.seedurl", "http://seed.example/start/head.html"), 0);
		mDownloader = new WebpageDownloader(this);
		
		workers.execute(new CrawlerWorker(this,workers,workCounter,mSeed));
		
		
	}	
	
	public PropertiesFile getProperties() {
		return this.properties;
	}
	
	public WebpageDownloader getDownloader() {
		return mDownloader;
	}
	
	public CrawlerURL getSeedUrl() {
		return mSeed;
	}
	
	
	public static void main (String[] args) {
		
		if (args.length < 1) {
			System.out.println("Usage: CrawlerEnvironment [path-to-crawler.properties]");
			return;
		}
			
		// The same file configures log4j, so one file holds both logging and crawler settings.
		PropertyConfigurator.configure(args[0]);		
		
		new CrawlerEnvironment().start(args[0]);
		
	}

}
