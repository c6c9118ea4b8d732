/*
 * Hosts a stack of support-library fragments inside one FrameLayout and hands sliding, touch
 * handling, shadow and dim drawing to a FragSlideDragHelper that reads the same fragmentStack.
 * setup must supply a FragmentManager before any push, because every stack operation is dropped
 * while it is missing or destroyed. A push adds the fragment under a generated tag in a
 * synchronous transaction, pushes it on the stack, then asks the helper to slide it in.
 * Package-private steps such as popTopFragment and hideUnderlying remove the top fragment and hide
 * or detach the ones below it. saveState and restoreState persist the tags and the view id so the
 * stack can be rebuilt from the fragment manager.
 */
package com.cybezo.widget.fragslide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.cybezo.widget.NullSafeStack;

import java.util.ArrayList;

public class FragSlideContainerView extends FrameLayout {

    /**
     * Static, so one counter is shared by every container in the process; tags from different
     * containers still differ because the prefix includes tagName.
     */
    private static IdtTagCreator tagCreator = new IdtTagCreator(2131439616);
    /**
     * The top fragment is peek() and the one below it is peek(1); the drag helper reads this same
     * instance through its getFragmentStack override.
     */
    final NullSafeStack<Fragment> fragmentStack = new NullSafeStack<>();
    OnFragSlideListener listener;
    private String tagName = "";
    private FragmentManager fragmentManager;
    private FragSlideDragHelper dragHelper;
    private boolean allowStateLoss = false;
    /**
     * When true, only the top two fragments stay attached: hideUnderlying detaches the third from
     * the top, and the pop paths reattach it once it becomes second again.
     */
    private boolean needDetachThirdFragment = false;
    private OnFragSlideInternalListener internalListener = new ContainerInternalListener(this);

    public FragSlideContainerView(Context context) {
        super(context);
        init();
    }

