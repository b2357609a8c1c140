/*
 * Exercises MyCollectionActivity, the favourites list, through the helpers of
 * MyDynamicActivityTest: open signs a user in and waits for the first page, and settle follows
 * every later request. The seeded users cover the cases: user 2 has favourites of kinds 2 and 3
 * over more than one page, user 3 has three, and user 5 has none. Two tests call
 * ListResponseCallback.onResult directly with hand-written XML to check how a reply is merged into
 * the list without a server round trip.
 */
package com.eltavo.slowlife.ui;

import static com.eltavo.slowlife.ui.MyDynamicActivityTest.choose;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.clickRow;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.loadMore;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.open;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.pullToRefresh;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.rows;
import static com.eltavo.slowlife.ui.MyDynamicActivityTest.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;

import com.eltavo.slowlife.ApiServerRule;
import com.eltavo.slowlife.R;
import com.eltavo.slowlife.bean.CommonBean;
import com.eltavo.slowlife.util.MorePopupWindow;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	@Rule
	public ApiServerRule api = new ApiServerRule();

	@Test
	public void favouritesOfAllKindsThenOneKindAndDelete() {
		MyCollectionActivity a = open(MyCollectionActivity.class, "2");
		// The second page is loaded first so that favourites of both kinds are in the list.
		loadMore(a.contentList);
		settle();
		Set<String> kinds = new HashSet<String>();
		for (Object bean : a.listAdapter.getItems())
			kinds.add(((CommonBean) bean).getContentType());
		assertEquals(Set.of("2", "3"), kinds);

		// Choosing a kind reloads from that kind's first page, so one full page of 10 rows
		// follows.
		choose(a, R.id.collect_dialog_music);
		settle();
		assertEquals("心灵音乐", a.titleText.getText().toString());
		assertEquals(10, rows(a).size());
		for (Object bean : a.listAdapter.getItems())
			assertEquals("3", ((CommonBean) bean).getContentType());
		a.findViewById(R.id.my_basetitle_LIN).performClick();
		// Reopening the popup shows the chosen tab in a different text colour from the others; the
		// popup view is static, so it is dismissed before going on.
		assertEquals(0xFF79B1A4, ((Button) MorePopupWindow.commentView.findViewById(R.id.collect_dialog_music)).getCurrentTextColor());
		assertEquals(0xFF979797, ((Button) MorePopupWindow.commentView.findViewById(R.id.collect_dialog_all)).getCurrentTextColor());
		MorePopupWindow.dismissPopup();

		List<String> before = rows(a);
		// Edit mode is switched on, a row tap deletes it, and edit mode is switched off; position
		// 2 is item 1 because the pull-to-refresh header takes position 0.
		a.findViewById(R.id.my_edit).performClick();
		clickRow(a, 2);
		a.findViewById(R.id.my_edit).performClick();
		// A refresh asks the server again, so the deleted favourite staying away shows that the
		// deletion reached the server.
		pullToRefresh(a.contentList);
		settle();
		assertEquals(10, rows(a).size());
		assertFalse(rows(a).contains(before.get(1)));
	}

	@Test
	public void aKindChosenAfterLoadingMorePagesFromItsOwnFirstPage() {
		MyCollectionActivity a = open(MyCollectionActivity.class, "2");
		loadMore(a.contentList);
		settle();
		choose(a, R.id.collect_dialog_novel);
		settle();
		// Paging starts again for the new kind, so loading more asks for its second page and
		// yields 10 + 1 rows.
		loadMore(a.contentList);
		settle();
		assertEquals(11, rows(a).size());
	}

	@Test
	public void aUserWithoutFavouritesIsToldThereIsNothing() {
		MyCollectionActivity a = open(MyCollectionActivity.class, "5");
		assertEquals(0, rows(a).size());
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void afterNothingMoreTheUserCanAskAgain() {
		MyCollectionActivity a = open(MyCollectionActivity.class, "5");
		loadMore(a.contentList);
		settle();
		loadMore(a.contentList);
		settle();
		// One toast for the empty first page and one for each of the two further requests, so an
		// empty reply does not stop later requests.
		assertEquals(3, ShadowToast.shownToastCount());
	}

	@Test
	public void anEmptyPageKeepsTheRowsLoadedAndAnEmptyKindShowsNone() {
		MyCollectionActivity a = open(MyCollectionActivity.class, "3");
		// An empty reply for a later page leaves the three rows already loaded in place.
		new ListResponseCallback(a, true, 1).onResult("<list message=\"success\" index=\"1\" pagesize=\"2\"/>");
		assertEquals(3, rows(a).size());
		choose(a, R.id.collect_dialog_novel);
		settle();
		// Switching edit mode on and off redraws the list; user 3 has no novels, so it shows none.
		a.findViewById(R.id.my_edit).performClick();
		a.findViewById(R.id.my_edit).performClick();
		assertEquals(0, rows(a).size());
	}

	@Test
	public void theAllListTakesEachFavouritesPostIdWhereverItsEmptyCategoryComesFrom() {
		MyCollectionActivity a = open(MyCollectionActivity.class, "2");
		// A new String instance rather than the literal, so the empty category has to be
		// recognised by its contents.
		a.setCategoryId(new String(""));
		// In the list of all kinds a row takes its id from Fatherid, so 7 is shown and not 40.
		new ListResponseCallback(a, false, 0).onResult("<list message=\"success\" index=\"0\" pagesize=\"1\"><item Id=\"40\" Fatherid=\"7\" Type=\"3\"/></list>");
		assertEquals(List.of("7"), rows(a));
	}
}
