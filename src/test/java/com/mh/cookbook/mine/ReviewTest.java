/*
 * Checks the feedback form on the mine tab and how it is saved to the Parse server. The first test
 * submits blank content, then a submit while create is not permitted, then a submit that succeeds.
 * It checks the toasts, whether the screen stays, and what the server holds. The second test
 * leaves the screen right after submitting and checks that the save still completes.
 */
package com.mh.cookbook.mine;

import android.widget.EditText;

import com.mh.cookbook.AppTestBase;
import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Review;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class ReviewTest extends AppTestBase {

    @Test
    public void feedbackIsSavedOnTheServer() throws Exception {
        startApp();
        openTab(R.id.navigation_mine);
        click(((MineFragment) top()).recyclerView, 2);
        ReviewFragment review = waitForTop(ReviewFragment.class);
        EditText content = review.getView().findViewById(R.id.content_edittext);
        EditText contact = review.getView().findViewById(R.id.contact_edittext);
        String text = "菜谱很全" + System.nanoTime();

        // Content of only spaces counts as empty: a toast asks for content and the screen stays.
        content.setText("   ");
        review.getView().findViewById(R.id.submit_button).performClick();
        assertEquals("请填写反馈内容", ShadowToast.getTextOfLatestToast());
        settle();
        assertSame(review, top());

        try {
            // While create on Review is not permitted, the failure's toast must mention create and
            // the screen must stay. The finally block restores the permission even if an assertion
            // fails.
            permit("Review", "create", false);
            // Content is padded with spaces, but the query below finds it by the unpadded text.
            // Contact must be saved with its spaces kept, as checked below.
            content.setText("  " + text + "  ");
            contact.setText(" qq 12345 ");
            review.getView().findViewById(R.id.submit_button).performClick();
            waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("create"));
            assertSame(review, top());
        } finally {
            permit("Review", "create", true);
        }

        // The fields still hold their values after the failed submit, so a plain resubmit must now
        // succeed and close the screen.
        review.getView().findViewById(R.id.submit_button).performClick();
        waitUntil(() -> top() != review);
        assertEquals("提交成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
        List<Review> saved = ParseQuery.getQuery(Review.class).whereEqualTo("content", text).find();
        assertEquals(1, saved.size());
        assertEquals(" qq 12345 ", saved.get(0).getString("contact"));
        // The blank attempt must not have reached the server.
        assertTrue(ParseQuery.getQuery(Review.class).whereEqualTo("content", "   ").find().isEmpty());
    }

    @Test
    public void feedbackLeftWhileSavingIsStillSaved() throws Exception {
        startApp();
        openTab(R.id.navigation_mine);
        MineFragment mine = top();
        click(mine.recyclerView, 2);
        ReviewFragment review = waitForTop(ReviewFragment.class);
        String text = "离开前提交" + System.nanoTime();
        ((EditText) review.getView().findViewById(R.id.content_edittext)).setText(text);
        review.getView().findViewById(R.id.submit_button).performClick();
        // Back is pressed before the save finishes; the record must still appear, and mine must be
        // on top afterwards.
        activity.onBackPressed();
        waitUntil(() -> !ParseQuery.getQuery(Review.class).whereEqualTo("content", text).find().isEmpty());
        settle();
        assertSame(mine, top());
    }
}
