/*
 * Covers the search screen opened from Home. openSearch resets Home's static tab, builds Home,
 * switches to a tab and builds SearchActivity from the intent Home started, so the tab decides
 * whether users, novels or tracks are searched. search types a word, presses the button and waits
 * until loading clears. rows and text read the result adapter, which has a header before the
 * results and a footer after them. The tests page through results, refresh back to the first page,
 * search with the enter key, refuse an empty word and open novel and track details.
 */
package com.eltavo.slowlife.ui;

import static com.eltavo.slowlife.ui.MyDynamicActivityTest.loadMore;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	/** Home on the tab of that button, then its search button. */
	static SearchActivity openSearch(int tabButton) {
		// A new process starts on the first tab; the static outlives a test in this sandbox.
		Home.currentTab = 0;
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(tabButton).performClick();
		// The search button starts SearchActivity with whatever Home puts into the intent for the
		// current tab.
		home.findViewById(R.id.home_search_btn).performClick();
		return Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	static void search(SearchActivity s, String word) {
		((EditText) s.findViewById(R.id.search_et)).setText(word);
		s.findViewById(R.id.search_btn).performClick();
		ApiServerRule.waitFor(() -> !s.loading);
	}

	/** Result rows (the list's header and footer left out). */
	static int rows(ListView list) {
		// Example: 12 adapter items are 10 result rows plus the header and footer. An empty result
		// still has both, so it gives 0.
		return list.getAdapter().getCount() - 2;
	}

	/** The text of a view in result row n (from 0). */
	static CharSequence text(ListView list, int n, int id) {
		// n + 1 skips the header, so result row 0 is adapter position 1.
		return ((TextView) list.getAdapter().getView(n + 1, null, list).findViewById(id)).getText();
	}

	@Test
	public void picturesTabSearchesUsersPageByPageUpToTheLastPage() {
		SearchActivity s = openSearch(R.id.home_sentence);
		search(s, "小");
		// A page holds 10 rows. This word matches 11 users in the seed data, and the first is the
		// user PublishFlow signs in as.
		assertEquals(10, rows(s.resultList));
		assertEquals("小雨", text(s.resultList, 0, R.id.search_item_user_nickname));
		loadMore(s.resultList);
		ApiServerRule.waitFor(() -> !s.loading);
		assertEquals(11, rows(s.resultList));
		assertEquals("小棉", text(s.resultList, 10, R.id.search_item_user_nickname));
		loadMore(s.resultList);
		// A request past the last page is refused at once with the last-page toast and adds no
		// rows.
		assertEquals("已是最后一页数据了...", ShadowToast.getTextOfLatestToast());
		assertEquals(11, rows(s.resultList));
	}

	@Test
	public void pullingDownSearchesTheFirstPageAgainInPlaceOfTheOldResults() {
		SearchActivity s = openSearch(R.id.home_sentence);
		search(s, "小");
		loadMore(s.resultList);
		ApiServerRule.waitFor(() -> !s.loading);
		// A pull-down replaces both pages with the first page again and sets curPage back to 0, so
		// pages count from 0.
		MyDynamicActivityTest.pullToRefresh(s.resultList);
		ApiServerRule.waitFor(() -> !s.loading);
		assertEquals(10, rows(s.resultList));
		assertEquals(0, s.curPage);
	}

	@Test
	public void novelTabSearchesNovelsOnTheEnterKey() {
		SearchActivity s = openSearch(R.id.home_novel);
		EditText input = (EditText) s.findViewById(R.id.search_et);
		input.setText("雪");
		// Only the enter key-down is sent, and on its own it has to start the search without the
		// button.
		input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		ApiServerRule.waitFor(() -> !s.loading);
		assertEquals(1, rows(s.resultList));
		assertEquals("雪人", text(s.resultList, 0, R.id.item_novel_title));
	}

	@Test
	public void musicTabSearchesTracks() {
		SearchActivity s = openSearch(R.id.home_music);
		search(s, "海");
		assertEquals(1, rows(s.resultList));
		assertEquals("海边", text(s.resultList, 0, R.id.item_music_songname));
		assertEquals("南风乐队", text(s.resultList, 0, R.id.item_music_singer));
	}

	@Test
	public void anEmptyWordIsRefusedAndNoMatchSaysSo() {
		SearchActivity s = openSearch(R.id.home_sentence);
		s.findViewById(R.id.search_btn).performClick();
		assertEquals("请输入搜索关键字.", ShadowToast.getTextOfLatestToast());
		// An empty word starts no request, so loading stays false.
		assertFalse(s.loading);
		search(s, "没有这个人");
		assertEquals("未加载到数据...", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(s.resultList));
	}

	@Test
	public void aNovelOrATrackOpensItsDetails() {
		SearchActivity n = openSearch(R.id.home_novel);
		search(n, "的");
		// Position 2 is result row 1 because of the header. The details screen gets the whole
		// list, and selectedPosition must point at that row's novel for the names to match.
		n.resultList.performItemClick(null, 2, 0);
		Intent novel = shadowOf(n).getNextStartedActivity();
		assertEquals(Details_NovelActivity.class.getName(), novel.getComponent().getClassName());
		int at = novel.getIntExtra("selectedPosition", -1);
		assertEquals(text(n.resultList, 1, R.id.item_novel_title),
				((CommonBean) novel.getParcelableArrayListExtra("novelList").get(at)).getName());

		SearchActivity m = openSearch(R.id.home_music);
		search(m, "风");
		m.resultList.performItemClick(null, 1, 0);
		Intent track = shadowOf(m).getNextStartedActivity();
		assertEquals(Details_MusicActivity.class.getName(), track.getComponent().getClassName());
		// Position 1 is result row 0, so selectedPosition is 0, and musicList carries all 10
		// results of the first page.
		assertEquals(0, track.getIntExtra("selectedPosition", -1));
		assertEquals(10, track.getParcelableArrayListExtra("musicList").size());
	}
}
