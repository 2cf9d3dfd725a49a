/*
 * Collects up to three lines of free-text guest comments and stores them in the shared guest data
 * builder as one newline-joined string. The builder comes from the host GuestEntryActivity in
 * onAttach. onViewCreated then styles the fields, shows either a Done or a Preview button
 * depending on the builder's preferences flag, and refills the fields from any saved comment.
 * Preview, a left swipe or Done each save the three trimmed fields first, then either show
 * PreviewFragment or pop back to the previous screen. A right swipe goes back without saving, and
 * a tap hides the keyboard.
 */
package com.fenraro.app.inrestoguest.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.fenraro.app.inrestoguest.R;
import com.fenraro.app.inrestoguest.controller.OnSwipeTouchListener;

import app.dialog.AndroidUtils;
import app.dialog.AppConstants;
import app.dialog.ThemeDrawables;

public class CommentsFragment extends Fragment {

    /**
     * One field per comment line. Their trimmed texts are joined with "\n" in this order and split
     * back in the same order.
     */
    private EditText commentFirst,commentSecond, commentThird;
    private Button preview, done;

    /**
     * Shared with the host activity, so a comment saved here is what a later screen or a return to
     * this screen reads.
     */
    private GuestDataBuilder guestDataBuilder;

    public static CommentsFragment newInstance() {
        return new CommentsFragment();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a GuestEntryActivity, or this cast throws.
        guestDataBuilder = ((GuestEntryActivity) context).getGuestDataBuilder();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.comments_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ThemeDrawables themeDrawables = new ThemeDrawables(getContext());
        initUI(themeDrawables);
        initialiseListeners();
    }

    /**
     * Every lookup goes through getView(), so this must run after onCreateView has returned the
     * inflated layout.
     */
    private void initUI(ThemeDrawables themeDrawables) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().hide();

        commentFirst = (EditText) getView().findViewById(R.id.first_comment);
        commentSecond = (EditText) getView().findViewById(R.id.second_comment);
        commentThird = (EditText) getView().findViewById(R.id.third_comment);
        commentFirst.setHintTextColor(themeDrawables.withAlpha(getContext().getResources().getColor(R.color.white),AppConstants.fadedAlpha));
        preview = (Button) getView().findViewById(R.id.preview);
        done = (Button) getView().findViewById(R.id.done);
        preview.setBackgroundDrawable(themeDrawables.createButtonStateList());
        done.setBackgroundDrawable(themeDrawables.createButtonStateList());
        preview.setTextColor(getContext().getResources().getColor(R.color.white));
        done.setTextColor(getContext().getResources().getColor(R.color.white));

        // With preferences enabled, only Done shows, which returns to the previous screen, and the
        // activity's progress bar is hidden. Otherwise only Preview shows, which moves forward,
        // and the bar is visible. The left-swipe handler checks the same flag.
        if (guestDataBuilder.isPreferencesEnabled()){
            done.setVisibility(View.VISIBLE);
            preview.setVisibility(View.GONE);
            ((GuestEntryActivity)getActivity()).setProgressBarVisibility(View.GONE);
        }else{
            done.setVisibility(View.GONE);
            preview.setVisibility(View.VISIBLE);
            ((GuestEntryActivity)getActivity()).setProgressBarVisibility(View.VISIBLE);
        }

        // A saved comment of "\n\n" (three empty fields) passes this check, but String.split drops
        // trailing empty strings, so it yields no lines and no field is changed.
        if (!TextUtils.isEmpty(guestDataBuilder.getComments())){
            splitCommentsByNewLine(guestDataBuilder.getComments());
        }

    }
    private void initialiseListeners() {

        // Focus and keyboard start on the first field so typing can begin at once.
        commentFirst.requestFocus();
        AndroidUtils.showKeyboard(commentFirst, getContext());
        preview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.hideKeyboard(getView(), getContext());
                // Fields "Window seat", "" and " No nuts " become "Window seat\n\nNo nuts". The
                // empty middle line is kept so that splitting later restores each text to its own
                // field.
                guestDataBuilder.setComment(commentFirst.getText().toString().trim()+"\n"+commentSecond.getText().toString().trim()+"\n"+commentThird.getText().toString().trim());
                PreviewFragment previewFragment = PreviewFragment.newInstance();
                ((GuestEntryActivity)getActivity()).showFragment(previewFragment,"preview");
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AndroidUtils.hideKeyboard(getView(), getContext());
                // Saved before popping the back stack so the previous screen already sees the new
                // comment.
                guestDataBuilder.setComment(commentFirst.getText().toString().trim()+"\n"+commentSecond.getText().toString().trim()+"\n"+commentThird.getText().toString().trim());
                ((GuestEntryActivity)getActivity()).popBackStack();
                ((GuestEntryActivity)getActivity()).setProgressBarVisibility(View.VISIBLE);
            }
        });



        // Relies on the ScrollView being the grandparent of the first field in comments_screen.
        // Any other nesting makes this cast throw.
        ScrollView scrollView= (ScrollView) commentFirst.getParent().getParent();
        scrollView.setOnTouchListener(new OnSwipeTouchListener(getActivity()) {

            @Override
            public void onSwipeLeft() {
                // Swiping left acts as Preview only while the Preview button is the one shown.
                // With preferences enabled, the swipe does nothing.
                if (!guestDataBuilder.isPreferencesEnabled()){
                    AndroidUtils.hideKeyboard(CommentsFragment.this.getView(), CommentsFragment.this.getContext());
                    guestDataBuilder.setComment(commentFirst.getText().toString().trim()+"\n"+commentSecond.getText().toString().trim()+"\n"+commentThird.getText().toString().trim());
                    PreviewFragment previewFragment = PreviewFragment.newInstance();
                    ((GuestEntryActivity)getActivity()).showFragment(previewFragment,"preview");
                }
            }

            @Override
            public void onSwipeRight() {
                ((GuestEntryActivity)getActivity()).popBackStackByBackArrow();
            }

            @Override
            public boolean singleTap() {
                commentFirst.clearFocus();
                commentSecond.clearFocus();
                commentThird.clearFocus();
                AndroidUtils.hideKeyboard(commentFirst, CommentsFragment.this.getContext());

                // Returning true consumes the tap after all three fields lose focus and the
                // keyboard is hidden.
                return true;
            }
        });
    }

    private void splitCommentsByNewLine(String comment) {
        String[] lines = comment.split("\n");
        for (int i=0;i<lines.length;i++){
            if (i == 0){
                commentFirst.setText(lines[i]);
                commentFirst.setSelection(lines[i].length());
            }else if (i == 1){
                commentSecond.setText(lines[i]);
                commentSecond.setSelection(lines[i].length());
            }else if (i == 2){
                commentThird.setText(lines[i]);
                commentThird.setSelection(lines[i].length());
            }
        }
    }
}
