/*
 * Tests that a ListDelegationAdapter shows mixed items through delegates picked by item class, and
 * that a delegate's click listener receives the clicked item. A Robolectric activity hosts a
 * RecyclerView with two TextDelegate instances, one for String and one for Integer. The view is
 * laid out by hand so that rows exist. The test then checks the row texts and sends a click to the
 * third row.
 */
package com.cybezo.difflist;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.difflist.adapter.ListDelegationAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ListDelegationAdapterTest {

    /**
     * Test delegate that draws each item as a bare TextView reading prefix plus the item. The type
     * passed in is what the adapter matches items against, so "a" gets "name:" and 7 gets "size:".
     */
    static class TextDelegate<T> extends ListAdapterDelegate<T> {
        final String prefix;
        final Class<T> type;

        TextDelegate(String prefix, Class<T> type) {
            this.prefix = prefix;
            this.type = type;
        }

        @Override
        protected Class<?> getItemClass() {
            return type;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is the cheapest
            // way to wrap the TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {
            };
        }

        @Override
        protected void onBindViewHolder(T item, int position, RecyclerView.ViewHolder holder, List<Object> payloads) {
            ((TextView) holder.itemView).setText(prefix + item);
        }
    }

    @Test
    public void showsItemsThroughTheirDelegatesAndReportsAClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(list);

        final List<String> clicks = new ArrayList<>();
        TextDelegate<String> names = new TextDelegate<>("name:", String.class);
        // Records each click as "item@position" so that one string checks both the item and the
        // adapter position the listener was given.
        names.setOnItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(View view, String item, int position) {
                clicks.add(item + "@" + position);
            }
        });
        ListDelegationAdapter<Object> adapter = new ListDelegationAdapter<>();
        adapter.addDelegate(names);
        // The Integer delegate has no listener, so only String rows can add to clicks.
        adapter.addDelegate(new TextDelegate<>("size:", Integer.class));
        list.setAdapter(adapter);
        // Items of both types, with a String on each side, so the test shows that the delegate is
        // chosen per item rather than by position.
        adapter.setItems(Arrays.asList("a", 7, "b"));

        // RecyclerView creates no children until it is measured and laid out. Without these two
        // calls, getChildCount would be 0. 480 by 800 is enough room for all three short rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(3, list.getChildCount());
        assertEquals("name:a", ((TextView) list.getChildAt(0)).getText().toString());
        assertEquals("size:7", ((TextView) list.getChildAt(1)).getText().toString());
        // Row 2 holds "b", a String, so the click goes to the names delegate and records "b@2".
        list.getChildAt(2).performClick();
        assertEquals(Arrays.asList("b@2"), clicks);
    }
}
