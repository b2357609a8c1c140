/*
 * Covers the user result screen opened from a user search. openFirstUser searches from Home's
 * picture-and-text tab, taps the first user and builds SearchSentenceResultActivity from the
 * started intent. It keeps search and opened so a test can hand the result back. publish adds
 * posts for a user through the API server before the search, giving paging enough data. The tests
 * check a user's posts and their details, paging to the last page, asking for the same page again
 * after a failed load, keeping the shown posts after a failed refresh, and cancel closing both
 * screens.
 */
package com.eltavo.slowlife.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;

import java.net.URLEncoder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchSentenceResultActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	SearchActivity search;
	Intent opened;

	/** Searches users for the word from Home's picture-and-text tab and taps the first one. */
	private SearchSentenceResultActivity openFirstUser(String word) {
		search = SearchActivityTest.openSearch(R.id.home_sentence);
		SearchActivityTest.search(search, word);
		// Position 1 is the first user, because position 0 is the list header.
		search.resultList.performItemClick(null, 1, 0);
		opened = shadowOf(search).getNextStartedActivity();
		SearchSentenceResultActivity r = Robolectric.buildActivity(SearchSentenceResultActivity.class, opened).setup().get();
		ApiServerRule.waitFor(() -> !r.loading);
		return r;
	}

	private void publish(String user, String content) throws Exception {
		// Only the content is URL-encoded, as UTF-8, so spaces and non-ASCII text survive the form
		// body. The other fields are fixed values.
		api.post("/picword/add.action", "userid=" + user + "&name=n&author=a&imgsrc=red.png&content=" + URLEncoder.encode(content, "UTF-8"));
	}

	@Test
	public void aUserShowsTheirPostsAndAPostOpensItsDetails() {
		SearchSentenceResultActivity r = openFirstUser("小雨");
		// User 2 has 3 posts in the seed data.
		assertEquals(3, SearchActivityTest.rows(r.listView));
		assertEquals("窗台上的花开了，没有告诉任何人。", SearchActivityTest.text(r.listView, 0, R.id.item_sentence_intro));
		r.listView.performItemClick(null, 2, 0);
		Intent details = shadowOf(r).getNextStartedActivity();
		assertEquals(Details_SentenceActivity.class.getName(), details.getComponent().getClassName());
		assertEquals("2", details.getStringExtra("userid"));
		// Row 1, at position 2, has to map through selectedPosition to the post with id 8.
		assertEquals("8", ((CommonBean) details.getParcelableArrayListExtra("sentenceList")
				.get(details.getIntExtra("selectedPosition", -1))).getId());
	}

	@Test
	public void theUsersPostsPageUpToTheLastPage() throws Exception {
		// Nine more posts plus the 2 seeded ones give user 3 a total of 11, one more than a page
		// of 10.
		for (int i = 0; i < 9; i++) {
			publish("3", "post " + i);
		}
		SearchSentenceResultActivity r = openFirstUser("小木");
		assertEquals(10, SearchActivityTest.rows(r.listView));
		MyDynamicActivityTest.loadMore(r.listView);
		ApiServerRule.waitFor(() -> !r.loading);
		assertEquals(11, SearchActivityTest.rows(r.listView));
		MyDynamicActivityTest.loadMore(r.listView);
		assertEquals("已是最后一页数据了...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedLoadMoreAsksForTheSamePageAgain() throws Exception {
		for (int i = 0; i < 9; i++) {
			publish("3", "post " + i);
		}
		SearchSentenceResultActivity r = openFirstUser("小木");
		// Nothing listens on port 1 on loopback, so this load fails. Setting the property back to
		// the server lets the next load reach it.
		System.setProperty("slowlife.api", "http://127.0.0.1:1/api");
		MyDynamicActivityTest.loadMore(r.listView);
		ApiServerRule.waitFor(() -> !r.loading);
		System.setProperty("slowlife.api", api.server.baseUrl());
		MyDynamicActivityTest.loadMore(r.listView);
		ApiServerRule.waitFor(() -> !r.loading);
		// 11 rows show that the retry asked for page two again rather than a later page.
		assertEquals(11, SearchActivityTest.rows(r.listView));
	}

	@Test
	public void aFailedRefreshKeepsTheShownPostsToOpen() {
		SearchSentenceResultActivity r = openFirstUser("小雨");
		System.setProperty("slowlife.api", "http://127.0.0.1:1/api");
		MyDynamicActivityTest.pullToRefresh(r.listView);
		ApiServerRule.waitFor(() -> !r.loading);
		// The failed refresh has to keep the old list, so row 1 still opens post 8.
		r.listView.performItemClick(null, 2, 0);
		Intent details = shadowOf(r).getNextStartedActivity();
		assertEquals("8", ((CommonBean) details.getParcelableArrayListExtra("sentenceList")
				.get(details.getIntExtra("selectedPosition", -1))).getId());
	}

	@Test
	public void cancelClosesTheSearchToo() {
		SearchSentenceResultActivity r = openFirstUser("小雨");
		r.findViewById(R.id.search_sentenceresult_cancel).performClick();
		assertTrue(r.isFinishing());
		// The result set by the closing screen is handed to the search screen by hand, and
		// receiving it has to finish the search too.
		shadowOf(search).receiveResult(opened, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertTrue(search.isFinishing());
	}
}
