/*
 * Signs a student in, opens DemandSearchActivity for type 0 and types into the search box. Each
 * text change searches once and fills demand_list. Tapping a row starts DemandPlayActivity with
 * that lesson's classId. Appending text that nothing matches hides the list and shows
 * not_demand_root.
 */
package com.ralneren.education.ui.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.ralneren.basic.education.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.StandInRule;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DemandSearchActivityTest {
    @Rule
    public StandInRule standIn = new StandInRule();

    @Test
    public void eachKeystrokeSearchesTheTypeAndATapPlays() {
        DemandSession.signIn(standIn.server);
        DemandSearchActivity activity = Robolectric.buildActivity(DemandSearchActivity.class,
                new Intent().putExtra("type", 0)).setup().get();
        RecyclerView list = activity.findViewById(R.id.demand_list);
        EditText search = activity.findViewById(R.id.et_search);

        search.setText("英语");
        // Two matching lessons for the first query; row 1 is the one whose classId is 50001.
        StandInRule.waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("公开课：英语阅读方法", "公开课：英语口语入门"), DemandSession.rows(list));
        DemandSession.row(list, 1).performClick();
        // getNextStartedActivity returns the intent the row click started, which must name
        // DemandPlayActivity.
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(DemandPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("50001", play.getStringExtra("classId"));

        search.append("写作");
        StandInRule.waitUntil(() -> activity.findViewById(R.id.not_demand_root).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
        // The count of 2 is one search for setText and one for append, so no text change sent more
        // than one request.
        assertEquals(2, standIn.server.requestCount());
    }
}
