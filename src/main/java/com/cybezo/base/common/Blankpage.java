package com.cybezo.base.common;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.R;

public class Blankpage {

    public static View createTextBlankPage(Context context, String content) {
        return createIconBlankPage(context, null, content);
    }

    public static View createIconBlankPage(Context context, Integer iconRes, String content) {
        return createBlankPage(context, iconRes, content, null);
    }

    public static View createBlankPage(Context context, Integer iconRes, String content, String subContent) {
        View blankPage = LayoutInflater.from(context).inflate(R.layout.default_blank_page, null);
        ImageView icon = (ImageView) blankPage.findViewById(R.id.icon);
        if (iconRes != null) {
            icon.setImageResource(iconRes);
        }
        TextView contentText = (TextView) blankPage.findViewById(R.id.content);
        contentText.setText(content);
        if (!TextUtils.isEmpty(subContent)) {
            TextView subContentText = (TextView) blankPage.findViewById(R.id.sub_content);
            subContentText.setVisibility(View.VISIBLE);
            subContentText.setText(subContent);
        }
        return blankPage;
    }

    public static void setBlankPageContent(Context context, View view, String text, int image) {
        TextView blankText = (TextView) view.findViewById(R.id.blank_text);
        blankText.setText(text);
        if (image != -1) {
            ImageView blankImage = (ImageView) view.findViewById(R.id.blank_image);
            blankImage.setImageResource(image);
        }
    }

    public static View createPlainBlankPage(Context context, String text) {
        return createBlankPageView(context, text, -1);
    }

    public static View createNoShareLinkBlankPage(Context context) {
        return createIconBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.have_no_share_link_for_the_moment));
    }

    public static View createNoCollectionBlankPage(Context context) {
        return createIconBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.has_no_collection));
    }

    public static View createNoReviewBlankPage(Context context) {
        return createIconBlankPage(context, R.drawable.vector_blank_default, context.getString(R.string.has_no_review));
    }


    private static View createBlankPageView(Context context, String text, int image) {
        View blankPage = LayoutInflater.from(context).inflate(R.layout.default_blankpage, null);
        if (!TextUtils.isEmpty(text)) {
            TextView blankText = (TextView) blankPage.findViewById(R.id.blank_text);
            blankText.setText(text);
        }
        if (image > 0) {
            ImageView blankImage = (ImageView) blankPage.findViewById(R.id.blank_image);
            blankImage.setImageResource(image);
        }
        return blankPage;
    }
}
