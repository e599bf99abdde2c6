/*
 * Checks which href values parsePageLinks keeps and how it resolves them against the page URL.
 */
package galdanex.types;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

public class PageTest {

	@Test
	public void parsePageLinksKeepsOnlyAbsoluteLinks() throws Exception {
		
		String html = "<a href=\"/r.html\">r</a> <A class=\"c\" HREF=\"#top\">t</A>"
				+ "<a href=\"b.html\">b</a><a\nhref=\"http://other.test/c\">c</a><a href=\"//cdn.test/d\">d</a>";
		Page page = new Page(new CrawlerURL("https://host.test:8443/x.html", 0), html.getBytes("UTF-8"), 200, 1);
		page.parsePageLinks();
		// /r.html keeps the page's https scheme, host and port, and //cdn.test/d takes https. #top
		// and b.html are expected to be dropped, while uppercase tags and a newline inside a tag
		// still match.
		assertEquals(Arrays.asList("https://host.test:8443/r.html", "http://other.test/c", "https://cdn.test/d"), page.getPageLinks());
		
		Page empty = new Page(new CrawlerURL("http://host.test/", 0), null, 0, 1);
		empty.parsePageLinks();
		assertTrue(empty.getPageLinks().isEmpty());
		
	}
	
}
