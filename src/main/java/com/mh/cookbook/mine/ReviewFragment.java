/*
 * Collects feedback text and optional contact details and saves them as a Review object in the
 * background through Parse. The submit listener checks the content before building the Review. The
 * save callback either shows the error message or shows a success toast and then pops this page.
 */
package com.mh.cookbook.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.mh.cookbook.R;
import com.mh.cookbook.model.parse.Review;
import com.parse.ParseException;
import com.parse.SaveCallback;

import es.dmoral.toasty.Toasty;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

public class ReviewFragment extends SwipeBackFragment {

    EditText contentEditText = null;
    EditText contactEditText = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_review, container, false);
        ImageButton backButton = root.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pop();
            }
        });

        contentEditText = root.findViewById(R.id.content_edittext);
        contactEditText = root.findViewById(R.id.contact_edittext);

        Button submitButton = root.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(submitBtnClickListener);

        return attachToSwipeBack(root);
    }

    /**
     * Created once per fragment and bound to the submit button in onCreateView. It reads the two
     * EditText fields assigned there.
     */
    View.OnClickListener submitBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String content = contentEditText.getText().toString();
            // Content made only of whitespace counts as empty, which stops the submit and shows a
            // hint toast.
            if(content == null || content.trim().length() == 0){
                Toasty.normal(_mActivity, getString(R.string.no_review_tips)).show();
                return;
            }

            // Only the content is trimmed. The contact is saved exactly as typed and may be empty.
            content = content.trim();

            String contact = contactEditText.getText().toString();

            Review review = new Review();
            review.setContent(content);
            review.setContact(contact);
            review.saveInBackground(new SaveCallback() {
                @Override
                public void done(ParseException e) {
                    // The page may have been left while saving; a detached fragment neither
                    // shows the result nor pops.
                    if(!isAdded()){
                        return;
                    }
                    if(e != null){
                        // On failure the page stays open with the typed text still in place, so
                        // the user can submit again.
                        Toasty.normal(_mActivity, e.getLocalizedMessage()).show();
                        return;
                    }

                    Toasty.normal(_mActivity, getString(R.string.submit_success)).show();
                    pop();
                }
            });
        }
    };
}
