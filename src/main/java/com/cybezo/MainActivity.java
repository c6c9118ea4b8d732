/*
 * Hosts four home tabs as fragments in one container, each kept under a fixed tag so it is created
 * once and then shown or hidden rather than replaced. selectTab is the single path that changes
 * the visible tab: it updates the tab views, records currentTab and refreshes the unread badge.
 * currentTab survives recreation through the saved state. The "load_from_path" intent flag makes
 * the next onResume switch to the files tab and open a SpaceLocation through the file router
 * service. Back presses and activity results go to the current tab, or to the top page of its
 * stack.
 */
package com.cybezo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.file.bookmark.BookmarkListFragment;
import com.cybezo.file.folderlist.home.HomeFolderStackFragment;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.msg.MessageListFragmentV2;
import com.cybezo.msg.R;
import com.cybezo.msg.manager.MessageUnReadManager;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.settings.HomeMineFragmentV2;
import com.cybezo.update.UpdateManager;

import java.util.List;

@Route(path = "/cybezo/activity/MainActivity")
public class MainActivity extends BaseActivity {
    /**
     * Each tab index is also a position in TAB_TAGS and in tabViews, so the constants, the tag
     * order and the view order must stay aligned.
     */
    static final int TAB_FILES = 0;
    static final int TAB_QUICK_ACCESS = 1;
    static final int TAB_MESSAGE = 2;
    static final int TAB_MINE = 3;
    private static final String[] TAB_TAGS = {"home_files", "home_quick_access", "home_message", "home_mine"};

    private TextView[] tabViews;
    private TextView messageBadge;
    private int currentTab = TAB_FILES;
    /**
     * Set from the intent and cleared by the next onResume, so each intent opens its location at
     * most once.
     */
    private boolean openLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabViews = new TextView[]{
                (TextView) findViewById(R.id.tab_files),
                (TextView) findViewById(R.id.tab_quick_access),
                (TextView) findViewById(R.id.tab_message),
                (TextView) findViewById(R.id.tab_mine)
        };
        messageBadge = (TextView) findViewById(R.id.tab_message_badge);
        for (int i = 0; i < tabViews.length; i++) {
            // The listener captures a per-iteration copy because an anonymous class can only use
            // effectively final locals.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
        }
        // Restored before the first selectTab so the previously shown tab comes back; fragments
        // restored by the manager are found by tag and shown, not added again.
        if (savedInstanceState != null) {
            currentTab = savedInstanceState.getInt("current_tab", TAB_FILES);
        }
        selectTab(currentTab);
        // Only on a fresh start. On recreation the launch intent's flag is not read again, so its
        // location is not reopened and the device token is not registered twice.
        if (savedInstanceState == null) {
            openLocation = getIntent().getBooleanExtra("load_from_path", false);
            UpdateManager.getInstance(this).registerDeviceToken(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets onResume read spaceLocation from this newer intent instead of
        // the one that launched the activity.
        setIntent(intent);
        openLocation = intent.getBooleanExtra("load_from_path", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshMessageBadge();
        if (openLocation) {
            openLocation = false;
            SpaceLocation location = (SpaceLocation) getIntent().getSerializableExtra("spaceLocation");
            selectTab(TAB_FILES);
            // Runs the transaction that selectTab committed right away, so the files fragment can
            // be found by tag even if it was only just added.
            getSupportFragmentManager().executePendingTransactions();
            Fragment files = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[TAB_FILES]);
            // Navigation starts from the top of the files stack, or from the files fragment when
            // the stack is empty. With no location or no stack manager, the tab only switches.
            if (location != null && files instanceof BaseStackFragment && ((BaseStackFragment) files).getStackManager() != null) {
                BaseFragment top = ((BaseStackFragment) files).getStackManager().getTopFragment();
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                        .gotoSpaceLocation(top != null ? top : (BaseFragment) files, location, new Bundle());
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_tab", currentTab);
    }

    /**
     * Example: choosing 2 when only tab 0 exists adds a new message fragment and hides the files
     * fragment. commitAllowingStateLoss does not throw if state has already been saved.
     */
    void selectTab(int index) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            Fragment fragment = manager.findFragmentByTag(TAB_TAGS[i]);
            if (i == index) {
                if (fragment == null) {
                    transaction.add(R.id.main_container, createTab(i), TAB_TAGS[i]);
                } else {
                    transaction.show(fragment);
                }
            } else if (fragment != null) {
                transaction.hide(fragment);
            }
            tabViews[i].setSelected(i == index);
        }
        transaction.commitAllowingStateLoss();
        currentTab = index;
        refreshMessageBadge();
    }

    /**
     * Any index other than 1 to 3, including TAB_FILES, produces the folder stack fragment.
     */
    private Fragment createTab(int index) {
        switch (index) {
            case TAB_QUICK_ACCESS:
                return new BookmarkListFragment();
            case TAB_MESSAGE:
                return new MessageListFragmentV2();
            case TAB_MINE:
                return new HomeMineFragmentV2();
            default:
                return new HomeFolderStackFragment();
        }
    }

    /**
     * Does nothing when the layout has no badge view. Zero or fewer unread hides the badge, and a
     * count above 99, such as 150, shows "99+".
     */
    private void refreshMessageBadge() {
        if (messageBadge == null) return;
        int count = MessageUnReadManager.getInstance().getUnreadCount();
        messageBadge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        messageBadge.setText(count > 99 ? "99+" : String.valueOf(count));
    }

    /**
     * 页面的 Fragment 自己发起的请求已由系统交回；页面经由本 Activity 发起的请求，交给当前显示的页面
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The support library puts a fragment's index in the upper 16 bits of requests that
        // fragment made. Example: 0x10005 >> 16 = 1, so super has already delivered it; for a
        // plain 5 the result is 0 and it is dispatched below.
        if ((requestCode >> 16) != 0) {
            return;
        }
        Fragment tab = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
        if (tab == null) {
            return;
        }
        Fragment page = tab;
        if (tab instanceof BaseStackFragment && ((BaseStackFragment) tab).getStackManager() != null) {
            BaseFragment top = ((BaseStackFragment) tab).getStackManager().getTopFragment();
            if (top != null) {
                page = top;
            }
        }
        dispatchResult(page, requestCode, resultCode, data);
    }

    /**
     * Delivers to the page first, then depth-first to each child that is added, visible and has
     * the user-visible hint; hidden children and their subtrees are skipped.
     */
    private void dispatchResult(Fragment page, int requestCode, int resultCode, Intent data) {
        page.onActivityResult(requestCode, resultCode, data);
        List<Fragment> children = page.getChildFragmentManager().getFragments();
        for (Fragment child : children) {
            if (child != null && child.isAdded() && child.isVisible() && child.getUserVisibleHint()) {
                dispatchResult(child, requestCode, resultCode, data);
            }
        }
    }

    /**
     * Order matters: the current tab may consume the press first, then any tab other than files
     * falls back to files, and only the files tab finishes the activity.
     */
    @Override
    public void onBackPressed() {
        Fragment tab = getSupportFragmentManager().findFragmentByTag(TAB_TAGS[currentTab]);
        if (tab instanceof BaseFragment && ((BaseFragment) tab).consumeBackPress()) {
            return;
        }
        if (currentTab != TAB_FILES) {
            selectTab(TAB_FILES);
            return;
        }
        finish();
    }

    @Override
    public String getPageName() {
        return MainActivity.class.getSimpleName();
    }
}
