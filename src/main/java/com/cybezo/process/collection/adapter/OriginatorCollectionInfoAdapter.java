/*
 * Builds the rows of a delegation list for a collection. The process header sits first, an
 * optional tab row with two progress captions follows, and below them the list shows either each
 * main actor followed by its collected items (expanded) or only the other actors (collapsed). The
 * expanded flag, the three actor lists and displayList are shared state. Most mutators edit
 * displayList and then send the matching insert, remove or change notification so that positions
 * stay in step. Main actors are also split into pages of five whose ids callers fetch with
 * getPageIds. refreshEmptyView adds a placeholder row when the list the current mode shows is
 * empty.
 */
package com.cybezo.process.collection.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.utils.CalUtils;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.process.CollectionItem;
import com.cybezo.model.process.CollectionProcess;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.msg.R;
import com.cybezo.process.collection.delegate.TabLayoutDelegate;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OriginatorCollectionInfoAdapter extends ListDelegationAdapter<Serializable> {
    private CollectionProcess process;
    /**
     * Each entry pairs a main actor with its collected items; expanded mode renders these.
     */
    private List<DataTypes.ActorWithItems> actorItems;
    /**
     * True shows main actors with their items, false shows otherActors; the adapter starts
     * expanded.
     */
    private boolean expanded = true;
    private List<ProcessActor> otherActors;
    /**
     * Paging is computed from this list; setMainActors recomputes it.
     */
    private List<ProcessActor> mainActors;
    /**
     * A single placeholder instance found by indexOf; refreshEmptyView adds it only when it is
     * absent, so it appears at most once.
     */
    private VerticalEmptyDelegate.Element emptyElement;
    /**
     * Null until setTabElement runs; removeProgressTab sets it back to null.
     */
    private TabLayoutDelegate.Element tabElement;
    private Context context;
    /**
     * One-based page index; updatePaging resets it to 1.
     */
    private int page;
    private int pageCount;

    /**
     * The lists start empty so updateActors and getAllActors work before the setters run. process
     * stays null until setProcess or updateProcess, and isValidNamed and refreshEmptyView need it
     * set.
     */
    public OriginatorCollectionInfoAdapter(Context context) {
        this.context = context;
        actorItems = new ArrayList<>();
        otherActors = new ArrayList<>();
        mainActors = new ArrayList<>();
        emptyElement = new VerticalEmptyDelegate.Element("empty");
    }

    public CollectionProcess getProcess() {
        return process;
    }

    public void setProcess(CollectionProcess process) {
        this.process = process;
    }

    /**
     * Keeps the caller's list by reference, so later removals edit that list. Then resets paging
     * to page 1 and shows or hides the placeholder.
     */
    public void setMainActors(List<ProcessActor> mainActors) {
        this.mainActors = mainActors;
        updatePaging();
        refreshEmptyView();
    }

    /**
     * Re-renders only while collapsed, because other actors are visible only in that mode.
     */
    public void setOtherActors(List<ProcessActor> otherActors) {
        this.otherActors = otherActors;
        if (!expanded)
            collapseActors();
    }

    /**
     * Added actors join otherActors marked unfinished. Deleted actors are removed from whichever
     * list holds them, and a deleted main actor also loses its items entry. A null or empty
     * argument is skipped. The visible section is rebuilt only when the list it shows changed:
     * expandActors for main changes while expanded, collapseActors for other changes while
     * collapsed.
     */
    public void updateActors(List<ProcessActor> add, List<ProcessActor> delete) {
        boolean main_change = false, other_change = false;
        if (add != null && add.size() > 0) {
            for (ProcessActor actor : add)
                actor.hasFinished = false;
            otherActors.addAll(add);
            other_change = true;
        }
        if (delete != null && delete.size() > 0) {
            // Deleted actors that are also in mainActors; their items entries are dropped below.
            List<ProcessActor> del_main = CalUtils.intersection(mainActors, delete);
            if (del_main.size() > 0) {
                mainActors.removeAll(del_main);
                Iterator<DataTypes.ActorWithItems> it = actorItems.iterator();
                while (it.hasNext()) {
                    if (del_main.contains(it.next().getCollectionActor())) {
                        it.remove();
                    }
                }
                main_change = true;
            }
            List<ProcessActor> del_other = CalUtils.intersection(otherActors, delete);
            if (del_other.size() > 0) {
                otherActors.removeAll(del_other);
                other_change = true;
            }
        }
        if (main_change && expanded)
            expandActors();
        if (other_change && !expanded)
            collapseActors();
    }

    @SuppressWarnings("SuspiciousMethodCalls")
    public void resetList() {
        // The range is measured before the loop so the removal notice covers exactly what is
        // dropped. For example, size 8 with the tab at index 1 gives first 2 and count 6.
        int first = displayList.contains(tabElement) ? displayList.indexOf(tabElement) + 1 : 1;
        int count = displayList.size() - first;
        Iterator<Serializable> iter = displayList.iterator();
        while (iter.hasNext()) {
            Serializable item = iter.next();
            if (!(item instanceof CollectionProcess)
                    && !(item instanceof TabLayoutDelegate.Element))
                iter.remove();
        }
        // Clears the lists in place, so lists handed to setMainActors or setOtherActors are
        // emptied too.
        mainActors.clear();
        otherActors.clear();
        actorItems.clear();
        if (count > 0)
            notifyItemRangeRemoved(first, count);
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return pageCount;
    }

    /**
     * Only for a named, valid process is the tab row used as the anchor and collapsing allowed.
     */
    public boolean isValidNamed() {
        return !process.is_anonymous && process.is_valid;
    }

    /**
     * Pages are one-based with five actors each. With 12 main actors, page 2 covers indexes 5 to 9
     * and page 3 covers 10 to 11, because end is clamped to the list size. A page above pageCount
     * returns null. Callers must pass a page of at least 1.
     */
    public long[] getPageIds(int page) {
        if (page <= pageCount) {
            int start = (page - 1) * 5;
            int end = Math.min(page * 5, mainActors.size());
            List<Long> ids = new ArrayList<>();
            for (int i = start; i < end; i++) {
                ids.add(mainActors.get(i).id);
            }
            return CalUtils.toLongArray(ids.toArray(new Long[0]));
        }
        return null;
    }

    /**
     * Builds a new list with the main actors first and then the other actors.
     */
    public List<ProcessActor> getAllActors() {
        List<ProcessActor> actors = new ArrayList<>();
        actors.addAll(mainActors);
        actors.addAll(otherActors);
        return actors;
    }

    /**
     * The payload lets the header row rebind partially; nothing happens before a process is set.
     */
    public void notifyProcessChanged(String payload) {
        if (process != null)
            notifyItemChanged(displayList.indexOf(process), payload);
    }

    /**
     * Looks up the previous process row. On the first call it is absent, so the new process is
     * inserted at position 0; after that it replaces the old row in place.
     */
    public void updateProcess(CollectionProcess process) {
        int index = displayList.indexOf(this.process);
        if (index == -1) {
            this.process = process;
            displayList.add(0, process);
            notifyItemInserted(0);
        } else {
            displayList.set(index, process);
            this.process = process;
            notifyItemChanged(index, "");
        }
    }

    /**
     * A null tab, or one whose size() is 0, is handled by inserting the new tab at position 1,
     * directly under the header, so the header must already be at index 0. Otherwise the existing
     * tab row is replaced in place.
     */
    public void setTabElement(TabLayoutDelegate.Element element) {
        if (tabElement == null || tabElement.size() == 0) {
            this.tabElement = element;
            displayList.add(1, element);
            notifyItemInserted(1);
        } else {
            int index = displayList.indexOf(tabElement);
            this.tabElement = element;
            displayList.set(index, element);
            notifyItemChanged(index, "");
        }
    }

    /**
     * With no progress data both counts show 0. Otherwise the second count is total_count minus
     * finished_count, so 10 total and 7 finished gives 7 and 3. For an anonymous process no
     * captions are built and the tab is left as it is. Both sides get 15dp of left and right
     * padding.
     */
    public void showProgressTab() {
        if (process != null) {
            String add = null;
            String del = null;
            if (process.progress == null) {
                if (!process.is_anonymous) {
                    add = context.getString(R.string.how_many_people_have_uploaded, 0);
                    del = context.getString(R.string.how_many_people_have_not_uploaded, 0);
                }
            } else {
                if (!process.is_anonymous) {
                    add = context.getString(R.string.how_many_people_have_uploaded, process.progress.finished_count);
                    del = context.getString(R.string.how_many_people_have_not_uploaded, process.progress.total_count - process.progress.finished_count);
                }
            }
            if (!TextUtils.isEmpty(add) && !TextUtils.isEmpty(del))
                setTabElement(new TabLayoutDelegate.Element(add, del).paddingLeft
                        (SystemHelper.dpToPx(context, 15.0F)).paddingRight(SystemHelper.dpToPx(context, 15.0F)));
        }
    }

    /**
     * Clears the field as well, so the next setTabElement inserts at position 1 again.
     */
    public void removeProgressTab() {
        if (tabElement != null && displayList.contains(tabElement)) {
            int index = displayList.indexOf(tabElement);
            displayList.remove(index);
            notifyItemRemoved(index);
            tabElement = null;
        }

    }

    /**
     * For a main actor that has items, the actor row and its item rows are notified as one range
     * starting at the actor's position. This relies on the items directly following their actor.
     * Notifications fire only when the rows belong to the mode on screen. Afterwards the header,
     * the tab captions and the placeholder are refreshed.
     */
    public void removeActor(ProcessActor actor) {
        if (mainActors.contains(actor)) {
            DataTypes.ActorWithItems removed = null;
            //find
            for (int i = 0; i < actorItems.size(); i++) {
                if (actorItems.get(i).getCollectionActor().equals(actor)) {
                    removed = actorItems.get(i);
                    break;
                }
            }
            if (removed != null) {
                int first = displayList.indexOf(actor);
                List<CollectionItem> datas = removed.process_items;
                displayList.remove(actor);
                displayList.removeAll(datas);
                // While collapsed, main actor rows are not in the list, so nothing is notified.
                if (expanded)
                    notifyItemRangeRemoved(first, datas.size() + 1);
                actorItems.remove(removed);
            } else {
                int first = displayList.indexOf(actor);
                displayList.remove(actor);
                if (expanded)
                    notifyItemRemoved(first);
            }
            mainActors.remove(actor);
            // A main actor lowers both counts, so 10 total and 7 finished become 9 and 6. An other
            // actor lowers only the total.
            if (process.progress != null) {
                process.progress.total_count -= 1;
                process.progress.finished_count -= 1;
            }
        } else if (otherActors.contains(actor)) {
            int first = displayList.indexOf(actor);
            displayList.remove(actor);
            if (!expanded)
                notifyItemRemoved(first);
            otherActors.remove(actor);
            if (process.progress != null)
                process.progress.total_count -= 1;
        }
        notifyProcessChanged("progress");
        showProgressTab();
        refreshEmptyView();
    }

    /**
     * Only rows currently in displayList are touched. A file item is flagged in place before its
     * row rebinds; other item types are only rebound.
     */
    public void markItemDeleted(CollectionItem collectionItem) {
        int index = displayList.indexOf(collectionItem);
        if (index != -1) {
            if (collectionItem.item instanceof FileItem) {
                FileItem file = (FileItem) collectionItem.item;
                file.set_deleted(true);
            }
            notifyItemChanged(index);
        }
    }

    /**
     * Searches every actor's items and stops at the first match found by equals; the outer loop
     * ends once target is set. An item whose row is not shown is ignored by markItemDeleted.
     */
    public void markBaseItemDeleted(BaseItem item) {
        CollectionItem target = null;
        for (int i = 0; i < actorItems.size() && target == null; i++) {
            List<CollectionItem> items = actorItems.get(i).process_items;
            for (int j = 0; j < items.size(); j++) {
                CollectionItem selected = items.get(j);
                if (selected.item.equals(item)) {
                    target = selected;
                    break;
                }
            }
        }
        if (target != null)
            markItemDeleted(target);
    }

    /**
     * Entries are always recorded, but rows are appended only while expanded, each actor followed
     * by its items. Two actors with 3 and 1 items add 6 rows in one range insert.
     */
    public void addActorItems(List<DataTypes.ActorWithItems> actorWithItems) {
        if (actorWithItems != null) {
            actorItems.addAll(actorWithItems);
            if (expanded) {
                int startAt = displayList.size();
                for (DataTypes.ActorWithItems a : actorWithItems) {
                    displayList.add(a.getCollectionActor());
                    displayList.addAll(a.process_items);
                }
                notifyItemRangeInserted(startAt, displayList.size() - startAt);
            }
        }
    }

    /**
     * With nothing stored yet this is the same as adding. Otherwise the stored list is swapped by
     * reference. While expanded, every row below the header and tab is cleared and rebuilt; while
     * collapsed, only the stored entries change until expandActors runs. A null argument with
     * existing entries changes nothing.
     */
    public void replaceActorItems(List<DataTypes.ActorWithItems> actorWithItems) {
        if (actorItems.size() == 0) {
            addActorItems(actorWithItems);
        } else if (actorWithItems != null) {
            actorItems = actorWithItems;
            if (expanded) {
                // Uses the same removal range as resetList.
                int first = displayList.contains(tabElement) ? displayList.indexOf(tabElement) + 1 : 1;
                int count = displayList.size() - first;
                Iterator<Serializable> iter = displayList.iterator();
                while (iter.hasNext()) {
                    Serializable item = iter.next();
                    if (!(item instanceof CollectionProcess)
                            && !(item instanceof TabLayoutDelegate.Element))
                        iter.remove();
                }
                notifyItemRangeRemoved(first, count);

                int startAt = displayList.size();
                for (DataTypes.ActorWithItems a : actorWithItems) {
                    displayList.add(a.getCollectionActor());
                    displayList.addAll(a.process_items);
                }
                notifyItemRangeInserted(startAt, displayList.size() - startAt);
            }
        }
    }

    public void expandActors() {
        // The removal range starts after the tab for a valid named process and after the header
        // otherwise. Everything below it is dropped, including collapsed actor rows and the
        // placeholder, and then each stored actor is appended with its items.
        int first = (isValidNamed() ? displayList.indexOf(tabElement) : (displayList.indexOf(process))) + 1;
        int count = displayList.size() - first;
        Iterator<Serializable> iter = displayList.iterator();
        while (iter.hasNext()) {
            Serializable item = iter.next();
            if (!(item instanceof CollectionProcess)
                    && !(item instanceof TabLayoutDelegate.Element))
                iter.remove();
        }
        notifyItemRangeRemoved(first, count);

        int startAt = displayList.size();
        for (DataTypes.ActorWithItems a : actorItems) {
            displayList.add(a.getCollectionActor());
            displayList.addAll(a.process_items);
        }
        notifyItemRangeInserted(startAt, displayList.size() - startAt);

        // Set before refreshEmptyView so the placeholder check uses mainActors.
        expanded = true;
        refreshEmptyView();
    }

    public void collapseActors() {
        // Only a valid named process can collapse; otherwise the flag and the rows stay unchanged
        // and only the placeholder is refreshed.
        if (isValidNamed()) {
            int first = displayList.indexOf(tabElement) + 1;
            int count = displayList.size() - first;
            Iterator<Serializable> iter = displayList.iterator();
            while (iter.hasNext()) {
                Serializable item = iter.next();
                if (!(item instanceof CollectionProcess)
                        && !(item instanceof TabLayoutDelegate.Element))
                    iter.remove();
            }
            notifyItemRangeRemoved(first, count);

            int startAt = displayList.size();
            // Collapsed mode lists the other actors alone, without any item rows.
            for (ProcessActor a : otherActors) {
                displayList.add(a);
            }
            notifyItemRangeInserted(startAt, displayList.size() - startAt);
            // Set before refreshEmptyView so the placeholder check uses otherActors.
            expanded = false;
        }
        refreshEmptyView();
    }


    public void refreshEmptyView() {
        // The text is updated first, so the set-and-change path below redraws an already-present
        // placeholder with the new wording.
        updateEmptyContent();
        // The placeholder tracks the list the current mode shows: it is present when that list is
        // empty and removed otherwise.
        if (expanded) {
            if (mainActors.isEmpty()) {
                int index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    displayList.add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    displayList.set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                int index = displayList.indexOf(emptyElement);
                if (index != -1) {
                    displayList.remove(index);
                    notifyItemRemoved(index);
                }
            }
        } else {
            if (otherActors.isEmpty()) {
                int index = displayList.indexOf(emptyElement);
                if (index == -1) {
                    displayList.add(emptyElement);
                    notifyItemInserted(displayList.size() - 1);
                } else {
                    displayList.set(index, emptyElement);
                    notifyItemChanged(index);
                }
            } else {
                int index = displayList.indexOf(emptyElement);
                if (index != -1) {
                    displayList.remove(index);
                    notifyItemRemoved(index);
                }
            }
        }
    }

    private void updateEmptyContent() {
        // An invalid process shows the permission message and the invalid notice, both at size 16.
        if (!process.is_valid) {
            emptyElement.setContent(context.getString(R.string.yout_have_no_permission_to_access_this_folder));
            emptyElement.setSubContent(context.getString(R.string.the_collection_is_invalid));
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(16);
        } else if (process.is_closed || process.is_expired) {
            if (expanded) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        } else {
            if (expanded) {
                emptyElement.setContent(context.getString(R.string.no_one_upload_file));
                emptyElement.setSubContent("");
            } else {
                emptyElement.setContent(context.getString(R.string.everyone_have_upload_files));
                emptyElement.setSubContent("");
            }
            emptyElement.setContentSize(16);
            emptyElement.setSuContentSize(12);
        }
    }

    private void updatePaging() {
        page = 1;
        int size = mainActors.size();
        if (size > 0) {
            // five actors per page
            pageCount = (size - 1) / 5 + 1;
        } else {
            // With no actors pageCount is 0, so getPageIds returns null for every page above 0.
            pageCount = 0;
        }

    }
}
