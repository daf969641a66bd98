/*
 * Static helpers shared by the lesson and course tests. signIn opens a server session for the
 * "student" account and copies its uid, safe key and time stamp into GlobalParams. rows lays a
 * RecyclerView out on a 1080 by 100000 px area so every adapter position gets a bound view, then
 * reads each row's first text. row and tap build on that to reach or touch one row.
 */
package com.ralneren.education.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ralneren.education.global.GlobalParams;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * What the recorded-lesson tests share: a signed-in student and reading or touching list rows.
 */
public final class DemandSession {

    /**
     * Writes into the GlobalParams singleton, so it must run before the screen under test is
     * built.
     */
    public static void signIn(StandInServer server) {
        JsonObject account = server.accountByName("student");
        server.newSession(account);
        GlobalParams params = GlobalParams.getInstance();
        params.setUID(account.get("uid").getAsString());
        params.setSafeKey(account.get("safeKey").getAsString());
        params.setTimeStamp(account.get("timeStamp").getAsString());
    }

    /**
     * The first text of each row the list shows.
     */
    public static List<String> rows(RecyclerView list) {
        // The 100000 px exact height lays out every row at once. Without this,
        // findViewHolderForAdapterPosition returns null for positions that have not been laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows.add(firstText(list.findViewHolderForAdapterPosition(i).itemView));
        }
        return rows;
    }

    /**
     * Lays the list out first so the holder exists; position must lie within the adapter's item
     * count.
     */
    public static View row(RecyclerView list, int position) {
        rows(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A finger down and up on the view where it is on the screen, as the TouchChangeColor rows
     * take a click.
     */
    public static void tap(View view) {
        // Touches 1 px inside the view's top-left corner on screen, with the up event 10 ms after
        // the down.
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, at[0] + 1, at[1] + 1, 0));
    }

    /**
     * Depth-first over children in order; returns the text of the first TextView found, or null
     * when the tree has none.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
