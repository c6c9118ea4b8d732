/*
 * Shows a home list with up to two rows, personal space and collaboration space, picked once in
 * onCreate from the cached contact's flags. reload runs two background steps in sequence. The
 * first marks rows from the local bookmark cache. The second fetches item counts and the server's
 * bookmark state, then writes that state back into the local cache. After each step the list is
 * redrawn on the main thread. CustomDelegate binds each SpaceType to a swipeable row whose menu
 * text goes to BookMarkPresenter, and a tap on a row routes to that space through the file router
 * service. The loading flag, set in reload and read while binding, decides when a row shows
 * loading text.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.bookmark.BookMarkPresenter;
import com.cybezo.file.bookmark.view.IBookMarkView;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.bookmark.IBookMarkBean;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.BookMarkService;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.api.BookmarkApi;
import com.cybezo.api.DepartmentApi;
import com.cybezo.service.file.IFileRouterService;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HomePersonalAndCollabFragment extends BaseMixedListDataFragment implements IBookMarkView {
    /**
     * Filled only by loadSpaceTypes, personal before collab, and list positions are the adapter
     * positions. reload mutates these objects on io threads while binding reads them on the main
     * thread.
     */
    final List<SpaceType> spaceTypes = new ArrayList<>();
    BookMarkPresenter presenter;
    /**
     * Starts true and is cleared in the second reload step; nothing here sets it back to true, so
     * only the first load can show loading text.
     */
    boolean loading = true;

    @Override
    public Object getItem(int position) {
        // A position outside 0 to getVisibleCount()-1 throws IndexOutOfBoundsException from the
        // list.
        return getSpaceType(position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must exist before any swipe menu tap, since the menu listener calls it directly.
        presenter = new BookMarkPresenter(HomePersonalAndCollabFragment.this, HomePersonalAndCollabFragment.this);
        // Runs before the list asks for its size, so the row set is fixed for this fragment's
        // lifetime.
        loadSpaceTypes();
    }

    @Override
    protected void registerDelegates(List<ListAdapterDelegate> delegates) {
        // One delegate renders every row, as every item is a SpaceType.
        delegates.add(createDelegate());
    }

    protected CustomDelegate createDelegate() {
        CustomDelegate result = new CustomDelegate(getContext());
        result.setOnItemClickListener(new ItemClickListener<SpaceType>() {
            @Override
            public void onItemClick(View view, SpaceType spaceType, int position) {
                // Matching is by the type's name string; a SpaceType of any other type does
                // nothing on tap.
                if (SpaceType.Type.personal_space.name().equals(spaceType.type)) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoHomeWithArgs(HomePersonalAndCollabFragment.this, true, new Bundle());
                    AnalysisManager.logEvent(getContext(), EventType.Click_FolderMain_PersonalFolder);
                } else if (SpaceType.Type.collab_space.name().equals(spaceType.type)) {
                    ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation())
                            .gotoCollab(HomePersonalAndCollabFragment.this, true);
                    AnalysisManager.logEvent(getContext(), EventType.Click_FolderMain_CollabFolder);
                }
            }
        });
        result.setMenuClickListener(new OnSwipeMenuClickListener<SpaceType>() {
            @Override
            public void onSwipeMenuClick(View view, String text, SpaceType bean, int position) {
                // text is the label chosen in onBindViewHolder, either the delete_common_use or
                // set_as_common_use string, so the presenter learns the intended action from it.
                presenter.handleMenuAction(bean, text);
            }
        });
        return result;
    }

    @Override
    public int getVisibleCount() {
        // Zero, one or two, depending on the contact flags read in loadSpaceTypes.
        return spaceTypes.size();
    }

    public SpaceType getSpaceType(int position) {
        return spaceTypes.get(position);
    }

    @Override
    public void reload() {
        super.reload();
        // concat subscribes to the second step only after the first completes. Local marks
        // therefore show quickly, server results overwrite them, and notifyDataChanged runs once
        // per step.
        Observable.concat(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                BookMarkService cache = BookMarkService.getInstance();
                for (SpaceType spaceType : spaceTypes) {
                    // personal_space maps to BookMarkType.own and collab_space to
                    // BookMarkType.collab, in both steps.
                    if (spaceType.isType(SpaceType.Type.personal_space)) {
                        spaceType.setMarked(cache.containsType(BookMarkType.own));
                    } else if (spaceType.isType(SpaceType.Type.collab_space)) {
                        spaceType.setMarked(cache.containsType(BookMarkType.collab));
                    }
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()), Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                UserInfo userInfo = AppDataCache.getUserInfo();
                List<Long> needUpdate = new ArrayList<>();
                // Keys 0L and -1L stand for personal and collaboration space in the count request
                // and are read back with the same keys. Example: a personal user with personal
                // space open sends [0L] only.
                if (!userInfo.is_personal_space_closed()) {
                    needUpdate.add(0L);
                }
                if (!userInfo.isPersonal_user()) {
                    needUpdate.add(-1L);
                }
                if (!needUpdate.isEmpty()) {
                    DataTypes.SpaceItemCountResponse itemCount = null;
                    // A failed count request is handed to canHandle and swallowed, so counts keep
                    // their old values and the bookmark request still runs.
                    try {
                        itemCount = NetEngine.request(DepartmentApi.getDepartmentsItemCount(needUpdate)).fetch();
                    } catch (Exception e) {
                        canHandle(e);
                    }
                    // With no response, counts stay as they were, e.g. 0 on first load.
                    if (itemCount != null) {
                        for (SpaceType spaceType : spaceTypes) {
                            if (spaceType.isType(SpaceType.Type.personal_space)) {
                                spaceType.setItemCount(itemCount.get(0L));
                            } else if (spaceType.isType(SpaceType.Type.collab_space)) {
                                spaceType.setItemCount(itemCount.get(-1L));
                            }
                        }
                    }
                }
                // Cleared whether or not counts arrived, so a later bind shows empty text rather
                // than loading text for a count of 0.
                loading = false;
                // Not guarded: an exception here goes to onError through Observable.create, and
                // this step then emits nothing, though the first step's redraw has already
                // happened.
                DataTypes.BookMarkSpaceInfoResponse homeFolderInfo = NetEngine.request(BookmarkApi.getBookmarkSpaceInfo()).fetch();
                BookMarkService cache = BookMarkService.getInstance();
                for (SpaceType spaceType : spaceTypes) {
                    if (spaceType.isType(SpaceType.Type.collab_space)) {
                        // The server flag overrides the local mark set by the first step.
                        spaceType.setMarked(homeFolderInfo.has_collab);
                        if (homeFolderInfo.has_collab) {
                            List<BookMarkItem> items = cache.queryByType(BookMarkType.collab);
                            // Only the first cached item of this type is reused; if there is none,
                            // a new one is built from the current count.
                            BookMarkItem collabItem = items != null && !items.isEmpty() ? items.get(0) : null;
                            /*自己或集体落在哪个区域的数量，直接取对应区域的数量*/
                            if (collabItem != null) {
                                collabItem.setCollab(new BookMarkItem.Data(spaceType.getItemCount()));
                            } else {
                                collabItem = new BookMarkItem(BookMarkType.collab, spaceType.getItemCount());
                            }
                            // The stored count is whatever the row holds now: the fresh value, or
                            // the old one if the count request failed.
                            cache.replace(collabItem);
                        } else {
                            // Server says not bookmarked, so local entries of this type are
                            // removed.
                            cache.deleteByType(BookMarkType.collab);
                        }
                    } else if (spaceType.isType(SpaceType.Type.personal_space)) {
                        spaceType.setMarked(homeFolderInfo.has_own);
                        if (homeFolderInfo.has_own) {
                            List<BookMarkItem> items = cache.queryByType(BookMarkType.own);
                            BookMarkItem ownItem = items != null && !items.isEmpty() ? items.get(0) : null;
                            /*自己或集体落在哪个区域的数量，直接取对应区域的数量*/
                            if (ownItem != null) {
                                ownItem.setOwn(new BookMarkItem.Data(spaceType.getItemCount()));
                            } else {
                                ownItem = new BookMarkItem(BookMarkType.own, spaceType.getItemCount());
                            }
                            cache.replace(ownItem);
                        } else {
                            // Same handling as the collaboration branch, for BookMarkType.own.
                            cache.deleteByType(BookMarkType.own);
                        }
                    }
                }
                emitter.onNext(true);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            @Override
            public void onNext(Object o) {
                // The emitted value carries no meaning; each emission only triggers a redraw.
                refreshList((Boolean) o);
            }

            public void refreshList(Boolean ignore) {
                notifyDataChanged();
            }

            @Override
            public void onError(Throwable e) {
                // Covers failures from either step, including a thrown bookmark request.
                canHandle(e);
            }
        });
    }

    private void loadSpaceTypes() {
        // Row order follows these checks: personal first, then collaboration.
        UserInfo contact = SettingProvider.getContact(getContext());
        if (!contact.is_personal_space_closed()) {
            spaceTypes.add(new SpaceType(SpaceType.Type.personal_space));
        }
        if (!contact.isPersonal_user()) {
            spaceTypes.add(new SpaceType(SpaceType.Type.collab_space));
        }
    }

    @Override
    public void showBookMark(IBookMarkBean bean, boolean isMarked) {
        // Both arguments are ignored; every row is rebound and reads its mark from its SpaceType.
        notifyDataChanged();
    }

    /**
     * Binds SpaceType rows into SwipeViewHolder wrappers whose content is an ItemHolderV2.
     */
    public class CustomDelegate extends ListAdapterDelegate<SpaceType> {
        OnSwipeMenuClickListener<SpaceType> menuClickListener;
        /**
         * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
         */
        private int layoutRes = R.layout.folder_home_common_item;
        /**
         * When false, no menu items are set and swiping is disabled.
         */
        private boolean showMenu = true;
        private Context context;
        private Drawable divider;

        private CustomDelegate(Context context) {
            this.context = context;
            // Loaded once and shared by every row's content holder.
            divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            return new SwipeViewHolder(context, viewGroup, new ItemHolderV2(
                    LayoutInflater.from(context).inflate(layoutRes, viewGroup, false)));
        }

        @Override
        protected void onBindViewHolder(final SpaceType spaceType, int position, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
            final SwipeViewHolder h = (SwipeViewHolder) viewHolder;

            // The label toggles with the mark: marked rows offer removal, unmarked ones offer
            // adding.
            if (showMenu) {
                String text = spaceType.isMarked()
                        ? (context.getString(R.string.delete_common_use))
                        : context.getString(R.string.set_as_common_use);
                h.setMenuItems(new MenuItemBean(text)
                        .setTextColor(ContextCompat.getColor(context, R.color.white))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)));
                h.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                    @Override
                    public void onItemClick(View view, MenuItemBean data, int position) {
                        if (menuClickListener != null) {
                            // Position is passed as 0; the fragment's listener does not use it.
                            menuClickListener.onSwipeMenuClick(view, data.text, spaceType, 0);
                        }
                    }
                });
            }
            h.setSwipeEnabled(showMenu);
            // Assumes the content holder created in onCreateViewHolder; a null holder leaves the
            // row unbound.
            final ItemHolderV2 contentHolder = (ItemHolderV2) h.contentHolder;
            if (contentHolder != null) {
                String desc = "";
                int imgRes = 0;
                String title = ItemHolderTools.getSpaceTypeName(context, spaceType);
                if (SpaceType.Type.personal_space.name().equals(spaceType.type)) {
                    int count = spaceType.getItemCount();
                    // Example: while loading with count 0 the row shows loading text; after
                    // loading with count 0 it shows empty text; with count 5 it formats 5. The
                    // final count > 0 check always holds when reached.
                    if (loading && count <= 0) {
                        desc = context.getString(R.string.loading_1_with_ending);
                    } else if (count <= 0) {
                        desc = context.getString(R.string.folder_file_empty);
                    } else if (count > 0) {
                        desc = context.getString(R.string.folder_file_counts, count);
                    }
                    imgRes = R.drawable.vector_item_icon_internal_personal;
                } else if (SpaceType.Type.collab_space.name().equals(spaceType.type)) {
                    // Same cases as the personal branch, but with the folder-count strings in
                    // place of file-count strings.
                    int count = spaceType.getItemCount();
                    if (loading && count <= 0) {
                        desc = context.getString(R.string.loading_1_with_ending);
                    } else if (count <= 0) {
                        desc = context.getString(R.string.folder_empty);
                    } else if (count > 0) {
                        desc = context.getString(R.string.folder_counts, count);
                    }
                    imgRes = R.drawable.vector_item_icon_internal_cooperation;
                }
                // A type matching neither branch binds with an empty description and image
                // resource 0.
                contentHolder.bind(title, desc, imgRes);
                contentHolder.setDivider(divider);
            }
        }

        public void setLayoutRes(int layoutRes) {
            this.layoutRes = layoutRes;
        }

        public void setShowMenu(boolean showMenu) {
            this.showMenu = showMenu;
        }

        public void setMenuClickListener(OnSwipeMenuClickListener<SpaceType> menuClickListener) {
            this.menuClickListener = menuClickListener;
        }

        /**
         * Gives ListDividerItemDecoration a per-row divider. Its views may be null when the layout
         * lacks the ids, which bind tolerates.
         */
        private class ItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
            private TextView nameView;
            private TextView descView;
            private ImageView iconView;
            private Drawable divider;

            public ItemHolderV2(View itemView) {
                super(itemView);
                this.nameView = (TextView) itemView.findViewById(R.id.tv_name);
                this.descView = (TextView) itemView.findViewById(R.id.tv_desc);
                this.iconView = (ImageView) itemView.findViewById(R.id.company_icon);
            }

            public void bind(String name, String desc, int imgRes) {
                if (nameView != null) {
                    nameView.setText(name);
                }
                if (descView != null) {
                    descView.setText(desc);
                    // Forced visible on every bind, since the text is always set here.
                    descView.setVisibility(View.VISIBLE);
                }
                if (iconView != null) {
                    iconView.setImageResource(imgRes);
                }
            }

            @Override
            public Drawable getDividerDrawable(int position) {
                // Returns the same drawable at any position, or null until setDivider has been
                // called.
                return divider;
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }
        }
    }

}
