/*
 * Checks keyword search from the home screen's search bar. search opens the bar, types the keyword
 * and submits it with the keyboard's search action. results runs a search, collects the srcIds
 * from the result screen, then goes back so each search starts again from home.
 */
package com.mh.cookbook.cookbook;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.common.SearchResultFragment;
import com.mh.cookbook.cookbook.entity.CookBookGridEntity;
import com.mh.cookbook.home.HomeFragment;
import com.miguelcatalan.materialsearchview.MaterialSearchView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

public class SearchTest extends AppTestBase {
    HomeFragment home;

    /** Types the keyword into the home screen's search bar and sends it by the keyboard. */
    void search(String keyword) {
        home.getView().findViewById(R.id.search_button).performClick();
        MaterialSearchView bar = home.getView().findViewById(R.id.search_view);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar's first child is cast to the text field. Setting text alone does not search; the
        // IME_ACTION_SEARCH editor action submits it.
        EditText input = (EditText) bar.getChildAt(0);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** The srcIds that the result screen for the keyword lists. */
    List<String> results(String keyword) {
        search(keyword);
        SearchResultFragment result = waitForTop(SearchResultFragment.class);
        // getItemCount counts the empty view as a row when the data is empty. Waiting for a count
        // above 0 therefore ends both when results arrive and when the empty view is shown.
        waitUntil(() -> result.adapter.getItemCount() > 0);
        assertEquals(keyword, ((TextView) result.getView().findViewById(R.id.title_text_view)).getText().toString());
        List<String> ids = new ArrayList<>();
        for (CookBookGridEntity entity : result.adapter.getData()) ids.add(entity.getCookbook().getSrcId());
        // Returning to home keeps home's views as the ones search uses next.
        activity.onBackPressed();
        return ids;
    }

    @Test
    public void aKeywordListsTheCookbooksWhoseNameTagsOrDescHoldIt() throws Exception {
        startApp();
        home = top();
        // A keyword of only spaces must not open a result screen, so the same home instance stays
        // on top.
        search("   ");
        assertSame(home, top());

        assertEquals(Arrays.asList("C0007", "C0300", "C0650"), results("番茄"));
        assertEquals(Arrays.asList("C0011", "C0420"), results("下饭"));
        assertEquals(Arrays.asList("C0013", "C0777"), results("低脂"));

        search("不存在的菜");
        SearchResultFragment none = waitForTop(SearchResultFragment.class);
        waitUntil(() -> none.adapter.getItemCount() > 0);
        // The wait above ended on the empty view row, so the data itself must be empty and the
        // empty view must be attached.
        assertEquals(0, none.adapter.getData().size());
        assertNotNull(none.emptyView.getParent());
    }
}
