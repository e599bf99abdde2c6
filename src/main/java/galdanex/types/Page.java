package galdanex.types;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Page {

	private CrawlerURL mUrl;
	private byte[] mPageContent;
	private int mRespCode;
	private long mRespTime;
	private List<String> mPageLinks;
	
	/**
	 * Represents a fetched web page. Contains useful metadata and the page content
	 * @param _content
	 * @param _respCode
	 * @param _respTime
	 */
	public Page(CrawlerURL _url, byte[] _content, int _respCode, long _respTime){
		
		mUrl = _url;
		mPageContent = _content;
		mRespCode = _respCode;
		mRespTime = _respTime;
		mPageLinks = new ArrayList<String>();
		
	}
	
	/**
	 * Appends to the link list without clearing it, so a second call adds duplicates. Null content
	 * leaves the list unchanged.
	 */
	public void parsePageLinks() {
		
		if (mPageContent == null) {
			return;
		}
		// Decoded with the platform default charset.
		String contentStr = new String(mPageContent);
		
		// Captures the href value of each anchor tag
		Pattern hyperlinkPattern = Pattern.compile("(?i)(?s)<\\s*?a.*?href=\"(.*?)\".*?>");
		Matcher hyperlinkMatcher = hyperlinkPattern.matcher(contentStr);
		
		while (hyperlinkMatcher.find()) {
			
			String match = hyperlinkMatcher.group(1);
			URL normalized = null;
			
			// Root- and protocol-relative links take the page's scheme, and root-relative ones its port.
			if (match.startsWith("/")) {
				try {
					match = new URL(mUrl.getAsObject(), match).toString();
				} catch (MalformedURLException e) {
				}
			}
			
			// Fragment-only links point back into this page.
			if (match.startsWith("#")) {
				continue; 
			}
			
			try {
				normalized = new URL(match);
			} catch (MalformedURLException e) {
				
			}
			// Only strings that parse as a URL are kept, so scheme-less relative paths such as
			// "b.html" are dropped.
			if (normalized != null)
				mPageLinks.add(match);
		}
	}
	
	public CrawlerURL getPageUrl() {return mUrl;}
	public byte[] getPageContent() {return mPageContent;}
	public String getPageContentStr() {return new String(mPageContent);}
	public int getPageResponseCode(){return mRespCode;}
	public long getPageResponseTime(){return mRespTime;}
	public List<String> getPageLinks(){return mPageLinks;}
	public void setPageLinks(List<String> _links) {mPageLinks = _links;}
	
}
