/*
 * Drives both list adapters inside a real RecyclerView under Robolectric. setUp builds a bare
 * activity that holds a vertical list, with touch mode off so that rows can take focus as on a TV.
 * Each test binds data, then reads the rows back through shown, which first lets the main looper
 * lay them out. The tests check the activated marks, the click and long-click positions, refresh
 * and append, and the focus zoom.
 */
package com.lordarel.tvliveapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdaptersTest {
    private RecyclerView mList;

    @Before
    public void setUp() {
        // Touch mode is turned off before the activity is built, so that the later requestFocus
        // calls on rows behave as with a D-pad.
        ShadowInstrumentation.getInstrumentation().setInTouchMode(false);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mList = new RecyclerView(activity);
        mList.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(mList);
    }

    /**
     * Collects the text of each attached child in screen order. Rows scrolled out of view would be
     * missing, which the few rows used here do not reach.
     */
    private List<String> shown() throws InterruptedException {
        TvHost.settle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < mList.getChildCount(); i++) {
            texts.add(((TextView) mList.getChildAt(i)).getText().toString());
        }
        return texts;
    }

    private static LiveChanelBeanV2.ItemsBean item(String name, boolean isPlay) {
        LiveChanelBeanV2.ItemsBean item = new LiveChanelBeanV2.ItemsBean(name, "http://live.example/" + name);
        item.isPlay = isPlay;
        return item;
    }

    @Test
    public void groupsAreBoundAndClicksReachTheirListenersWithThePosition() throws Exception {
        LiveChanelListAdapter adapter = new LiveChanelListAdapter(new ArrayList<>(Arrays.asList(
                new LiveChanelBeanV2("A", true), new LiveChanelBeanV2("B", false))));
        List<Integer> clicks = new ArrayList<>();
        List<Integer> longClicks = new ArrayList<>();
        adapter.setOnItemClickListner((view, position) -> clicks.add(position));
        adapter.setOnLongItemClickListner((view, position) -> longClicks.add(position));
        mList.setAdapter(adapter);

        // Group A is marked selected and B is not, so only the first row is activated.
        assertEquals(Arrays.asList("A", "B"), shown());
        assertTrue(mList.getChildAt(0).isActivated());
        assertFalse(mList.getChildAt(1).isActivated());
        // Listeners receive the adapter position: a click on the second row reports 1, and a long
        // click on the first row reports 0.
        mList.getChildAt(1).performClick();
        mList.getChildAt(0).performLongClick();
        assertEquals(Arrays.asList(1), clicks);
        assertEquals(Arrays.asList(0), longClicks);

        // Zoom is left on for this adapter. After a second of looper time for the animation, the
        // focused row's scale must equal getScaleValue.
        mList.getChildAt(1).requestFocus();
        TvHost.idleFor(1000);
        assertEquals(adapter.getScaleValue(), mList.getChildAt(1).getScaleX(), 0.001f);
    }

    @Test
    public void refreshAndAddDataChangeTheProgramsShown() throws Exception {
        LiveChanelInfoListAdapter adapter = new LiveChanelInfoListAdapter(new ArrayList<>(Arrays.asList(item("a", false))));
        // Zoom is off here, which the final assertion checks by expecting a scale of 1 on the
        // focused row.
        adapter.setIsFoucsZoom(false);
        mList.setAdapter(adapter);
        assertEquals(Arrays.asList("a"), shown());

        // refresh replaces the data instead of appending, so only b remains, and its isPlay shows
        // as activated.
        adapter.refresh(Arrays.asList(item("b", true)));
        assertEquals(Arrays.asList("b"), shown());
        assertTrue(mList.getChildAt(0).isActivated());
        adapter.addData(Arrays.asList(item("c", false)));
        assertEquals(Arrays.asList("b", "c"), shown());
        List<Integer> inserted = new ArrayList<>();
        // The observer is registered only after the earlier changes, so it records just the next
        // insertion.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                inserted.addAll(Arrays.asList(positionStart, itemCount));
            }
        });
        adapter.addDataWithoutAnim(Arrays.asList(item("d", false), item("e", false)));
        assertEquals(Arrays.asList("b", "c", "d", "e"), shown());
        // Two rows appended after b and c give an insertion that starts at 2 with a count of 2.
        assertEquals("appended rows are inserted ones", Arrays.asList(2, 2), inserted);

        mList.getChildAt(0).requestFocus();
        TvHost.idleFor(1000);
        assertEquals(1f, mList.getChildAt(0).getScaleX(), 0.001f);
    }
}
