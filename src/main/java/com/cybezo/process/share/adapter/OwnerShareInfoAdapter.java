package com.cybezo.process.share.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.access.Access;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.model.process.ShareProcess;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.msg.R;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OwnerShareInfoAdapter extends ListDelegationAdapter<Serializable> {
    private Context context;
    private TabLayoutDelegate.Element progressElement;
    private ShareProcess shareProcess;
    private DataTypes.SharedLink sharedLink;
    private VerticalEmptyDelegate.Element emptyElement;
    private final List<ProcessActor> receivedActors;
    private final List<ProcessActor> notReceivedActors;
    private boolean showReceived = true;
    private boolean isPro;

    public OwnerShareInfoAdapter(Context context) {
        this.context = context;
        notReceivedActors = new ArrayList<>();
        receivedActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
        isPro = EnterpriseInfo.FuncType.isType(AppDataCache.getUserInfo().getEnterprise().plan_functional_type, EnterpriseInfo.FuncType.pro);
    }

    public void setShareProcess(ShareProcess process) {
        int index;
        index = displayList.indexOf(shareProcess);
        shareProcess = process;
        if (index != -1) {
            ((BaseDisplayList) displayList).set(index, shareProcess);
            notifyItemChanged(index, "");
        } else {
            ((BaseDisplayList) displayList).add(0, shareProcess);
            notifyItemInserted(0);
        }
        if (isPro){
            if (!process.share_link.access.equals(Access.collaborators.getValue()) && !process.share_link.isFromWxApplet()) {
                index = displayList.indexOf(sharedLink);
                if (index != -1) {
                    ((BaseDisplayList) displayList).set(index, process.share_link);
                    notifyItemChanged(index, "");
                } else {
                    ((BaseDisplayList) displayList).add(process.share_link);
                    notifyItemInserted(displayList.size() - 1);
                }
            }
        }
        sharedLink = process.share_link;

        if (!isPro) {
            refreshEmptyState();
        }

    }

    public ShareProcess getShareProcess() {
        return shareProcess;
    }

    public DataTypes.SharedLink getSharedLink() {
        return sharedLink;
    }

    public BaseItem getItem() {
        return shareProcess.share_link.item;
    }

    public void updateDescription(String msg) {
        shareProcess.description = msg;
        int index = displayList.indexOf(shareProcess);
        if (index != -1)
            notifyItemChanged(index, "msg");
    }

    public void updateActors(List<ProcessActor> receivedToAdd, List<ProcessActor> allToRemove) {
        boolean isReceives = false;
        boolean isNotReceives = false;
        if (receivedToAdd != null && receivedToAdd.size() > 0) {
            for (ProcessActor tmp : receivedToAdd)
                tmp.hasFinished = false;
            notReceivedActors.addAll(receivedToAdd);
            isNotReceives = true;
        }
        if (allToRemove != null && allToRemove.size() > 0) {
            List<ProcessActor> toRemove = CalUtils.intersection(receivedActors, allToRemove);
            if (toRemove.size() > 0) {
                receivedActors.removeAll(toRemove);
                isReceives = true;
            }
            toRemove = CalUtils.intersection(notReceivedActors, allToRemove);
            if (toRemove.size() > 0) {
                notReceivedActors.removeAll(toRemove);
                isNotReceives = true;
            }
        }

        if (isReceives && showReceived) {
            showReceivedList();
        }

        if (isNotReceives && !showReceived) {
            showNotReceivedList();
        }
    }

    public void resetActors(List<ProcessActor> receivedActors, List<ProcessActor> notReceivedActors) {
        this.receivedActors.clear();
        this.notReceivedActors.clear();
        CollectionUtils.addAll(this.receivedActors, receivedActors);
        CollectionUtils.addAll(this.notReceivedActors, notReceivedActors);

        if (shareProcess.progress == null) {
            shareProcess.progress = new com.cybezo.model.process.Process.Progress();
        }
        shareProcess.progress.total_count = this.receivedActors.size() + this.notReceivedActors.size();
        shareProcess.progress.finished_count = this.receivedActors.size();
        if (showReceived) {
            showReceivedList();
        } else {
            showNotReceivedList();
        }
    }

    public List<ProcessActor> getAllActors() {
        List<ProcessActor> allList = new ArrayList<>();
        allList.addAll(receivedActors);
        allList.addAll(notReceivedActors);
        return allList;
    }

    public void showReceivedList() {
        int start, rangeCount;
        start = displayList.indexOf(progressElement) + 1;
        rangeCount = displayList.size() - start;
        for (Iterator iterator = ((BaseDisplayList) displayList).iterator(); iterator.hasNext(); ) {
            Serializable serializable = (Serializable) iterator.next();
            if (serializable instanceof ShareProcess || serializable instanceof TabLayoutDelegate.Element)
                continue;
            else {
                iterator.remove();
            }
        }
        notifyItemRangeRemoved(start, rangeCount);

        int insertion = displayList.size();
        ((BaseDisplayList) displayList).addAll(receivedActors);
        int addCount = displayList.size() - insertion;
        notifyItemRangeInserted(insertion, addCount);
        showReceived = true;
        refreshEmptyState();
    }

    public void showNotReceivedList() {
        int start, rangeCount;
        start = displayList.indexOf(progressElement) + 1;
        rangeCount = displayList.size() - start;
        for (Iterator iterator = ((BaseDisplayList) displayList).iterator(); iterator.hasNext(); ) {
            Serializable serializable = (Serializable) iterator.next();
            if (serializable instanceof ShareProcess || serializable instanceof TabLayoutDelegate.Element)
                continue;
            else
                iterator.remove();
        }
        notifyItemRangeRemoved(start, rangeCount);

        int insertion = displayList.size();
        ((BaseDisplayList) displayList).addAll(notReceivedActors);
        int addCount = displayList.size() - insertion;
        notifyItemRangeInserted(insertion, addCount);
        showReceived = false;
        refreshEmptyState();
    }

    public void updateProgressHeader() {
        if(!isPro)
        {
            return;
        }
        if (shareProcess != null) {
            String ordinaryString = null;
            String anonymousString = null;
            com.cybezo.model.process.Process.Progress progress = shareProcess.progress;
            //进度数据异常情况下用0替代
            if (progress == null) {
                if (!shareProcess.is_anonymous) {
                    ordinaryString = context.getString(R.string.how_many_people_have_received, 0);
                    anonymousString = context.getString(R.string.how_many_people_have_not_received, 0);
                }
            } else {
                if (!shareProcess.is_anonymous) {
                    ordinaryString = context.getString(R.string.how_many_people_have_received, shareProcess.progress.finished_count);
                    anonymousString = context.getString(R.string.how_many_people_have_not_received, shareProcess.progress.total_count - shareProcess.progress.finished_count);
                }
            }
            //匿名分享时头部不显示接收进度
            if (!TextUtils.isEmpty(ordinaryString) && !TextUtils.isEmpty(anonymousString)) {
                setProgressElement(new TabLayoutDelegate.Element(ordinaryString, anonymousString)
                        .paddingLeft(SystemHelper.dpToPx(context, 15)).paddingRight(SystemHelper.dpToPx(context, 15)));
            }
        }
    }

    private void setProgressElement(TabLayoutDelegate.Element element) {
        if(!isPro)
        {
            return;
        }
        if (progressElement == null || progressElement.size() == 0) {
            progressElement = element;
            ((BaseDisplayList) displayList).add(1, progressElement);
            notifyItemInserted(1);
        } else {
            int index = displayList.indexOf(progressElement);
            progressElement = element;
            ((BaseDisplayList) displayList).set(index, progressElement);
            notifyItemChanged(index, "");
        }
    }

    public void refreshEmptyState() {
        updateEmptyContent();
        if(isPro) {
            if (showReceived) {
                if (receivedActors.isEmpty()) {
                    int index = displayList.indexOf(emptyElement);
                    if (index == -1) {
                        ((BaseDisplayList) displayList).add(emptyElement);
                        notifyItemInserted(displayList.size() - 1);
                    } else {
                        ((BaseDisplayList) displayList).set(index, emptyElement);
                        notifyItemChanged(index);
                    }
                } else {
                    int index = displayList.indexOf(emptyElement);
                    if (index != -1) {
                        ((BaseDisplayList) displayList).remove(index);
                        notifyItemRemoved(index);
                    }
                }
            } else {
                if (notReceivedActors.isEmpty()) {
                    int index = displayList.indexOf(emptyElement);
                    if (index == -1) {
                        ((BaseDisplayList) displayList).add(emptyElement);
                        notifyItemInserted(displayList.size() - 1);
                    } else {
                        ((BaseDisplayList) displayList).set(index, emptyElement);
                        notifyItemChanged(index);
                    }
                } else {
                    int index = displayList.indexOf(emptyElement);
                    if (index != -1) {
                        ((BaseDisplayList) displayList).remove(index);
                        notifyItemRemoved(index);
                    }
                }
            }
        }
        else
        {
            if(sharedLink != null && sharedLink.isFromWxApplet()){
                displayList.remove(emptyElement);
            }
            else {
                int index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    ((BaseDisplayList) displayList).add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    ((BaseDisplayList) displayList).set(index, emptyElement);
                    notifyItemChanged(index);
                }
            }
        }
    }

    private void updateEmptyContent() {
        if(isPro) {
            if (showReceived) {
                emptyElement.setContent(context.getString(R.string.no_one_has_received));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_has_received));
                emptyElement.setSubContent("");
            }
        }
        else
        {
            emptyElement.setContent(context.getString(R.string.share_pro_version_tip));
            emptyElement.setSubContent("");
        }
        emptyElement.setContentSize(16);
        emptyElement.setSuContentSize(12);
    }
}
