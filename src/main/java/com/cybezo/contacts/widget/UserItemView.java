package com.cybezo.contacts.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.msg.R;

/**
 * A single entry in a contact list: a name label with an optional rotated arrow icon.
 */
public class UserItemView extends LinearLayout {

    private TextView nameView;
    private ImageView arrowView;


    public UserItemView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.user_item, this);

        nameView = (TextView) view.findViewById(R.id.contact_name);
        arrowView = (ImageView) view.findViewById(R.id.array_right);
        setBackgroundResource(R.drawable.bt_nobgd);
    }


    public void setItem(String name, Integer drawable, int rotation, boolean showComma) {
        arrowView.setVisibility(drawable != null ? VISIBLE : GONE);
        if (drawable != null) {
            arrowView.setImageResource(drawable);
            arrowView.setRotation(rotation);
        }

        nameView.setText(name + (showComma == true ? getResources().getString(R.string.comma) : ""));
        nameView.setVisibility(View.VISIBLE);
        nameView.setPadding(0, 0, 0, 0);
        nameView.setTextColor(ContextCompat.getColor(getContext(), R.color.application_theme_color));
    }
}
