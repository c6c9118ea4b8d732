package com.cybezo.msg.follow;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.msg.R;
import com.cybezo.widget.SpanFormatter;

import java.util.List;

public class BaseFeedItemViewHolder extends RecyclerView.ViewHolder {
    private boolean spanEnabled = false;
    private int spanColor;

    public BaseFeedItemViewHolder(View itemView) {
        super(itemView);
    }

    private String getFormattedString(int stringId, Object... formatArgs) {
        if (formatArgs == null || formatArgs.length == 0) {
            return itemView.getContext().getString(stringId);
        }
        return itemView.getContext().getString(stringId, formatArgs);
    }

    protected CharSequence getActionText(Feed feed) {
        String action;
        Feed.Action actionName = Feed.Action.valueOf(feed.getAction());
        switch (actionName) {
            case upload:
                action = getFormattedString(R.string.upload_current_file);
                break;
            case update:
                action = getFormattedString(R.string.update_one_version);
                break;
            case create:
                action = getFormattedString(R.string.create_the_file);
                break;
            case copy:
                action = getFormattedString(R.string.copy_the_file);
                break;
            case move:
                action = getFormattedString(R.string.move_the_file);
                break;
            case save:
                action = getFormattedString(R.string.save_the_file);
                break;
            case comment:
                action = getFormattedString(R.string.send_a_comment);
                break;
            case rename:
                action = getFormattedString(R.string.rename_the_file);
                break;
            case delete:
                action = getFormattedString(R.string.delete_the_file);
                break;
            case restore:
                action = getFormattedString(R.string.restore_the_file);
                break;
            case collection:
                action = getFormattedString(R.string.join_collection_of_someone_current_file, feed.getCollection_user().getName());
                break;
            default:
                action = "";
                break;
        }
        return action;
    }

    protected CharSequence getFeedSummary(BaseItem baseItem, Feed feed) {
        List<BaseItem> targets = feed.getTargetBaseItems();
        List<BaseItem> objects = feed.getObjects();
        boolean baseItemIsObject = objects != null && objects.contains(baseItem);
        String object = (objects == null || objects.isEmpty()) ? "" : objects.get(0).name;
        boolean baseItemIsTarget = targets != null && targets.contains(baseItem);
        String target = (targets == null || targets.isEmpty()) ? "" : targets.get(0).name;
        int targetCount = targets == null ? 0 : targets.size();
        Feed.Action actionName = Feed.Action.valueOf(feed.getAction());
        CharSequence action = null;
        switch (actionName) {
            case upload:
                if (baseItemIsObject) {
                    action = getFormattedString(R.string.upload_file_with_count, targetCount);
                } else {
                    String template = getFormattedString(R.string.upload_file_to_folder_with_count);
                    action = formatText(template, targetCount, formatName(object));
                }
                break;
            case update:
                if (baseItemIsObject) {
                    action = getFormattedString(R.string.update_file_with_count, targetCount);
                } else {
                    String template = getFormattedString(R.string.update_file_in_folder_with_count);
                    action = formatText(template, formatName(object), targetCount);
                }
                break;
            case create:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.create_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.create_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.create_the_file_folder_where_with_count);
                        action = formatText(template, targetCount, formatName(object));
                    }
                }
                break;
            case copy:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.copy_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.copy_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.copy_the_file_folder_where_with_count);
                        action = formatText(template, targetCount, formatName(object));
                    }
                }
                break;
            case move:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.move_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.move_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.move_the_file_folder_where_with_count);
                        action = formatText(template, targetCount, formatName(object));
                    }
                }
                break;
            case save:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.save_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.save_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.save_the_file_folder_where_with_count);
                        action = formatText(template, targetCount, formatName(object));
                    }
                }
                break;
            case comment:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.send_a_comment);
                } else {
                    String template = getFormattedString(R.string.send_a_comment_at_where);
                    action = formatText(template, formatName(target));
                }
                break;
            case rename:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.rename_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.rename_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.rename_the_file_folder_where_with_count);
                        action = formatText(template, formatName(object), targetCount);
                    }
                }
                break;
            case delete:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.delete_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.delete_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.delete_the_file_folder_where_with_count);
                        action = formatText(template, formatName(object), targetCount);
                    }
                }
                break;

            case restore:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.restore_the_folder);
                } else {
                    if (baseItemIsObject) {
                        action = getFormattedString(R.string.restore_the_file_folder_with_count, targetCount);
                    } else {
                        String template = getFormattedString(R.string.restore_the_file_folder_where_with_count);
                        action = formatText(template, formatName(object), targetCount);
                    }
                }
                break;
            case collection:
                if (baseItemIsObject) {
                    action = getFormattedString(R.string.join_collection_of_someone,
                            feed.getCollection_user().getName(),
                            targetCount);
                } else {
                    String template = getFormattedString(R.string.join_collection_of_someone_in_somewhere);
                    action = formatText(template,
                            feed.getCollection_user().getName(),
                            targetCount,
                            formatName(object));
                }
                break;

            case collab:
                if (baseItemIsTarget) {
                    action = getFormattedString(R.string.join_the_collab);
                } else {
                    String template = getFormattedString(R.string.join_the_collab_at_where);
                    action = formatText(template, formatName(target));
                }
                break;

            case leave:
                if (baseItemIsObject) {
                    action = getFormattedString(R.string.move_away_the_file_folder_with_count, targetCount);
                } else {
                    String template = getFormattedString(R.string.move_away_the_file_folder_where_with_count);
                    action = formatText(template, formatName(object), targetCount);
                }
                break;
        }
        return action;
    }


    private CharSequence formatName(String name) {
        if (spanEnabled) {
            return SpannableHelper.applyColorSpan(name, name, spanColor);
        } else {
            return name;
        }
    }

    private CharSequence formatText(String template, Object... objects) {
        if (spanEnabled) {
            return SpanFormatter.format(template, objects);
        } else {
            return String.format(template, objects);
        }
    }

    protected void setSpanEnabled(boolean spanEnabled) {
        this.spanEnabled = spanEnabled;
    }

}
