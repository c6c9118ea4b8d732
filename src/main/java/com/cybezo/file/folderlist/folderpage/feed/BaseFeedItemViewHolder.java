/*
 * Base RecyclerView holder that turns a Feed into display text for one item. getActionText gives a
 * short phrase per action, while getActionDescription picks a fuller sentence by checking whether
 * the shown item is among the feed's targets or objects, then fills counts and names into string
 * resources. In span mode names are colored with spanColor and formatting keeps those spans;
 * otherwise plain strings come out. Span mode and color are read on each call, so they affect only
 * text built after they are set.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.file.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.SpanFormatter;

import java.util.List;

public class BaseFeedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Color applied to highlighted names; stays 0 until setSpanColor is called.
     */
    private int spanColor;
    /**
     * While false, text is built with plain String.format and names are not colored.
     */
    private boolean spanEnabled = false;

    public BaseFeedItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Returns a short phrase for the feed's action. The action string must name a Feed.Action
     * constant, since valueOf throws otherwise; collab, leave and any other action without a case
     * give an empty string.
     */
    protected CharSequence getActionText(Feed feed) {
        String str = "";
        switch (Feed.Action.valueOf(feed.getAction())) {
            case upload:
                return getString(R.string.upload_current_file);
            case update:
                return getString(R.string.update_one_version);
            case create:
                return getString(R.string.create_the_file);
            case copy:
                return getString(R.string.copy_the_file);
            case move:
                return getString(R.string.move_the_file);
            case save:
                return getString(R.string.save_the_file);
            case comment:
                return getString(R.string.send_a_comment);
            case rename:
                return getString(R.string.rename_the_file);
            case delete:
                return getString(R.string.delete_the_file);
            case restore:
                return getString(R.string.restore_the_file);
            case collection:
                // Needs a non-null collection user on collection feeds; its name fills the
                // string's placeholder.
                return getString(R.string.join_collection_of_someone_current_file, feed.getCollection_user().getName());
            default:
                return str;
        }
    }

    /**
     * Builds a sentence describing the feed relative to item, matched with List.contains and so
     * with BaseItem equality. Most actions check a target match first, then an object match, else
     * fall back to a where form naming the first object. Example for create with objects [folder
     * A] and targets [f1, f2, f3]: item f1 gives create_the_folder, folder A gives the with-count
     * text with 3, any other item gives the where text with 3 and a highlighted A.
     */
    protected CharSequence getActionDescription(BaseItem item, Feed feed) {
        List<BaseItem> targets = feed.getTargetBaseItems();
        List<BaseItem> objects = feed.getObjects();
        // Null lists count as no match, and names default to empty strings when a list is null or
        // empty.
        boolean isObjectMatched = (objects != null && objects.contains(item));
        String objectName = "";
        if (objects != null && !objects.isEmpty()) {
            objectName = objects.get(0).name;
        }


        boolean isTargetMatched = (targets != null && targets.contains(item));
        String targetName = "";
        if (targets != null && !targets.isEmpty()) {
            targetName = targets.get(0).name;
        }
        // Count filled into the with_count strings; 0 when targets is null.
        int targetSize = (targets == null ? 0 : targets.size());

        switch (Feed.Action.valueOf(feed.getAction())) {
            case upload:
                // upload and update check only the object match, so an item that is only a target
                // gets the folder form.
                if (isObjectMatched) {
                    return getString(R.string.upload_file_with_count, targetSize);
                }
                // Argument order must follow the resource's placeholders: here the count comes
                // before the name, while update, rename, delete, restore and leave pass the name
                // first.
                return formatText(getString(R.string.upload_file_to_folder_with_count), targetSize, highlightName(objectName));
            case update:
                if (isObjectMatched) {
                    return getString(R.string.update_file_with_count, targetSize);
                }
                return formatText(getString(R.string.update_file_in_folder_with_count), highlightName(objectName), targetSize);
            case create:
                if (isTargetMatched) {
                    return getString(R.string.create_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.create_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.create_the_file_folder_where_with_count), targetSize, highlightName(objectName));
                }
            case copy:
                if (isTargetMatched) {
                    return getString(R.string.copy_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.copy_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.copy_the_file_folder_where_with_count), targetSize, highlightName(objectName));
                }
            case move:
                if (isTargetMatched) {
                    return getString(R.string.move_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.move_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.move_the_file_folder_where_with_count), targetSize, highlightName(objectName));
                }
            case save:
                if (isTargetMatched) {
                    return getString(R.string.save_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.save_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.save_the_file_folder_where_with_count), targetSize, highlightName(objectName));
                }
            case comment:
                if (isTargetMatched) {
                    return getString(R.string.send_a_comment);
                } else {
                    // comment and collab name the first target rather than the first object.
                    return formatText(getString(R.string.send_a_comment_at_where), highlightName(targetName));
                }
            case rename:
                if (isTargetMatched) {
                    return getString(R.string.rename_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.rename_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.rename_the_file_folder_where_with_count), highlightName(objectName), targetSize);
                }
            case delete:
                if (isTargetMatched) {
                    return getString(R.string.delete_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.delete_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.delete_the_file_folder_where_with_count), highlightName(objectName), targetSize);
                }
            case restore:
                if (isTargetMatched) {
                    return getString(R.string.restore_the_folder);
                } else if (isObjectMatched) {
                    return getString(R.string.restore_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.restore_the_file_folder_where_with_count), highlightName(objectName), targetSize);
                }
            case collection:
                if (isObjectMatched) {
                    // Collection texts put the collecting user's name before the count.
                    return getString(R.string.join_collection_of_someone, feed.getCollection_user().getName(), targetSize);
                } else {
                    return formatText(getString(R.string.join_collection_of_someone_in_somewhere), feed.getCollection_user().getName(), targetSize , highlightName(objectName));
                }
            case collab:
                if (isTargetMatched) {
                    return getString(R.string.join_the_collab);
                } else {
                    return formatText(getString(R.string.join_the_collab_at_where), highlightName(targetName));
                }
            case leave:
                if (isObjectMatched) {
                    return getString(R.string.move_away_the_file_folder_with_count, targetSize);
                } else {
                    return formatText(getString(R.string.move_away_the_file_folder_where_with_count), highlightName(objectName), targetSize);
                }
        }
        // Reached only for an action without a case in the switch; callers get null here, not an
        // empty string.
        return null;
    }

    /**
     * With no arguments it calls the plain getString overload, so a % in that string is not
     * treated as a format specifier.
     */
    private String getString(int resId, Object... args) {
        if (args == null || args.length == 0) {
            return itemView.getContext().getString(resId);
        }
        return itemView.getContext().getString(resId, args);
    }

    /**
     * Colors the whole name with spanColor by applying the span to name within itself; outside
     * span mode the name is returned unchanged.
     */
    private CharSequence highlightName(String name) {
        if (spanEnabled)
            return SpannableHelper.applyColorSpan(name, name, spanColor);
        else
            return name;
    }

    /**
     * String.format turns each argument into plain text via toString, which would drop a
     * highlighted name's color, so span mode hands the work to SpanFormatter.format instead.
     */
    private CharSequence formatText(String format, Object... params) {
        if (spanEnabled)
            return SpanFormatter.format(format, params);
        else
            return String.format(format, params);
    }

    /**
     * Only read when span mode is on, through highlightName.
     */
    protected void setSpanColor(int color) {
        this.spanColor = color;
    }

    /**
     * Switches both highlightName and formatText between spanned and plain output.
     */
    protected void setSpanEnabled(boolean spanEnabled) {
        this.spanEnabled = spanEnabled;
    }
}
