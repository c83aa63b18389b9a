/*
 * Robolectric tests of number search. A query is typed into the search field and submitted with
 * the keyboard's search action; the test then reads back the result panel, the warnings, the
 * recent-search lists and the lookup of registered users. searchAndWait blocks until the result's
 * number text equals the query, so back-to-back searches never overlap. Recent searches live in
 * the RECENTSEARCHES preferences, which one test writes directly to check how stored entries are
 * read back.
 */
package com.solnenor.caller.id.mobile.phone.number.location.locator.live.track.tracker.callblocker;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    @Before
    public void setUp() throws Exception {
        Host.servers();
    }

    private Activity searchScreen() {
        Activity home = Host.launch();
        Host.click(home, R.id.searchNumber);
        return Host.next(home);
    }

    private void search(final Activity screen, String number) throws Exception {
        // Typing alone does not search, so the editor action is fired next, as the keyboard's
        // search key would fire it.
        Host.type(screen, R.id.searchNum, number);
        ((EditText) screen.findViewById(R.id.searchNum)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private void searchAndWait(final Activity screen, final String number) throws Exception {
        search(screen, number);
        Host.until(() -> Host.text(screen, R.id.numberText).equals(number));
    }

    @Test
    public void savedContactIsNamedWithCircleAndOperatorAndTheRatingPromptFollows() throws Exception {
        Host.phone(new String[]{"Asha Rao", "+91 98100 12345"}, new Object[0][]);
        final Activity screen = searchScreen();
        search(screen, "9810012345");
        // The loading indicator shows as soon as the query is submitted, before any result
        // arrives.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aviGetSearchNum).getVisibility());
        Host.until(() -> screen.findViewById(R.id.searchRes).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.aviGetSearchNum).getVisibility());
        assertEquals("Asha Rao", Host.text(screen, R.id.mnumber));
        assertEquals("Delhi", Host.text(screen, R.id.areaText));
        assertEquals("Airtel", Host.text(screen, R.id.operatorText));
        // Three seconds after a result, the rating prompt must be the next activity started.
        Host.later(3000);
        assertEquals(RatingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyShortAndUnknownNumbersGetAWarning() throws Exception {
        Activity screen = searchScreen();
        // Three separate warnings cover empty input, a number that is too short, and a full-length
        // number that matches no circle.
        search(screen, "");
        assertEquals("You did not enter a mobile number..", ShadowToast.getTextOfLatestToast());
        search(screen, "98");
        assertEquals("Enter valid mobile number", ShadowToast.getTextOfLatestToast());
        search(screen, "1234567890");
        assertEquals("Enter valid mobile number or try another number", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void recentSearchesKeepOneEntryPerNameNewestFirst() throws Exception {
        Activity screen = searchScreen();
        searchAndWait(screen, "9810011111");
        searchAndWait(screen, "9820022222");
        searchAndWait(screen, "9830033333");
        // The second number is searched again; it must move to the front instead of adding a
        // second entry.
        searchAndWait(screen, "9820022222");
        ListView recent = (ListView) screen.findViewById(R.id.recentlistView);
        // The screen shows only the latest two, while view-all lists all three distinct numbers,
        // newest first.
        assertEquals(2, recent.getAdapter().getCount());
        assertEquals("9820022222", ((RecentSearchBean) recent.getAdapter().getItem(0)).getPhNum());
        assertEquals("9830033333", ((RecentSearchBean) recent.getAdapter().getItem(1)).getPhNum());

        Host.click(screen, R.id.viewallRecent);
        Activity all = Host.next(screen);
        ListView list = (ListView) all.findViewById(R.id.allrecentlistView);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("9820022222", ((RecentSearchBean) list.getAdapter().getItem(0)).getPhNum());
        assertEquals("Mumbai", ((RecentSearchBean) list.getAdapter().getItem(0)).getLocation());
        assertEquals("9810011111", ((RecentSearchBean) list.getAdapter().getItem(2)).getPhNum());
    }

    @Test
    public void allRecentSearchesSkipsAnIncompleteEntryAndKeepsTheOlderOnes() {
        // The middle entry has no carrier and is skipped, while the older entries on either side
        // of it are kept.
        Host.app().getSharedPreferences("RECENTSEARCHES", 0).edit().putString("searches", "["
                + "{\"number\":\"Asha\",\"carrier\":\"Airtel\",\"location\":\"Delhi\",\"phNumber\":\"9810012345\"},"
                + "{\"number\":\"Bala\",\"location\":\"Mumbai\",\"phNumber\":\"9820012345\"},"
                + "{\"number\":\"Chitra\",\"carrier\":\"Jio\",\"location\":\"Kolkata\",\"phNumber\":\"9830012345\"}]").commit();
        Activity screen = searchScreen();
        Host.click(screen, R.id.viewallRecent);
        ListView list = (ListView) Host.next(screen).findViewById(R.id.allrecentlistView);
        assertEquals(2, list.getAdapter().getCount());
        // The list shows the stored array in reverse, so item 1 is the array's first entry.
        assertEquals("9810012345", ((RecentSearchBean) list.getAdapter().getItem(1)).getPhNum());
    }

    @Test
    public void numberLookupServiceNamesARegisteredUser() throws Exception {
        // Two users are registered, so the lookup must pick the matching one; the name shows the
        // last name, then the first.
        Accounts.signUp("Ravi", "Kumar", "9811044444", "fb-ravi");
        Accounts.signUp("Meena", "Iyer", "9811055555", "fb-meena");
        Activity screen = searchScreen();
        searchAndWait(screen, "9811044444");
        assertEquals("Kumar Ravi", Host.text(screen, R.id.mnumber));
        assertEquals("Vodafone", Host.text(screen, R.id.operatorText));
        // The name found by the lookup is also saved into the recent searches.
        assertTrue(DataHandler.getInstance().getRecentSearches(screen).toString().contains("Kumar Ravi"));
    }
}
