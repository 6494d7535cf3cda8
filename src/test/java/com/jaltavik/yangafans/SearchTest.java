/*
 * Tests search, which goes from MainActivity's toolbar SearchView to SearchActivity.
 * SearchActivity gets the term under "search", shows the server's matches, and on a row click
 * opens ReadActMain with the whole result list and the clicked index. searchView waits for the
 * toolbar's search item to exist before using it. results waits until both the adapter count and
 * the laid-out row count equal the expected number, then checks that the progress view is hidden.
 */
package com.jaltavik.yangafans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    @Before
    public void setUp() {
        Screens.setUp();
    }

    private static SearchView searchView(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // The toolbar menu may not be inflated right after setup, hence the wait for the item.
        Screens.waitFor(() -> toolbar.getMenu().findItem(R.id.options_menu_main_search) != null);
        return (SearchView) toolbar.getMenu().findItem(R.id.options_menu_main_search).getActionView();
    }

    private static ListView results(SearchActivity activity, int count) {
        ListView list = activity.findViewById(R.id.list);
        // Requiring getChildCount as well means the rows are laid out, so getChildAt and texts
        // below see them.
        Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count && list.getChildCount() == count);
        assertFalse(activity.findViewById(R.id.progress).isShown());
        return list;
    }

    @Test
    public void mainSearchOpensResultsThatOpenTheReader() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        searchView(main).setQuery("the  club", true);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("the  club", intent.getStringExtra("search"));

        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ListView list = results(search, 3);
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains("Tickets for the cup semi final on sale") && shown.contains("New kit unveiled for the season"));
        assertFalse(shown, shown.contains("Coach praises"));

        // Clicks the third row. The reader receives all three results in the order shown, not just
        // the one clicked, plus index 2.
        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent read = shadowOf(search).getNextStartedActivity();
        assertEquals(ReadActMain.class.getName(), read.getComponent().getClassName());
        assertEquals(2, read.getIntExtra("item", -1));
        ArrayList<Articles> parser = read.getParcelableArrayListExtra("parser");
        // IDs 8, 5 and 1 are the server's matches in the order the list shows them.
        assertEquals("8 5 1", parser.get(0).getStringID() + " " + parser.get(1).getStringID() + " " + parser.get(2).getStringID());
    }

    @Test
    public void submitInSearchShowsTheNewMatches() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search", "yanga")).setup().get();
        assertTrue(Screens.texts(results(search, 3)).contains("Azam and Yanga share the points"));
        // Submitting inside SearchActivity replaces the results in the same activity: three rows
        // for "yanga" become two for "Transfers".
        searchView(search).setQuery("Transfers", true);
        ListView list = results(search, 2);
        String shown = Screens.texts(list);
        assertTrue(shown, shown.contains("Goalkeeper joins on loan"));
        assertFalse(shown, shown.contains("Azam and Yanga"));

        list.performItemClick(list.getChildAt(1), 1, 1);
        ArrayList<Articles> parser = shadowOf(search).getNextStartedActivity().getParcelableArrayListExtra("parser");
        assertEquals("8 3", parser.get(0).getStringID() + " " + parser.get(1).getStringID());
    }

    @Test
    public void searchWithNoMatchOrNoTermShowsAnEmptyListThenTheNextSearchShowsMatches() {
        // A term with no matches must give an empty list, not close the activity.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("search", "zzzz")).setup().get();
        results(search, 0);
        assertFalse(search.isFinishing());
        searchView(search).setQuery("Transfers", true);
        assertTrue(Screens.texts(results(search, 2)).contains("Goalkeeper joins on loan"));
        // Started without a "search" extra, the activity must still offer a working search box.
        SearchActivity bare = Robolectric.buildActivity(SearchActivity.class).setup().get();
        searchView(bare).setQuery("Transfers", true);
        assertTrue(Screens.texts(results(bare, 2)).contains("Goalkeeper joins on loan"));
    }
}
