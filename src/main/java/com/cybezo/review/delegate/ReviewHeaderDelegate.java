/*
 * Adapter delegate for the review header row: it inflates review_header_item and binds a
 * ReviewInfoBundle into the name, inviter, reviewer contacts and a deadline line. The nested
 * holder fills its annotated views through ViewBinder in its constructor and supplies one fixed
 * divider drawable to the list's divider decoration. The deadline line shows completion first,
 * then expiry, then an unset due time, then the formatted due time.
 */
package com.cybezo.review.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cybezo.contacts.widget.ClipContactView;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.utils.Utils;
import com.cybezo.model.DataTypes;
import com.cybezo.msg.R;

import java.util.List;

public class ReviewHeaderDelegate extends ListAdapterDelegate<DataTypes.ReviewInfoBundle> {

    private Context context;

    public ReviewHeaderDelegate(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.review_header_item, parent, false));
    }

    @Override
    protected void onBindViewHolder(DataTypes.ReviewInfoBundle reviewInfoBundle, int i, RecyclerView.ViewHolder holder, List<Object> payloads) {
        ViewHolder holder1 = (ViewHolder) holder;
        holder1.bind(reviewInfoBundle);
    }

    @Override
    protected Class getItemClass() {
        return DataTypes.ReviewInfoBundle.class;
    }

    /**
     * Implements DividerOperateInterface so that ListDividerItemDecoration can ask each header row
     * for its divider drawable.
     */
    private static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

        private Context context;
        @ViewBind(id = R.id.review_name)
        private TextView title;
        @ViewBind(id = R.id.inviter)
        private TextView sender;
        @ViewBind(id = R.id.reviewer)
        private ClipContactView clipContactView;
        @ViewBind(id = R.id.deadline)
        private TextView deadline;
        @ViewBind(id = R.id.layout_deadline)
        private RelativeLayout layout_deadline;

        @ViewBind(id = R.id.tv_inviter)
        private TextView titleSender;
        @ViewBind(id = R.id.tv_reviewer_title)
        private TextView titleReviewer;
        @ViewBind(id = R.id.tv_deadline)
        private TextView titleDeadline;


        private Drawable divider;
        private DataTypes.ReviewInfoBundle bundle;

        public ViewHolder(View view) {
            super(view);

            // Must run before any field is used, because the @ViewBind fields stay null until
            // ViewBinder fills them from itemView.
            ViewBinder.bind(this, itemView);

            context = view.getContext();
            divider = ContextCompat.getDrawable(view.getContext(), R.drawable.item_divider_default_v2);
        }


        public void bind(DataTypes.ReviewInfoBundle bundle) {
            // The bundle and its inviter must be non-null, since both are dereferenced without
            // checks.
            this.bundle = bundle;
            title.setText(bundle.name);
            sender.setText(bundle.inviter.getName());
            // Each label is its string followed by a word-spacing string, and all three labels are
            // rebuilt on every bind.
            titleSender.setText(context.getString(R.string.promoter_with_colon) + context.getString(R.string.word_spacing));
            titleReviewer.setText(context.getString(R.string.review_member_colon) + context.getString(R.string.word_spacing));
            titleDeadline.setText(context.getString(R.string.diedline_with_colon) + context.getString(R.string.word_spacing));

            // The order of checks decides the text: a review that is both complete and expired
            // shows the completed text. Example: is_complete false, is_expired false and due_time
            // 0 gives the unset text, but the whole row is GONE.
            if (bundle.is_complete) {
                deadline.setText(R.string.has_been_over);
                layout_deadline.setVisibility(View.VISIBLE);
            } else if (bundle.is_expired) {
                deadline.setText(R.string.has_ended);
                layout_deadline.setVisibility(View.VISIBLE);
            } else if (bundle.due_time <= 0) {
                deadline.setText(R.string.unset);
                layout_deadline.setVisibility(View.GONE);
            } else if (bundle.is_expired == false && bundle.is_complete == false) {
                // Reached only for a positive due_time on a review that is neither complete nor
                // expired, so the row shows the formatted due time.
                deadline.setText(Utils.formatTime(bundle.due_time));
                layout_deadline.setVisibility(View.VISIBLE);
            }

            // Passes no title and the reviewers list, with the third argument set to the opposite
            // of the view's current collapsed state.
            clipContactView.setTitleAndContacts(null, bundle.reviewers, !clipContactView.isCollapsed());

        }

        @Override
        public Drawable getDividerDrawable(int position) {
            return divider;
        }
    }
}
