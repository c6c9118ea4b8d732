/*
 * Exercises shared base-module UI on a real ImageSelectedActivity, built fresh before each test.
 * It checks the action bar title and the container fragment, and a loading dialog shown and
 * dismissed through a presenter. It also covers a two-button dialog and a titled bottom menu that
 * report their clicks, a view holder whose fields are bound to its layout, and a swipe row that
 * uncovers a menu on a left drag. Dialogs are looked up by tag through the activity's fragment
 * manager. The local settle helper idles in 16 ms steps and calls computeScroll each time, so
 * scroller animations run to their end.
 */
package com.cybezo.base;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.imagechoose.ImageSelectedActivity;
import com.cybezo.process.collection.delegate.UploadTextDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static com.cybezo.PageTestSupport.dialog;
import static com.cybezo.PageTestSupport.findByText;
import static com.cybezo.PageTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseUiTest {
    /**
     * Rebuilt by openPage for every test, so no test sees another's dialogs or content view.
     */
    private ImageSelectedActivity activity;

    @Before
    public void openPage() {
        // setup() drives the activity through create, start, resume and visible, so its fragment
        // and action bar exist before a test reads them.
        activity = Robolectric.buildActivity(ImageSelectedActivity.class).setup().get();
    }

    @Test
    public void aPageOpensWithItsActionBarAndItsFragmentShowsLoading() {
        assertEquals(activity.getString(R.string.photo), activity.getActionLayoutManager().getTitleView().getText().toString());
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(fragment instanceof BaseFragment);

        BaseFragment page = (BaseFragment) fragment;
        // The empty anonymous subclass is what creates a presenter bound to this page.
        BaseEventPresenter presenter = new BaseEventPresenter(page) {
        };
        // The loading dialog is keyed by the tag "load": the same tag is checked and dismissed.
        // Each idle lets the fragment transaction commit before the check.
        presenter.showLoading("Loading", "load");
        idle(10);
        assertTrue(LoadingBuilder.isShown(page.getSupportFragmentManager(), "load"));
        presenter.dismissLoading("load");
        idle(10);
        assertFalse(LoadingBuilder.isShown(page.getSupportFragmentManager(), "load"));
    }

    @Test
    public void dialogsReportTheirButtonsAndMenuItems() {
        final List<Integer> buttons = new ArrayList<>();
        // The listener records each button's which code in click order: OK must give
        // BUTTON_POSITIVE and Cancel BUTTON_NEGATIVE.
        SimpleDialogBuilder.builder().setContent("Delete?").setOkText("OK").setCancelText("Cancel")
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        buttons.add(which);
                    }
                }).build().show(activity.getSupportFragmentManager(), "ask");
        idle(10);
        View content = dialog(activity, "ask");
        findByText(content, "OK").performClick();
        findByText(content, "Cancel").performClick();
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) buttons.get(0));
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) buttons.get(1));

        final List<Object[]> picked = new ArrayList<>();
        MenuItemBean copy = new MenuItemBean(MenuItemBean.MenuType.normal).setText("Copy");
        MenuItemBean move = new MenuItemBean(MenuItemBean.MenuType.normal).setText("Move");
        // A menu titled "Choose", with null as the second argument, a cancel label and two items:
        // copy at position 0 and move at position 1.
        BottomSlidingNewDialog menu = new SlidingMenuFactory(activity).createTitledDialog("Choose", null, "Cancel", copy, move);
        menu.setOnMenuItemClickListener(new MenuItemClickListener() {
            @Override
            public void onMenuItemClick(MenuItemBean item, View view, int position) {
                picked.add(new Object[]{item, position});
            }
        });
        menu.show(activity, "menu");
        idle(500);
        RecyclerView list = (RecyclerView) menu.findViewById(R.id.recyclerView);
        // Measuring the list by hand at 1080 wide and at most 1920 high, then laying it out, makes
        // its rows exist as child views before their text is searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertNotNull(findByText(menu, "Choose"));
        // The found text view may sit inside the row, so the loop climbs parents up to the list's
        // direct child, the row itself.
        View moveRow = findByText(list, "Move");
        while (moveRow.getParent() != list) moveRow = (View) moveRow.getParent();
        moveRow.performClick();
        idle(500);
        // Exactly one pick is expected, the Move item at position 1, and the menu must be closed
        // after it.
        assertEquals(1, picked.size());
        assertSame(move, picked.get(0)[0]);
        assertEquals(1, picked.get(0)[1]);
        assertFalse(menu.isShown());
    }

    @Test
    public void viewBinderBindsAHoldersFieldsToItsLayout() throws Exception {
        FrameLayout parent = new FrameLayout(activity);
        // A bare FrameLayout parent is enough for the delegate to inflate the holder's layout. The
        // fields are then read reflectively by name.
        RecyclerView.ViewHolder holder = new UploadTextDelegate(activity).onCreateViewHolder(parent);
        for (String name : new String[]{"tvUploadRecord", "dividerUpload"}) {
            Field field = holder.getClass().getDeclaredField(name);
            field.setAccessible(true);
            assertNotNull(name, field.get(holder));
        }
        // Beyond being non-null, tvUploadRecord must be the very view with id tv_upload_record
        // inside the row.
        Field text = holder.getClass().getDeclaredField("tvUploadRecord");
        text.setAccessible(true);
        assertSame(holder.itemView.findViewById(R.id.tv_upload_record), text.get(holder));
    }

    @Test
    public void aSwipeRowOpensItsMenuAndReportsTheClick() {
        TextView row = new TextView(activity);
        row.setText("report.docx");
        row.setMinHeight(120);
        FrameLayout parent = new FrameLayout(activity);
        // A plain TextView in an anonymous ViewHolder is the row content, and SwipeViewHolder's
        // itemView wraps it.
        SwipeViewHolder holder = new SwipeViewHolder(activity, parent, new RecyclerView.ViewHolder(row) {
        });
        // One menu item, "Delete", with id 7. The click must report its text, the content given to
        // the listener, and this id.
        holder.setMenuItems(new MenuItemBean("Delete").setId(7));
        final List<Object[]> clicks = new ArrayList<>();
        holder.setOnMenuClickListener("report.docx", (view, text, content, viewId) -> clicks.add(new Object[]{text, content, viewId}));
        activity.setContentView(holder.itemView);
        idle(10);
        ViewGroup swipe = (ViewGroup) holder.itemView;

        // drag the row to the left
        long down = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 300, 20, 0));
        // Ten moves from x = 280 down to 100 in steps of 20, at a fixed y, make a 200 px drag to
        // the left.
        for (int x = 280; x >= 100; x -= 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + (300 - x) / 4, MotionEvent.ACTION_MOVE, x, 20, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, 100, 20, 0));
        settle(swipe);
        // A negative left edge shows the row slid left to uncover the menu.
        assertTrue(row.getLeft() < 0);

        findByText(swipe, "Delete").performClick();
        settle(swipe);
        // Clicking the item must slide the row back to 0 and report exactly one click.
        assertEquals(0, row.getLeft());
        assertEquals(1, clicks.size());
        assertEquals("Delete", clicks.get(0)[0]);
        assertEquals("report.docx", clicks.get(0)[1]);
        assertEquals(7, clicks.get(0)[2]);
    }

    /**
     * 100 rounds of 16 ms give about 1.6 s of idling, with computeScroll each round to step any
     * running scroller.
     */
    private static void settle(View view) {
        for (int i = 0; i < 100; i++) {
            idle(16);
            view.computeScroll();
        }
    }
}
