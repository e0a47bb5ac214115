package com.seltevik.info.sjmyphotomusicplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

// What the library screens' tests share: the start, the shown lists and rows, taps, popups, dialogs.
public class Library {

    static SlidingRootNav start() throws Exception {
        host.AppStart.seed_songs();
        return host.AppStart.launch();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // The shown fragment of this class (the newest when there are several).
    static <T extends Fragment> T fragment(SlidingRootNav act, Class<T> type) {
        T found = null;
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                found = type.cast(f);
            }
        }
        return found;
    }

    // The song or name list (recyclerview) of the shown fragment of this class.
    static ViewGroup list(SlidingRootNav act, Class<? extends Fragment> type) {
        return (ViewGroup) fragment(act, type).getView().findViewById(R.id.recyclerview);
    }

    // The row views a list, grid or recycler view has laid out.
    static List<View> rows(ViewGroup list) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        List<View> rows = new ArrayList<View>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    // The text of each row (its tv_num).
    static List<String> texts(ViewGroup list) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) {
            texts.add(((TextView) row.findViewById(R.id.tv_num)).getText().toString());
        }
        return texts;
    }

    // The row whose text starts with this.
    static View row(ViewGroup list, String text) {
        List<String> texts = texts(list);
        for (int i = 0; i < texts.size(); i++) {
            if (texts.get(i).startsWith(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("No row " + text);
    }

    // Taps the tab at this position, as a user does.
    static void tab(SlidingRootNav act, int position) {
        find(act.findViewById(R.id.coordinatortablayout), TabLayout.class).getTabAt(position).select();
        idle();
    }

    // The first view of this type in the tree, depth first.
    public static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void tap(View view) {
        view.performClick();
        idle();
    }

    // Taps a view of the latest popup window.
    static void tap_popup(int id) {
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
    }

    // Types into the latest dialog's field (if any) and taps its button.
    static Dialog answer_dialog(String text, int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (text != null) {
            ((EditText) dialog.findViewById(R.id.edt_playlist_name)).setText(text);
        }
        tap(dialog.findViewById(button));
        return dialog;
    }
}
