/*
 * Shows the tags of the item passed in the launching intent under that item's name, or an
 * empty-state text when it has none.
 */
package com.cybezo.file.folderlist.tag;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.framework.view.ClipLabels;
import com.cybezo.file.R;
import com.cybezo.model.Tag;
import com.cybezo.model.item.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class TagListActivity extends BaseActionBarActivity {
    private BaseItem item;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_list);
        // The extra may be missing. Then item stays null, and initActionBar falls back to a
        // generic title.
        item = (BaseItem) getIntent().getSerializableExtra("ItemInfo");
        // A null item and a null tag list both become an empty list, so the views below never get
        // null.
        List<Tag> tags = item == null || item.getTags() == null ? new ArrayList<Tag>() : item.getTags();
        ClipLabels labelsView = (ClipLabels) findViewById(R.id.label);
        TextView emptyView = (TextView) findViewById(R.id.tv_empty);
        labelsView.setTags(this, tags);
        // Exactly one of the label view and the empty text is visible at a time.
        labelsView.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(tags.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void finish() {
        super.finish();
        CybezoAnimationUtils.transitionSlideBottomOut(this);
    }

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder()
                .title(item == null ? getString(R.string.label) : item.getName())
                .backText(getString(R.string.close)).build());
        return true;
    }

    @Override
    public String getPageName() {
        return TagListActivity.class.getSimpleName();
    }
}
