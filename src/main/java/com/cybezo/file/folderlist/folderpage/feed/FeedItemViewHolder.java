package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.model.Feed;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FeedItemViewHolder extends BaseFeedItemViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

    private CircleHeadView headView;
    private TextView nameView;
    private TextView infoView;
    private TextView timeView;
    private RecyclerView fileList;
    private Drawable divider;
    private Resources resources;
    private ListDelegationAdapter<Serializable> adapter;
    private FeedTarItemDelegate targetDelegate;
    Feed feed;
    private BaseItem baseItem;

    public FeedItemViewHolder(View itemView,BaseItem baseItem) {
        super(itemView);
        this.setSpanColor(ContextCompat.getColor(itemView.getContext(), R.color.color_feed_tar_folder_text));
        this.setSpanEnabled(true);
        this.resources = itemView.getResources();
        this.baseItem = baseItem;
        final Context context = itemView.getContext();
        headView = (CircleHeadView) itemView.findViewById(R.id.icon_area);
        nameView = (TextView) itemView.findViewById(R.id.name);
        timeView = (TextView) itemView.findViewById(R.id.time);
        infoView = (TextView) itemView.findViewById(R.id.info);
        fileList = (RecyclerView) itemView.findViewById(R.id.file_list);
        adapter = new ListDelegationAdapter<>();
        fileList.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        fileList.setAdapter(adapter);
        adapter.addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement item, int position) {
                feed.setFileItemExpand(!item.expand);
                bindFileList(feed);
            }
        });

        targetDelegate = new FeedTarItemDelegate(context);
        adapter.addDelegate(targetDelegate);

    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    private void setHeadIcons(List<User> actors) {
        int count = actors == null ? 0 : actors.size();
        if(count <= 0) {
            headView.setInfo(new CircleHeadView.Info(R.drawable.vector_circle_default));
        } else {
            CircleHeadView.Info[] headInfos = new CircleHeadView.Info[count];
            for(int i = 0; i < actors.size(); i++){
                CircleHeadView.Info info = new CircleHeadView.Info();
                User actor = actors.get(i);
                if(actor instanceof Group){
                    info.defaultResId = R.drawable.vector_circle_group;
                }else if(actor instanceof Department){
                    info.defaultResId = R.drawable.vector_circle_department;
                }else{
                    info.imageUrl = ImageLoaderHelper.getProfilePicUrl(actor.getProfile_pic_key(),actor.getId()+0L);
                    info.color = ContextCompat.getColor(itemView.getContext(), UserItemHolderTools.getHeadBackgroundColor(actor, false));
                    info.text = UserItemHolderTools.getHeadInitial(actor, false);
                    info.defaultResId = R.drawable.vector_circle_default;
                }
                headInfos[i] = info;
            }
            headView.setInfo(headInfos);
        }
    }

    public void bind(final Feed feed, final View.OnClickListener avatarListener,View.OnClickListener infoClickListener,final ItemClickListener<Feed.FeedItem> itemClickListener) {
        this.feed = feed;
        timeView.setText(TimeUtils.formatRelativeDateTime(resources, feed.getTime() / 1000));
        List<User> actors = feed.getActors();

        setHeadIcons(actors);
        nameView.setText(buildActorNames(feed));
        if(actors != null && actors.size() == 1){
            headView.setOnClickListener(avatarListener);
            nameView.setOnClickListener(avatarListener);
        }else{
            headView.setOnClickListener(null);
            nameView.setOnClickListener(null);
        }
        if(baseItem.isFolder()){
            CharSequence text = getActionDescription(baseItem,feed);
            infoView.setText(text);
            if(text instanceof Spanned){
                infoView.setOnClickListener(infoClickListener);
            }else{
                infoView.setOnClickListener(null);
            }
        }else {
            infoView.setText(getActionText(feed));
            if(Feed.Action.comment.name().equals(feed.getAction())){
                infoView.setOnClickListener(infoClickListener);
            }else{
                infoView.setClickable(false);
            }
        }

        bindFileList(feed);

        if(targetDelegate != null){
            if(Feed.Action.delete.name().equals(feed.getAction())){
                targetDelegate.setOnItemClickListener(null);
            }else {
                targetDelegate.setOnItemClickListener(itemClickListener);
            }
        }
    }

    private void bindFileList(Feed feed) {

        if(!shouldShowTargets(feed)){
            fileList.setVisibility(View.GONE);
            return;
        }

        List<Feed.FeedItem> targets = feed.getTargets();
        fileList.setVisibility(View.VISIBLE);
        List<Serializable> items = new ArrayList<>();
        if(targets.size() > 3 && !feed.isFileItemExpand()){
            items.addAll(targets.subList(0,3));
        } else{
            items.addAll(targets);
        }
        if(targets.size() > 3) {
            ExpandElement element = new ExpandElement(feed.isFileItemExpand(), targets.size());
            element.setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            element.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.apapter_item_subtitle));
            element.setBackground(R.drawable.button_transparent_selector);
            items.add(element);
        }
        adapter.setItems(items);
    }

    private String buildActorNames(Feed feed) {
        List<User> actors = feed.getActors();
        if(actors == null || actors.isEmpty()){
            return "";
        }
        final int actorNum = actors.size();
        //只显示前3位人名
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < actorNum; i++){
            if(i > 0){
                builder.append("、");
            }
            builder.append(actors.get(i).getName());
            if(i >= 2){
                //只显示3个人,多人处理
                return itemView.getContext().getString(R.string.name_and_count_person,builder.toString(),actorNum);
            }
        }
        return builder.toString();
    }


    private boolean shouldShowTargets(Feed feed){
        Feed.Action action = Feed.Action.valueOf(feed.getAction());
        if(action == Feed.Action.comment || action == Feed.Action.collab){//评论和分享成员不需要显示
            return false;
        }
        List<BaseItem> tarBaseItems = feed.getTargetBaseItems();
        if(tarBaseItems == null || tarBaseItems.isEmpty()){
            return false;
        }
        if(baseItem.isFolder()){ //当前为文件夹时，动态目标不含该文件夹本身才显示
            return !tarBaseItems.contains(baseItem);
        }else{//当前是文件时，不显示被删除的动态
            return action != Feed.Action.delete;
        }
    }
}
