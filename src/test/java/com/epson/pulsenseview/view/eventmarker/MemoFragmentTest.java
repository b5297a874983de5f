/*
 * Adds the memo fragment to a host activity with a listener whose getInitMemo supplies "lunch
 * walk". It checks that the edit field starts with that text, then types 120 characters and
 * presses Done. onDone must receive a memo cut to 100 characters.
 */
package com.epson.pulsenseview.view.eventmarker;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.epson.pulsenseview.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Editing an event marker's memo: the memo opens with the stored text and Done hands the
 * edited text on, limited to 100 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MemoFragmentTest {

    @Test
    public void doneHandsOnTheEditedMemo() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final String[] done = new String[1];
        MemoFragment fragment = new MemoFragment();
        fragment.setMemoFragmentListener(new MemoFragment.MemoFragmentListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onDone(String memo) {
                done[0] = memo;
            }

            @Override
            public String getInitMemo() {
                return "lunch walk";
            }
        });
        // commitNow attaches the fragment at once, so getView is not null on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        EditText edit = (EditText) fragment.getView().findViewById(R.id.edit_memo);
        assertEquals("lunch walk", edit.getText().toString());
        StringBuilder longText = new StringBuilder();
        // This is 120 characters, 20 over the limit, so the cut shows in the length that onDone
        // receives.
        for (int i = 0; i < 120; i++) longText.append('a');
        edit.setText(longText);
        fragment.getView().findViewById(R.id.done_button).performClick();
        assertEquals(100, done[0].length());
    }
}
