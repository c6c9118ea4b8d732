/*
 * Builds and drives a custom action bar. The constructor inflates a fixed layout into the given
 * parent, looks up the back, title, content and action containers, and colours them from a Config.
 * Callers then switch the middle area between a plain title (titleContainer) and the content area,
 * which holds either a title/subtitle pair or a tab strip, and fill the right area with a text
 * confirm button or a group of icon actions. Params captures one whole bar state, and applyParams
 * replays it through the public setters in a fixed order. Params and Config both use builders
 * whose "Set" flags tell unset options apart from an explicit false or zero, so defaults apply
 * only to options left untouched.
 */
package com.cybezo.base.actionbar;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionBarIcon;
import com.cybezo.base.actionbar.actions.ActionButtonContainers;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the bar's views, found once in the constructor, plus an ActionButtonContainers created on
 * demand. Its methods change those views in place, so they must run on the UI thread as Android
 * requires.
 */
public class ActionLayoutManager {
    /**
     * Fixed id given to the lazily created ActionButtonContainers, so later calls can find it
     * again with findViewById.
     */
    public static final int actionContainerId = R.id.action_container_id;
    private TextView titleText;
    private View divider;
    private ImageView leftTitleIcon;
    private ImageView rightTitleIcon;
    /**
     * Refreshed by each lookup in addActions, addAction and setActionClickListener.
     * setActionEnabled and getActionView read only this cached value, and after clearActions it
     * still refers to the removed container until the next lookup.
     */
    private ActionButtonContainers actionButtons;
    private ViewGroup rootView;
    private ViewGroup backContainer;
    private ViewGroup actionContainer;
    private ViewGroup titleContainer;
    private ViewGroup contentContainer;
    private ImageView backImage;
    private TextView backText;
    protected Activity activity;
    /**
     * Fixed at construction and read by the title, icon and colour code, so changing colours or
     * enabled flags means building a new manager.
     */
    private final Config config;

    /**
     * Height inside the padding of rootView. For example, 168 px tall with 24 top and 0 bottom
     * padding gives 144. It is 0 until the view has been laid out.
     */
    public int getContentHeight() {
        return rootView.getHeight() - rootView.getPaddingTop() - rootView.getPaddingBottom();
    }

    public View getView() {
        return this.rootView;
    }

    /**
     * Uses a Config with every default: default background, text and icon colours, title clicks
     * enabled and both title icons enabled.
     */
    public ActionLayoutManager(Activity activity, ViewGroup parentView) {
        this(activity, parentView, Config.builder().build());
    }

    public ActionLayoutManager(Activity activity, ViewGroup parentView, Config config) {
        this.activity = activity;
        this.config = config;
        // Because inflate is called with attachToRoot true, it returns parentView itself rather
        // than the layout's own root. The lookups, background, getContentHeight and
        // setChildrenAlpha therefore all act on the caller's parent.
        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(R.layout.actionbar_normal,
                parentView, true);
        ViewBinder.bind(this, rootView);
        backContainer = (ViewGroup) rootView.findViewById(R.id.LinBack);
        titleContainer = (ViewGroup) rootView.findViewById(R.id.LinTitle);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.LinContent);
        actionContainer = (ViewGroup) rootView.findViewById(R.id.LinAction);
        leftTitleIcon = (ImageView) rootView.findViewById(R.id.title_icon_left);
        rightTitleIcon = (ImageView) rootView.findViewById(R.id.title_icon_right);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        backImage = (ImageView) rootView.findViewById(R.id.back_image);
        backText = (TextView) rootView.findViewById(R.id.back_text);

        divider = rootView.findViewById(R.id.divider);

