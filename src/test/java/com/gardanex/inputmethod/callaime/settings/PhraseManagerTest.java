package com.gardanex.inputmethod.callaime.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.gardanex.inputmethod.ImeHarness;
import com.gardanex.inputmethod.callaime.R;
import com.gardanex.inputmethod.core.CoreEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The phrase manager edits the list that the IME's phrase panel shows. */
@RunWith(RobolectricTestRunner.class)
public class PhraseManagerTest {

    static List<String> rows(RecyclerView rv, int from) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 1600);
        List<String> texts = new ArrayList<>();
        for (int i = from; i < rv.getAdapter().getItemCount(); i++) {
            View row = rv.findViewHolderForAdapterPosition(i).itemView;
            texts.add(((TextView) row.findViewById(R.id.tv_phrase_item)).getText().toString());
        }
        return texts;
    }

    static void tapRow(RecyclerView rv, int i) {
        rows(rv, 0);
        rv.findViewHolderForAdapterPosition(i).itemView.performClick();
        ImeHarness.idle();
    }

    static String stored(Activity a) {
        return a.getSharedPreferences("user_preferences", Context.MODE_PRIVATE).getString("phrase_list", null);
    }

    @Test
    public void addTapAndDeleteTheCheckedOnesAndThePanelShowsTheList() {
        Activity a = Robolectric.setupActivity(PhraseManagerActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_phrase_list);
        assertEquals(Arrays.asList("你好", "谢谢", "好的，马上到", "我在开会，稍后回复你", "晚安"), rows(rv, 0));

        a.findViewById(R.id.btn_add_new).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phrase_content)).setText("明天见");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("明天见", rows(rv, 0).get(0));

        // tapping a phrase opens the dialog on it
        tapRow(rv, 2);
        assertTrue(dialog.isShowing());
        assertEquals("谢谢", ((EditText) dialog.findViewById(R.id.et_phrase_content)).getText().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();

        a.findViewById(R.id.btn_edit).performClick();
        tapRow(rv, 1);
        tapRow(rv, 5);
        a.findViewById(R.id.btn_delete).performClick();
        List<String> left = Arrays.asList("明天见", "谢谢", "好的，马上到", "我在开会，稍后回复你");
        assertEquals(left, rows(rv, 0));
        assertEquals(String.join("#gardanex#", left), stored(a));

        // the IME's phrase panel (below its header row)
        ImeHarness h = ImeHarness.start();
        CoreEnv.getInstance().getInputPanelManager().showSpecificInputPanel(20);
        ImeHarness.idle();
        RecyclerView panel = (RecyclerView) ((ViewGroup) ImeHarness.top(h.inputView)).getChildAt(0);
        assertEquals(left, rows(panel, 1));
    }

    @Test
    public void selectAllThenDeleteEmptiesTheStoredList() {
        Activity a = Robolectric.setupActivity(PhraseManagerActivity.class);
        RecyclerView rv = a.findViewById(R.id.rv_phrase_list);
        a.findViewById(R.id.btn_edit).performClick();
        a.findViewById(R.id.btn_select_all).performClick();
        a.findViewById(R.id.btn_delete).performClick();
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals("", stored(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_title_bar_normal).getVisibility());
    }
}
