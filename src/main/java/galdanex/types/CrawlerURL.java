/*
 * Holds a link string and its crawl depth and builds a java.net.URL on demand; getDomain returns
 * the host, or null when the link is malformed.
 */
package galdanex.types;

import java.net.MalformedURLException;
import java.net.URL;

public class CrawlerURL {
	
	private String mLink = "";
	private int mDepth = 0;
	
	public CrawlerURL(String _link, int _depth) {

		mLink = _link;
		mDepth = _depth;
		
	}
	
	public URL getAsObject() throws MalformedURLException {
		return new URL(mLink);
	}
	
	public String getDomain() {
		try {
			return getAsObject().getHost();
		} catch (MalformedURLException e) {
			return null;
		}		
	}
	
	public int getDepth() {
		
		return mDepth;
	}
	
	public String getLink() {
		
		return mLink;

	}

}