        // Colours are applied once here: the back arrow gets the icon colour, the plain title gets
        // the text colour resolved against the activity theme, and the bar gets the background
        // resource. The subtitle layout reads textColorRes again whenever setTitleWithSubTitle
        // runs.
        ViewUtils.setImageTintFromResource(backImage, R.drawable.vector_action_back, config.iconColorRes);
        titleText.setTextColor(ResourcesCompat.getColor(activity.getResources(), config.textColorRes, activity.getTheme()));
        rootView.setBackgroundResource(config.bgColorRes);
    }

    /**
     * 设置标题
     *
     * @see #setTitleWithSubTitle(CharSequence, String)
     */
    public void setTitle(CharSequence title) {
        // Showing the title container hides the content area, so an earlier subtitle or tab strip
        // disappears but stays inside contentContainer.
        titleContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        titleText.setText(title);
    }

    /**
     * 设置带左右icon的标题
     *
     * @param leftIcon  图标资源id
     * @param rightIcon 图标资源id
     */
    public void setTitleWithIcons(CharSequence title, Integer leftIcon, Integer rightIcon) {
        // Same mode switch as setTitle. Each icon then goes through its own setter, so a null id
        // or a disabled Config flag hides that icon.
        titleContainer.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        titleText.setText(title);
        setLeftIcon(leftIcon);
        setRightIcon(rightIcon);
    }

    /**
     * 设置标题区域的点击事件,作用于当前可见的标题或内容区域
     */
    public void setTitleClickListener(View.OnClickListener clickListener) {
        //disable
        if (!config.titleClickEnable) {
            // With title clicks disabled in Config, both containers lose any listener and the
            // argument is ignored.
            titleContainer.setOnClickListener(null);
            contentContainer.setOnClickListener(null);
            return;
        }
        //normal
        if (titleContainer.getVisibility() == View.VISIBLE) {
            // The listener goes only to whichever container is visible now, so call this after
            // choosing the title mode. If neither container is visible nothing changes, and a
            // later mode switch does not move the listener.
            titleContainer.setOnClickListener(clickListener);
            contentContainer.setOnClickListener(null);
        } else if (contentContainer.getVisibility() == View.VISIBLE) {
            contentContainer.setOnClickListener(clickListener);
            titleContainer.setOnClickListener(null);
        }
    }

    /**
     * 左侧的标题图标,只针对带title模式有效
     */
    public void setLeftIcon(Integer resId) {
        // The Config flag wins over resId: with leftTitleIconEnable false the icon stays hidden
        // whatever id is passed.
        if (!config.leftTitleIconEnable) {
            leftTitleIcon.setVisibility(View.GONE);
            return;
        }
        // A null id hides the icon; any non-null id is shown as given, with no further check.
        if (resId != null) {
            leftTitleIcon.setVisibility(View.VISIBLE);
            leftTitleIcon.setImageResource(resId);
        } else {
            leftTitleIcon.setVisibility(View.GONE);

        }
    }

    /**
     * 右侧的标题图标,只针对带title模式有效
     */
    public void setRightIcon(Integer resId) {
        // Mirrors setLeftIcon, using the right-icon flag and view.
        if (!config.rightTitleIconEnable) {
            rightTitleIcon.setVisibility(View.GONE);
            return;
        }
        if (resId != null) {
            rightTitleIcon.setVisibility(View.VISIBLE);
            rightTitleIcon.setImageResource(resId);
        } else {
            rightTitleIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置带副标题的标题
     *
     * @see #setTitle(CharSequence)
     */
    public void setTitleWithSubTitle(CharSequence title, String subTitle) {
        // Switches to the content area and drops the hidden title container's click listener.
        titleContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        titleContainer.setOnClickListener(null);
        // Inflates the two-line layout into contentContainer only when hasSubTitleLayout finds no
        // view with that id. Otherwise the existing children are searched for title_main and
        // title_sub.
        if (!hasSubTitleLayout()) {
            LayoutInflater.from(activity).inflate(R.layout.actionbar_title_with_sub, contentContainer, true);
        }
        TextView titleMain = (TextView) contentContainer.findViewById(R.id.title_main);
        TextView titleSub = (TextView) contentContainer.findViewById(R.id.title_sub);
        // Text colours are reapplied on every call because the layout may have just been inflated.
        // ContextCompat resolves the colour with the activity's theme.
        final int textColor = ContextCompat.getColor(activity, config.textColorRes);
        titleMain.setTextColor(textColor);
        titleSub.setTextColor(textColor);
        titleMain.setText(title);
        titleSub.setText(subTitle);

    }

    /**
     * Presence check used by setTitleWithSubTitle to decide whether to inflate the subtitle
     * layout.
     */
    private boolean hasSubTitleLayout() {
        return contentContainer.findViewById(R.id.action_bar_title_sub) != null;
    }

    /**
     * 设置Tab导航
     *
     * @param args Tab信息
     * @see TabInfo
     */
    public TabLayoutManager setupTabs(FragmentManager manager, int targetId, String tag, TabInfo... args) {
        // Same switch to the content area as setTitleWithSubTitle, clearing the hidden title
        // container's listener.
        titleContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        titleContainer.setOnClickListener(null);
        // Only the first child of contentContainer is checked. When it is a CustomTabLayout it is
        // reused; otherwise a new one is inflated and appended after any existing children.
        View tabs = contentContainer.getChildAt(0);
        CustomTabLayout tabLayout;
        // 复用
        if (tabs != null && tabs instanceof CustomTabLayout) {
            tabLayout = (CustomTabLayout) tabs;
        } else {
            // Inflated with a null parent, so addView gives it contentContainer's default layout
            // params.
            tabLayout = (CustomTabLayout) LayoutInflater.from(activity).inflate(R.layout.layout_tab_head_for_actionbar, null);
            contentContainer.addView(tabLayout);
        }

        TabLayoutManager switcher;
        // 复用
        if (tabLayout.getTag() != null && tabLayout.getTag() instanceof TabLayoutManager) {
            switcher = (TabLayoutManager) tabLayout.getTag();
        } else {
            switcher = new TabLayoutManager(activity, tabLayout, targetId);
        }

        // The tab infos go to the switcher, whether reused or new, which is then attached to the
        // fragment manager under the given tag. The returned switcher is the caller's handle for
        // later tab changes.
        switcher.addTabInfos(args);
        switcher.attachWithTag(manager, tag);
        return switcher;
    }

    /**
     * 设置Tab导航
     */
    public void setTabItems(CustomTabLayout.OnTabSelectedListener onTabSelectedListener, TabInfo... tabInfos) {
        titleContainer.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        titleContainer.setOnClickListener(null);
        View tabs = contentContainer.getChildAt(0);
        CustomTabLayout tabLayout;
        // 复用
        if (tabs != null && tabs instanceof CustomTabLayout) {
            tabLayout = (CustomTabLayout) tabs;
        } else {
            tabLayout = (CustomTabLayout) LayoutInflater.from(activity).inflate(R.layout.layout_tab_head_for_actionbar, null);
            contentContainer.addView(tabLayout);
        }
        // This method does not remove existing tabs first, so each call appends. Each tab carries
        // TabInfo.tag so the selection listener can tell the tabs apart.
        for (TabInfo tabInfo : tabInfos) {
            tabLayout.addTab(tabLayout.newTab().setText(tabInfo.title).setTag(tabInfo.tag));
        }
        tabLayout.setOnTabSelectedListener(onTabSelectedListener);
    }

    /**
     * 启用返回键,图标为默认,点击回调
     *
     * @see #setBackText(String, android.view.View.OnClickListener)
     */
    public void setBackClickListener(View.OnClickListener clickListener) {
        // -1 fails the drawableId > 0 check in setBackIcon, so the current back image is kept and
        // only the visibility and listener change.
        setBackIcon(-1, clickListener);
    }

    /**
     * 启用返回键,文字,点击回调
     *
     * @see #setBackClickListener(android.view.View.OnClickListener)
     */
    public void setBackText(String text, View.OnClickListener clickListener) {
        // Text mode shows the container and text and hides the image. The listener sits on the
        // whole container, so taps anywhere in it count.
        backContainer.setVisibility(View.VISIBLE);
        backContainer.setOnClickListener(clickListener);
        backImage.setVisibility(View.GONE);
        backText.setVisibility(View.VISIBLE);
        backText.setText(text);
    }

    /**
     * 启用返回键,图标/不设置，点击回调
     *
     * @see #setBackClickListener(android.view.View.OnClickListener)
     */
    public void setBackIcon(int drawableId, View.OnClickListener clickListener) {
        backContainer.setVisibility(View.VISIBLE);
        backContainer.setOnClickListener(clickListener);
        backImage.setVisibility(View.VISIBLE);
        backText.setVisibility(View.GONE);
        // Ids of 0 or less keep the current image, which lets callers change only the listener. A
        // positive id replaces the drawable through setImageResource, and the constructor's tint
        // call is not repeated here.
        if (drawableId > 0)
            backImage.setImageResource(drawableId);
    }

    /**
     * 是否显示返回按钮
     */
    public void setBackVisible(boolean visible) {
        // Only toggles visibility; the listener and the icon or text set earlier stay in place.
        if (visible) {
            backContainer.setVisibility(View.VISIBLE);
        } else {
            backContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 是否显示actionbar底部的分割线
     */
    public void setDividerVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the divider's space, so hiding it does not change the
        // bar's layout.
        divider.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public TextView getTitleView() {
        return titleText;
    }

    /**
     * 设置右侧确认按钮
     *
     * @param grayListener 置灰状态下的点击回调
     * @see #setConfirmEnabled(boolean)
     */
    public void setConfirmButton(String text, final View.OnClickListener listener, final View.OnClickListener grayListener) {
        // The button is found by its fixed id anywhere under rootView, so only the first call, or
        // a call after clearActions, builds it.
        TextView confirm = (TextView) rootView.findViewById(R.id.actionbar_confirm);
        if (confirm == null) {
            // Building the button first empties actionContainer, removing any action icons already
            // shown.
            actionContainer.removeAllViews();
            confirm = new AppCompatTextView(activity);
            confirm.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
            confirm.setId(R.id.actionbar_confirm);
            Resources res = activity.getResources();
            // The height equals the bar height dimension; the width wraps the text plus the
            // horizontal padding set below.
            int barHeight = res.getDimensionPixelOffset(R.dimen.Title_Action_Bar_Height);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, barHeight);
            int pad = res.getDimensionPixelOffset(R.dimen.action_title_operate_text_margin);
            actionContainer.addView(confirm, lp);
            confirm.setPadding(pad, 0, pad, 0);
            // The setTextAppearance(int) overload exists from API 23; older versions need the
            // Context overload.
            if (Build.VERSION.SDK_INT >= 23) {
                confirm.setTextAppearance(R.style.actionbar_title_operateText);
            } else {
                confirm.setTextAppearance(activity, R.style.actionbar_title_operateText);
            }
            confirm.setBackgroundResource(R.drawable.button_transparent_selector);

        }
        confirm.setText(text);
        // Every call resets alpha to 1, undoing an earlier setConfirmGray(true) or
        // setConfirmEnabled(false) until one of them is called again.
        confirm.setAlpha(1);
        // With a gray listener, alpha picks the branch at click time: exactly 1 runs listener, and
        // any other value, such as 0.2 from setConfirmGray(true), runs grayListener. Without a
        // gray listener, listener is attached directly and fires even while the button looks gray.
        if (grayListener != null) {
            confirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getConfirmAlpha looks the button up again and returns 1 if it is missing. A
                    // disabled view delivers no clicks, so after setConfirmEnabled(false) neither
                    // branch runs.
                    if (getConfirmAlpha() == 1) {
                        listener.onClick(v);
                    } else {
                        grayListener.onClick(v);
                    }
                }
            });
        } else {
            confirm.setOnClickListener(listener);
        }
    }

    /**
     * 设置确认按钮是否可用
     */
    public void setConfirmEnabled(boolean enable) {
        // Disabling both blocks clicks and dims the button to 0.2; enabling restores alpha 1 even
        // after setConfirmGray(true). Does nothing when no button exists.
        TextView confirm = (TextView) rootView.findViewById(R.id.actionbar_confirm);
        if (confirm != null) {
            confirm.setEnabled(enable);
            if (enable)
                confirm.setAlpha(1);
            else
                confirm.setAlpha(0.2f);
        }
    }

    /**
     * 获取确认按钮透明度
     */
    public float getConfirmAlpha() {
        // Returns 1 when no confirm button exists, which the click dispatch in setConfirmButton
        // treats as the normal, ungrayed state.
        TextView confirm = (TextView) rootView.findViewById(R.id.actionbar_confirm);
        if (confirm != null) {
            return confirm.getAlpha();
        }
        return 1;
    }

    /**
     * 设置确认按钮是否置灰
     *
     * @param gray true灰色, false彩色
     */
    public void setConfirmGray(boolean gray) {
        // Changes only alpha, not the enabled state. A gray but enabled button therefore still
        // receives clicks and routes them to the gray listener when one was given.
        TextView confirm = (TextView) rootView.findViewById(R.id.actionbar_confirm);
        if (confirm != null) {
            if (gray)
                confirm.setAlpha(0.2f);
            else
                confirm.setAlpha(1);
        }
    }

    /**
     * 设置确认按钮是否可见
     */
    public void setConfirmVisible(boolean Visible) {
        // Does nothing until setConfirmButton has run. Hiding uses GONE, so the button's space is
        // released to other views in actionContainer.
        TextView confirm = (TextView) rootView.findViewById(R.id.actionbar_confirm);
        if (confirm != null) {
            if (Visible)
                confirm.setVisibility(View.VISIBLE);
            else
                confirm.setVisibility(View.GONE);
        }
    }

    /**
     * 获取确认按钮
     */
    public TextView getConfirmView() {
        // Null until setConfirmButton has built the button, and again after clearActions removes
        // it.
        TextView confirm = (TextView) rootView.findViewById(R.id.actionbar_confirm);
        return confirm;
    }


    public void clearActions() {
        // Removes both the confirm button and the action icon container. The actionButtons field
        // keeps its old reference until the next lookup.
        actionContainer.removeAllViews();
    }

    /**
     * 设置动作按钮及其点击事件
     */
    public void setActions(OnActionIconClickListener listener, ActionIconBeen... actions) {
        // Icons are added before the listener because setActionClickListener does nothing when no
        // container exists yet.
        addActions(actions);
        setActionClickListener(listener);
    }

    /**
     * 添加动作按钮列表
     */
    public void addActions(ActionIconBeen... actions) {
        // Looks the container up by its fixed id and creates it on first use, sized to wrap its
        // icons and fill the bar height. Reusing the existing container keeps repeated calls from
        // stacking containers.
        actionButtons = (ActionButtonContainers) rootView.findViewById(actionContainerId);
        if (actionButtons == null) {
            actionButtons = new ActionButtonContainers(activity);
            actionButtons.setId(actionContainerId);
            actionContainer.addView(actionButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        actionButtons.setActionIcons(actions);

    }

    /**
     * 更新一个动作
     */
    public void addAction(ActionIconBeen action) {
        // Same lazy lookup and creation as addActions, but only the one given icon is passed to
        // updateIcon.
        actionButtons = (ActionButtonContainers) rootView.findViewById(actionContainerId);
        if (actionButtons == null) {
            actionButtons = new ActionButtonContainers(activity);
            actionButtons.setId(actionContainerId);
            actionContainer.addView(actionButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        actionButtons.updateIcon(action);

    }

    /**
     * 设置动作按钮的点击事件
     */
    public void setActionClickListener(OnActionIconClickListener listener) {
        // If no container exists, the listener is dropped rather than kept for later, so call this
        // after adding actions.
        actionButtons = (ActionButtonContainers) rootView.findViewById(actionContainerId);
        if (actionButtons != null) {
            actionButtons.setClickListener(listener);
        }
    }

    /**
     * 设置动作按钮是否可用,不可用时半透明显示
     */
    public void setActionEnabled(Action action, boolean enabled) {
        // Uses the cached field without a fresh lookup, and finds the icon by the id
        // ActionButtonContainers.getActionId returns for the action. An action with no matching
        // icon is ignored. A disabled icon is dimmed to 0.2, the same value the confirm button
        // uses.
        if (actionButtons != null) {
            ActionBarIcon actionBarIcon = (ActionBarIcon) actionButtons.findViewById(ActionButtonContainers.getActionId(action));
            if (actionBarIcon != null) {
                if (enabled) {
                    actionBarIcon.setEnabled(true);
                    actionBarIcon.setAlpha(1f);
                } else {
                    actionBarIcon.setEnabled(false);
                    actionBarIcon.setAlpha(0.2f);
                }
            }
        }
    }

    /**
     * Returns null when no container has been cached yet or when no icon matches the action.
     */
    public ActionBarIcon getActionView(Action action) {
        if (actionButtons != null) {
            return (ActionBarIcon) actionButtons.findViewById(ActionButtonContainers.getActionId(action));
        }
        return null;
    }


    /**
     * 应用参数
     */
    public void applyParams(Params param) {
        // Replays a whole bar state in order: back button, title mode, title click, right area,
        // then divider. The title mode must be set before setTitleClickListener, because that
        // method binds to whichever container is visible.
        setBackVisible(param.backVisible);
        if (param.backVisible) {
            if (param.backClick == null) {
                // Without a custom listener, the back button calls the activity's onBackPressed.
                // The listener is written back into param, so applying the same Params again
                // reuses it.
                param.backClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.onBackPressed();
                    }
                };
            }
            // An empty or null backText selects icon mode with backIconRes; any text selects text
            // mode and hides the image.
            if (TextUtils.isEmpty(param.backText))
                setBackIcon(param.backIconRes, param.backClick);
            else
                setBackText(param.backText, param.backClick);
        }

        // An empty subtitle picks the single-line title with icons. Any subtitle switches to the
        // content area, and the icon ids are not used.
        if (TextUtils.isEmpty(param.subTitle)) {
            setTitleWithIcons(param.title, param.leftIconRes, param.rightIconRes);
        } else {
            setTitleWithSubTitle(param.title, param.subTitle);
        }
        setTitleClickListener(param.titleClick);
        // Confirm text takes priority. With text present, the icons are cleared and the confirm
        // button is built; otherwise the icons, or none, are shown and any existing confirm button
        // is hidden.
        if (TextUtils.isEmpty(param.rightConfirmText)) {
            if (param.actionList == null || param.actionList.isEmpty()) {
                clearActions();
            } else {
                // The presized array is filled by toArray, so its length equals the list size.
                ActionIconBeen[] actionBeens = new ActionIconBeen[param.actionList.size()];
                setActions(param.actionIconClick, param.actionList.toArray(actionBeens));
            }
            setConfirmVisible(false);
        } else {
            clearActions();
            setConfirmButton(param.rightConfirmText, param.rightConfirmClick, param.rightConfirmGrayClick);
            setConfirmEnabled(param.rightConfirmEnable);
            // A disabled button always ends up gray. For example, rightConfirmEnable false with
            // rightConfirmGray false still gives alpha 0.2, and being disabled it receives no
            // clicks.
            setConfirmGray(param.rightConfirmGray || !param.rightConfirmEnable);
        }
        setDividerVisible(param.dividerVisible);
    }

    /**
     * Snapshot of one bar state. Its fields are package-private and not final, and applyParams
     * writes backClick into it.
     */
    public static class Params {
        int backIconRes;
        String backText;
        boolean backVisible;
        View.OnClickListener backClick;
        String rightConfirmText;
        View.OnClickListener rightConfirmClick;
        View.OnClickListener rightConfirmGrayClick;
        boolean rightConfirmEnable;
        boolean rightConfirmGray;

        List<ActionIconBeen> actionList;
        OnActionIconClickListener actionIconClick;
        boolean dividerVisible;
        String title;
        String subTitle;
        Integer leftIconRes;
        Integer rightIconRes;
        View.OnClickListener titleClick;

        /**
         * These getters supply Builder.build's defaults for unset options: the default back icon,
         * back button shown, confirm enabled and not gray, and divider shown.
         */
        private static int getDefaultBackIcon() {
            return R.drawable.vector_action_back;
        }

        private static boolean getDefaultBackVisible() {
            return true;
        }

        private static boolean getDefaultRightConfirmEnable() {
            return true;
        }

        private static boolean getDefaultRightConfirmGray() {
            return false;
        }

        private static boolean getDefaultDividerVisible() {
            return true;
        }

        /**
         * Package-private, so code outside the package obtains instances through Builder.
         */
        Params(int backIconRes, String backText, boolean backVisible, View.OnClickListener backClick, String rightConfirmText, View.OnClickListener rightConfirmClick
                , View.OnClickListener rightConfirmGrayClick, boolean rightConfirmEnable, boolean rightConfirmGray, List<ActionIconBeen> actionList
                , OnActionIconClickListener actionIconClick, boolean dividerVisible, String title, String subTitle, Integer leftIconRes, Integer rightIconRes, View.OnClickListener titleClick) {
            this.backIconRes = backIconRes;
            this.backText = backText;
            this.backVisible = backVisible;
            this.backClick = backClick;
            this.rightConfirmText = rightConfirmText;
            this.rightConfirmClick = rightConfirmClick;
            this.rightConfirmGrayClick = rightConfirmGrayClick;
            this.rightConfirmEnable = rightConfirmEnable;
            this.rightConfirmGray = rightConfirmGray;
            this.actionList = actionList;
            this.actionIconClick = actionIconClick;
            this.dividerVisible = dividerVisible;
            this.title = title;
            this.subTitle = subTitle;
            this.leftIconRes = leftIconRes;
            this.rightIconRes = rightIconRes;
            this.titleClick = titleClick;
        }

        public static Builder builder() {
            return new Builder();
        }

        public static class Builder {
            /**
             * Each "Set" flag records whether its setter ran, so build can tell an explicit false
             * or 0 apart from an untouched option.
             */
            private boolean backIconSet;
            private int backIconRes;
            private String backText;
            private boolean backVisibleSet;
            private boolean backVisible;
            private View.OnClickListener backClick;
            private String rightConfirmText;
            private View.OnClickListener rightConfirmClick;
            private View.OnClickListener rightConfirmGrayClick;
            private boolean rightConfirmEnableSet;
            private boolean rightConfirmEnable;
            private boolean rightConfirmGraySet;
            private boolean rightConfirmGray;
            /**
             * Mutable list grown by addAction. build copies it, so later addAction calls on the
             * same builder do not change a Params already built.
             */
            private ArrayList<ActionIconBeen> actionList;
            private OnActionIconClickListener actionIconClick;
            private boolean dividerVisibleSet;
            private boolean dividerVisible;
            private String title;
            private String subTitle;
            private Integer leftIconRes;
            private Integer rightIconRes;
            private View.OnClickListener titleClick;

            Builder() {
            }

            public Builder backIcon(int backIconRes) {
                this.backIconRes = backIconRes;
                backIconSet = true;
                return this;
            }

            public Builder backText(String backText) {
                this.backText = backText;
                return this;
            }

            public Builder backVisible(boolean backVisible) {
                this.backVisible = backVisible;
                backVisibleSet = true;
                return this;
            }

            public Builder backClick(View.OnClickListener backClick) {
                this.backClick = backClick;
                return this;
            }

            public Builder rightConfirmText(String rightConfirmText) {
                this.rightConfirmText = rightConfirmText;
                return this;
            }

            public Builder rightConfirmClick(View.OnClickListener rightConfirmClick) {
                this.rightConfirmClick = rightConfirmClick;
                return this;
            }

            public Builder rightConfirmGrayClick(View.OnClickListener rightConfirmGrayClick) {
                this.rightConfirmGrayClick = rightConfirmGrayClick;
                return this;
            }

            public Builder rightConfirmEnable(boolean rightConfirmEnable) {
                this.rightConfirmEnable = rightConfirmEnable;
                rightConfirmEnableSet = true;
                return this;
            }

            public Builder rightConfirmGray(boolean rightConfirmGray) {
                this.rightConfirmGray = rightConfirmGray;
                rightConfirmGraySet = true;
                return this;
            }

            /**
             * Creates the list on first use and appends the entry as given, null included.
             */
            public Builder addAction(ActionIconBeen been) {
                if (actionList == null) {
                    actionList = new ArrayList<>();
                }
                actionList.add(been);
                return this;
            }

            public Builder actionIconClick(OnActionIconClickListener actionIconClick) {
                this.actionIconClick = actionIconClick;
                return this;
            }

            public Builder dividerVisible(boolean dividerVisible) {
                this.dividerVisible = dividerVisible;
                dividerVisibleSet = true;
                return this;
            }

            public Builder title(String title) {
                this.title = title;
                return this;
            }


            public Builder rightIcon(Integer rightIconRes) {
                this.rightIconRes = rightIconRes;
                return this;
            }

            public Builder titleClick(View.OnClickListener titleClick) {
                this.titleClick = titleClick;
                return this;
            }

            public Params build() {
                List<ActionIconBeen> actionList;
                // Chooses an unmodifiable list by size: 0 gives emptyList, 1 gives singletonList
                // of that entry, and more gives an unmodifiable copy.
                switch (this.actionList == null ? 0 : this.actionList.size()) {
                    case 0:
                        actionList = Collections.emptyList();
                        break;
                    case 1:
                        actionList = Collections.singletonList(this.actionList.get(0));
                        break;
                    default:
                        actionList = Collections.unmodifiableList(new ArrayList<>(this.actionList));
                }

                // Each option with a "Set" flag falls back to its default when unset. For example,
                // a builder that never called backVisible yields backVisible true.
                return new Params(backIconSet ? backIconRes : Params.getDefaultBackIcon(), backText, backVisibleSet ? backVisible : Params.getDefaultBackVisible(), backClick, rightConfirmText, rightConfirmClick, rightConfirmGrayClick, rightConfirmEnableSet ? rightConfirmEnable : Params.getDefaultRightConfirmEnable(), rightConfirmGraySet ? rightConfirmGray : Params.getDefaultRightConfirmGray(), actionList, actionIconClick, dividerVisibleSet ? dividerVisible : Params.getDefaultDividerVisible(), title, subTitle, leftIconRes, rightIconRes, titleClick);
            }

            /**
             * Prints the raw builder fields, so unset options show Java defaults (0, false or
             * null) rather than the values build would substitute.
             */
            public String toString() {
                return "ActionLayoutManager.Params.Builder(backIconRes=" + this.backIconRes + ", backText=" + this.backText + ", backVisible=" + this.backVisible + ", backClick=" + this.backClick + ", rightConfirmText=" + this.rightConfirmText + ", rightConfirmClick=" + this.rightConfirmClick + ", rightConfirmGrayClick=" + this.rightConfirmGrayClick + ", rightConfirmEnable=" + this.rightConfirmEnable + ", rightConfirmGray=" + this.rightConfirmGray + ", actionList=" + this.actionList + ", actionIconClick=" + this.actionIconClick + ", dividerVisible=" + this.dividerVisible + ", title=" + this.title + ", subTitle=" + this.subTitle + ", leftIconRes=" + this.leftIconRes + ", rightIconRes=" + this.rightIconRes + ", titleClick=" + this.titleClick + ")";
            }
        }
    }

    /**
     * Appearance options for one manager. The colours are applied in the constructor and
     * setTitleWithSubTitle, and the three flags are read by setTitleClickListener, setLeftIcon and
     * setRightIcon.
     */
    public static class Config {
        int bgColorRes;
        int textColorRes;
        int iconColorRes;
        boolean titleClickEnable;
        boolean leftTitleIconEnable;
        boolean rightTitleIconEnable;

        private static int getDefaultBgColorRes() {
            return R.color.application_background_default;
        }

        private static int getDefaultTextColorRes() {
            return R.color.action_bar_text;
        }

        private static int getDefaultIconColorRes() {
            return R.color.action_bar_button_color;
        }

        Config(int bgColorRes, int textColorRes, int iconColorRes, boolean titleClickEnable, boolean leftTitleIconEnable, boolean rightTitleIconEnable) {
            this.bgColorRes = bgColorRes;
            this.textColorRes = textColorRes;
            this.iconColorRes = iconColorRes;
            this.titleClickEnable = titleClickEnable;
            this.leftTitleIconEnable = leftTitleIconEnable;
            this.rightTitleIconEnable = rightTitleIconEnable;
        }

        public static Builder builder() {
            return new Builder();
        }

        private static boolean getDefaultTitleClickEnable() {
            return true;
        }

        private static boolean getDefaultLeftTitleIconEnable() {
            return true;
        }

        private static boolean getDefaultRightTitleIconEnable() {
            return true;
        }

        public static class Builder {
            /**
             * Same pattern as Params.Builder: each flag marks whether the matching setter ran.
             */
            private boolean bgColorSet;
            private int bgColorRes;
            private boolean textColorSet;
            private int textColorRes;
            private boolean iconColorSet;
            private int iconColorRes;
            private boolean titleClickEnableSet;
            private boolean titleClickEnable;
            private boolean leftTitleIconEnableSet;
            private boolean leftTitleIconEnable;
            private boolean rightTitleIconEnableSet;
            private boolean rightTitleIconEnable;

            Builder() {
            }

            public Builder bgColorRes(int bgColorRes) {
                this.bgColorRes = bgColorRes;
                bgColorSet = true;
                return this;
            }

            public Builder textColorRes(int textColorRes) {
                this.textColorRes = textColorRes;
                textColorSet = true;
                return this;
            }

            public Builder iconColorRes(int iconColorRes) {
                this.iconColorRes = iconColorRes;
                iconColorSet = true;
                return this;
            }

            public Builder titleClickEnable(boolean titleClickEnable) {
                this.titleClickEnable = titleClickEnable;
                titleClickEnableSet = true;
                return this;
            }

            public Builder leftTitleIconEnable(boolean leftTitleIconEnable) {
                this.leftTitleIconEnable = leftTitleIconEnable;
                leftTitleIconEnableSet = true;
                return this;
            }

            public Builder rightTitleIconEnable(boolean rightTitleIconEnable) {
                this.rightTitleIconEnable = rightTitleIconEnable;
                rightTitleIconEnableSet = true;
                return this;
            }

            public Config build() {
                // For example, setting only textColorRes keeps the default background and icon
                // colours and leaves all three switches enabled.
                return new Config(bgColorSet ? bgColorRes : Config.getDefaultBgColorRes(), textColorSet ? textColorRes : Config.getDefaultTextColorRes(), iconColorSet ? iconColorRes : Config.getDefaultIconColorRes(), titleClickEnableSet ? titleClickEnable : Config.getDefaultTitleClickEnable(), leftTitleIconEnableSet ? leftTitleIconEnable : Config.getDefaultLeftTitleIconEnable(), rightTitleIconEnableSet ? rightTitleIconEnable : Config.getDefaultRightTitleIconEnable());
            }

            public String toString() {
                return "ActionLayoutManager.Config.Builder(bgColorRes=" + this.bgColorRes + ", textColorRes=" + this.textColorRes + ", iconColorRes=" + this.iconColorRes + ", titleClickEnable=" + this.titleClickEnable + ", leftTitleIconEnable=" + this.leftTitleIconEnable + ", rightTitleIconEnable=" + this.rightTitleIconEnable + ")";
            }
        }
    }

    public enum ACTIONMODE {
        NORMAL, SEARCH, SELECTED
    }

    //设置滑动进度
    public void setScrollProgress(int progress) {
        float f;
        // Maps progress to alpha in a V shape: 0 gives 1.3, 25 gives 0.8, 50 gives 0.3, 75 gives
        // 0.8 and 100 gives 1.3. Nothing here clamps the result.
        if (progress < 50) {
            f = 1 - (float) progress / 50+0.3f;
        } else {
            f = (float) (progress - 50) / 50+0.3f;
        }
        setChildrenAlpha(f);
    }

    private void setChildrenAlpha(float alpha) {
        // Only the currently visible direct children of rootView get the alpha. Hidden children
        // keep their old alpha and show it when they become visible again.
        final int len = rootView.getChildCount();
        for (int i = 0; i < len; i++) {
            View child = rootView.getChildAt(i);
            if (child != null && child.getVisibility() == View.VISIBLE) {
                child.setAlpha(alpha);
            }
        }
    }


}