    public FragSlideContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FragSlideContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init() {
        int viewId = this.getId();
        // FragmentTransaction.add needs a container view id, so a view inflated or created without
        // one gets an id here.
        if (viewId == NO_ID) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                viewId = generateViewId();
            } else {
                viewId = 2131439616 + super.hashCode();
            }
            setId(viewId);
        }
        // The anonymous subclass gives the abstract helper access to this container's stack.
        dragHelper = new FragSlideDragHelper(this, internalListener) {
            @Override
            public NullSafeStack<Fragment> getFragmentStack() {
                return fragmentStack;
            }
        };
    }

    public boolean isIdle() {
        return dragHelper.isIdle();
    }

    public void setup(FragmentManager fm, String tag) {
        this.fragmentManager = fm;
        this.tagName = tag;
    }

    public void setAllowStateLoss(boolean allowStateLoss) {
        this.allowStateLoss = allowStateLoss;
    }

    private String getPrefixTag() {
        // Both fragment tags and saved-state keys start with this prefix; for example, tagName
        // "main" gives "FRAG_SLIDE_main".
        return "FRAG_SLIDE_" + tagName;
    }

    /**
     * creates a tag that no fragment in the fragment manager uses yet,
     * so fragments pushed by this FragSlideContainerView can be found again.
     */
    private String getFragmentTag() {
        return tagCreator.createTag(fragmentManager, getPrefixTag());
    }


    private boolean isSlideTag(String tag) {
        // Null or empty tags never count as belonging to this container.
        if (!TextUtils.isEmpty(tag))
            return tag.startsWith(getPrefixTag());
        return false;
    }

    public void setNeedDetachThirdFragment(boolean needDetachThirdFragment) {
        this.needDetachThirdFragment = needDetachThirdFragment;
    }

    /**
     * draw shadow on top fragment's left side.
     */
    public void setShadow(Drawable shadow, int width) {
        dragHelper.setShadowDrawable(shadow);
        dragHelper.setShadowWidth(width);
    }

    /**
     * @param percent to decide dim's value,percent*255 .
     */
    public void setFadePercent(float percent) {
        dragHelper.setFadePercent(percent);
    }

    public void setScrollBehindScale(float scrollBehindScale) {
        dragHelper.setScrollBehindScale(scrollBehindScale);
    }

    public void push(Fragment frag) {
        pushFragment(frag, true);
    }

    public void pushFragment(Fragment frag, boolean slide) {
        // Pushes made before setup, or after the manager is destroyed, are ignored without notice.
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return;
        }
        addFragment(frag, slide);

    }


    private void addFragment(Fragment frag, boolean slide) {
        final Fragment prev = fragmentStack.peek();
        // A push during a settling slide is dropped, so the stack cannot change under a running
        // animation.
        if (prev != null && dragHelper.isSettling()) {
            return;
        }

        // The first fragment never animates, since nothing lies beneath it to slide over.
        boolean animate = slide && prev != null;
        if (frag != null) {
            final FragmentTransaction ft = fragmentManager.beginTransaction();
            // The tag takes the form "FRAG_SLIDE_main_0", or a higher suffix if that tag is
            // already in use.
            ft.add(getId(), frag, getFragmentTag());
            // The commit is synchronous, so the fragment is in the manager before the helper looks
            // up its view in slideIn.
            commitTransaction(ft);

            fragmentStack.push(frag);
            dragHelper.slideIn(animate);
        }

    }


    public boolean popFragment(boolean slide) {
        // peekTopFragment returns null when fewer than two fragments exist or a slide is settling,
        // so the bottom fragment can never be popped.
        if (peekTopFragment() == null) {
            return false;
        }
        dragHelper.slideOut(slide);
        return true;
    }

    final Fragment peekTopFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed()) {
            return null;
        }

        if (dragHelper.isSettling()) {
            // isAnimating
            return null;
        }

        final Fragment top = fragmentStack.peek();
        final Fragment secondTop = fragmentStack.peek(1);
        if (top == null || secondTop == null) {
            return null;
        }
        // hideUnderlying makes the fragment below the top INVISIBLE after a push, so it is shown
        // again here before the top slides off it.
        View v = secondTop.getView();
        if (v != null) {
            v.setVisibility(View.VISIBLE);
        }

        v = top.getView();
        return top;
    }


    private void commitTransaction(FragmentTransaction ft) {
        // Plain commitNow throws IllegalStateException once the host has saved its state; the
        // allowing-state-loss variant does not.
        if (allowStateLoss)
            ft.commitNowAllowingStateLoss();
        else
            ft.commitNow();
    }


    /**
     * saves the tags of the stacked fragments and the id of this view.
     */
    public void saveState(Bundle outState) {

        ArrayList<String> tags = new ArrayList<>();

        // Null entries are skipped, so only real fragments' tags are saved.
        for (Fragment f : fragmentStack) {
            if (f != null)
                tags.add(f.getTag());
        }

        outState.putStringArrayList(getPrefixTag(), tags);
        // The id is saved because restored fragments are found under the container id they were
        // first added with.
        outState.putInt(getPrefixTag() + "_view_id", getId());
    }

    /**
     * restores the stacked fragments saved by {@link #saveState(Bundle)}.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null)
            return;

        ArrayList<String> tags = null;
        if (savedInstanceState.containsKey(getPrefixTag())) {
            tags = savedInstanceState.getStringArrayList(getPrefixTag());
        }
        if (tags == null || tags.isEmpty())
            return;


        int id = savedInstanceState.getInt(getPrefixTag() + "_view_id");
        // getInt yields 0 for a missing key, so an id of 0 or less leaves this view's own id
        // unchanged.
        if (id > 0 && id != getId()) {
            // a new container created!
            setId(id);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                generateViewId();
            }
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();

        for (String tag : tags) {
            // Tags from other containers are skipped, and so are tags whose fragments the manager
            // no longer holds.
            if (isSlideTag(tag)) {
                Fragment f = fragmentManager.findFragmentByTag(tag);
                if (f != null) {
                    fragmentStack.push(f);
                    // Without the detach option every restored fragment is reattached; with it,
                    // only the top two are attached below.
                    if (!needDetachThirdFragment) {
                        ft.attach(f);
                    }
                }
            }
        }
        if (fragmentStack.empty())
            return;

        Fragment topFragment = fragmentStack.peek();
        Fragment underFragment = fragmentStack.peek(1);


        if (topFragment != null && needDetachThirdFragment) {
            ft.attach(topFragment);
        }

        if (underFragment != null && needDetachThirdFragment) {
            ft.attach(underFragment);
        }

        commitTransaction(ft);
    }


    final void popTopFragment() {
        if (fragmentManager == null || fragmentManager.isDestroyed())
            return;
        // After the pop, peek(1) is the new second fragment, which is the one that must be
        // reattached to keep two attached views.
        Fragment popFragment = fragmentStack.pop();
        Fragment currentFragment = fragmentStack.peek();
        Fragment nextFragment = fragmentStack.peek(1);

        FragmentTransaction ft = fragmentManager.beginTransaction();

        if (popFragment != null) {
            ft.remove(popFragment);
        }

        if (needDetachThirdFragment && nextFragment != null && nextFragment.isDetached()) {
            ft.attach(nextFragment);
        }
        commitTransaction(ft);

    }

    final void hideUnderlying() {
        if (fragmentManager == null || fragmentManager.isDestroyed())
            return;

        Fragment currentFragment = fragmentStack.peek();
        Fragment underlyingFragment = fragmentStack.peek(1);
        Fragment thirdFragment = fragmentStack.peek(2);
        if (underlyingFragment != null) {
            View v = underlyingFragment.getView();
            if (v != null) {
                // The covered fragment is hidden rather than removed, so peekTopFragment can make
                // it visible again before a pop.
                v.setVisibility(INVISIBLE);
            }

        }

        // This keeps at most the top two fragments attached when detaching is enabled.
        if (needDetachThirdFragment && thirdFragment != null && !thirdFragment.isDetached()) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.detach(thirdFragment);
            commitTransaction(ft);
        }


    }


    public void popTo(int popToPosition) {
        popTo(popToPosition, true);
    }

    /**
     * popToPosition must be below the top index. For example, with 5 fragments, popTo(1) removes
     * positions 3 and 2 without animation, then slides the old top out so position 1 ends up on
     * top.
     */
    public void popTo(int popToPosition, boolean animate) {
        int index = getSize() - 1;
        if (popToPosition < 0 || popToPosition >= index)
            return;

        // The top is set aside so it stays on the stack and can be animated off over the target
        // fragment.
        Fragment topFragment = fragmentStack.pop();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        while (fragmentStack.size() > (popToPosition + 1)) {
            Fragment f = fragmentStack.pop();
            if (f != null) {
                ft.remove(f);
            }
        }
        Fragment currentFragment = fragmentStack.peek();

        fragmentStack.push(topFragment);
        // The target is reattached if it was detached, so its view exists when the top slides
        // away.
        if (needDetachThirdFragment && currentFragment != null && currentFragment.isDetached()) {
            ft.attach(currentFragment);
        }

        commitTransaction(ft);

        popFragment(animate);

    }


    public Fragment getFragment(int position) {
        return fragmentStack.get(position);
    }

    public int getSize() {
        return fragmentStack.size();
    }

    public void setOnFragSlideListener(OnFragSlideListener listener) {
        this.listener = listener;
    }


    //////////////////////////////////////////////////////////////////////////
    ////// Touch Event Relevant Methods
    //////////////////////////////////////////////////////////////////////////


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.interceptTouch(ev);
    }


    @Override
    public void computeScroll() {
        super.computeScroll();
        // Each frame advances the settling animation; the helper posts another frame while the
        // animation continues.
        dragHelper.continueSettle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are consumed except while settling, when the helper reports them as unhandled.
        if (dragHelper.processTouch(event)) {
            return true;
        } else {
            return false;
        }
    }


    //////////////////////////////////////////////////////////////////////////
    ////// View Layout Relevant Methods
    //////////////////////////////////////////////////////////////////////////

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        dragHelper.onLayout(changed, l, t, r, b);
    }


    //////////////////////////////////////////////////////////////////////////
    ////// View Draw Relevant Methods
    //////////////////////////////////////////////////////////////////////////

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Shadow and dim are drawn after the children, so they appear over the fragments' views.
        dragHelper.draw(canvas);
    }


    /**
     * The counter moves forward only past tags already in use. For example, with counter 0 and
     * "P_0" taken, createTag returns "P_1" and leaves counter at 1, so a tag freed by removal can
     * be handed out again.
     */
    private static class IdtTagCreator {
        int seed;
        int counter = 0;

        IdtTagCreator(int seed) {
            this.seed = seed;
        }

        String createTag(FragmentManager fragmentManager, String prefix) {
            String tag = prefix + "_" + counter;
            while (true) {
                if (fragmentManager.findFragmentByTag(tag) != null) {
                    counter++;
                    tag = prefix + "_" + counter;
                } else {
                    break;
                }
            }
            return tag;
        }
    }
}
