package com.solsano.sxfnandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solsano.own.common.CommonData;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The screen helpers that the tests share: start, read, type into and tap the app's screens. */
public final class Screens {
    private Screens() {
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    public static String text(View root, int id) {
        return text(root.findViewById(id));
    }

    public static String text(Activity a, int id) {
        return text(a.findViewById(id));
    }

    /** Texts of the shown TextViews under v, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<String>();
        // Hidden views and everything under them are skipped. Empty TextViews add nothing.
        if (v.getVisibility() == View.VISIBLE && v instanceof TextView && ((TextView) v).length() > 0) {
            out.add(text(v));
        }
        // The visibility test in the loop condition stops at a hidden group before any child is
        // visited.
        for (int i = 0; v.getVisibility() == View.VISIBLE && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out;
    }

    public static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** The activity most recently started by any screen (Robolectric hands out the newest first). */
    public static Intent lastStarted() {
        // Reads the application's shadow, which records starts from every activity. Each call
        // consumes the intent it returns.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Clicks the latest dialog's button; the dialog runs its click through the main looper. */
    public static void clickDialog(int which) {
        // Throws NullPointerException when no dialog has been shown.
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast reads text, then forgets the toasts so far, so that the next wait needs a new one. */
    public static void toast(final String text) {
        Backend.waitUntil(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    /** A section screen (news, cheap, life, public) of a news type and its name, once its pager shows. */
    public static Activity section(Class<? extends Activity> cls, String type, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra(CommonData.INTENT_NEWS_TYPE, type).putExtra(CommonData.INTENT_NEWS_TYPE_NAME, name);
        final Activity a = start(cls, intent);
        // The pager is shown only after the section's classes have loaded.
        Backend.waitUntil(() -> a.findViewById(R.id.pager).isShown());
        return a;
    }

    public static Fragment page(Activity a, int position) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
        // instantiateItem returns the fragment already made for that position, or makes one.
        return (Fragment) ((FragmentStatePagerAdapter) pager.getAdapter()).instantiateItem(pager, position);
    }

    public static void tab(Activity a, int position) {
        ((ViewGroup) ((ViewGroup) a.findViewById(R.id.scrolling_tabs)).getChildAt(0)).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list of the page's fragment, once its first page of items is in. */
    public static ListView newsList(Activity a, int position) {
        final Fragment f = page(a, position);
        // More than 2 rows means items are in beyond the pull header and the banner row.
        Backend.waitUntil(() -> f.getView() != null && ((ListView) f.getView().findViewById(android.R.id.list)).getAdapter().getCount() > 2);
        return (ListView) f.getView().findViewById(android.R.id.list);
    }

    /** The row at a position of the whole list, its header rows counted. */
    public static View rowOf(ListView lv, int position) {
        // Uses the full adapter, so in the news lists position 0 is the pull header and 1 is the
        // banner row.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** The screen's own adapter behind the pull header (and footer). */
    public static ListAdapter rows(ListView lv) {
        ListAdapter a = lv.getAdapter();
        // Unwraps the header wrapper so indexes start at the screen's first item.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** Row i of the screen's own adapter. */
    public static View row(ListView lv, int i) {
        return rows(lv).getView(i, null, lv);
    }
}
