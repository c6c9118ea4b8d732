package com.cybezo.base.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.ScreenParams;

import java.util.List;

/**
 * 顶部路径
 */
public abstract class BasePathTitleHolder<T> extends RecyclerView.ViewHolder
        implements ListDividerItemDecoration.DividerOperateInterface {
    HorizontalScrollView scrollView;
    LinearLayout contentLayout;
    protected Context context;
    private int arrowRes;
    private int normalColor;
    private int lastColor;
    ItemClickListener<T> itemClickListener;
    private int itemLayoutRes = -1;
    private boolean allClickable = false;
    private Drawable background;

    public BasePathTitleHolder(View itemView, int height, int backgroundColor, int normalColor, int lastColor, int arrowRes) {
        this(itemView, height, backgroundColor, normalColor, lastColor, arrowRes, -1);
    }

    public BasePathTitleHolder(View itemView, int height, int backgroundColor, int normalColor, int lastColor, int arrowRes, int paddingLeft) {
        super(itemView);
        context = itemView.getContext();
        scrollView = (HorizontalScrollView) itemView.findViewById(R.id.depart_title_scroll);
        ViewGroup.LayoutParams params = scrollView.getLayoutParams();
        if (height < 0) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            scrollView.setLayoutParams(params);
        } else {
            params.height = height;
            scrollView.setLayoutParams(params);
        }
        itemView.setBackgroundColor(backgroundColor);
        contentLayout = (LinearLayout) itemView.findViewById(R.id.depart_title_content);
        if (paddingLeft >= 0) {
            contentLayout.setPadding(paddingLeft, 0, 0, 0);
        }
        this.normalColor = normalColor;
        this.lastColor = lastColor;
        this.arrowRes = arrowRes;
        itemView.setVisibility(View.GONE);
    }

    public void bindPath(final T current, List<T> path) {
        if (current == null) {
            itemView.setVisibility(View.GONE);
        } else {
            if (path == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);
                ScreenParams params = new ScreenParams(context);
                int size = path.size();
                View childAt;
                int currentChildCount = contentLayout.getChildCount();
                while (currentChildCount > size) {
                    contentLayout.removeViewAt(currentChildCount - 1);
                    currentChildCount = contentLayout.getChildCount();
                }
                for (int index = 0; index < size; index++) {
                    final T pathItem = path.get(index);
                    childAt = contentLayout.getChildAt(index);
                    if (childAt == null) {
                        if (itemLayoutRes != -1) {
                            childAt = LayoutInflater.from(context).inflate(itemLayoutRes, null);
                        } else {
                            childAt = LayoutInflater.from(context).inflate(R.layout.department_contact_list_title, null);
                        }

                        LinearLayout.LayoutParams separatorParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        separatorParams.gravity = Gravity.CENTER_VERTICAL;
                        contentLayout.addView(childAt, separatorParams);
                    }
                    final int position = index;
                    TextView nameView = (TextView) childAt.findViewById(R.id.name);
                    if (index > 0) {
                        nameView.setMaxWidth(params.getWidth() * 3 / 4);
                    } else {
                        nameView.setMaxWidth(params.getWidth() - SystemHelper.dpToPx(context, 15) * 2);
                    }
                    ImageView arrowView = (ImageView) childAt.findViewById(R.id.arrow);
                    arrowView.setImageResource(arrowRes);
                    childAt.setTag(pathItem);
                    nameView.setText(getTitle(pathItem));
                    if (allClickable) {
                        nameView.setTextColor(normalColor);
                        arrowView.setVisibility(index < size - 1 ? View.VISIBLE : View.GONE);
                        childAt.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(v, pathItem, position);
                                }
                            }
                        });
                    } else {
                        nameView.setTextColor(index < size - 1 ? normalColor : lastColor);
                        arrowView.setVisibility(index < size - 1 ? View.VISIBLE : View.GONE);
                        childAt.setOnClickListener(index < size - 1 ? new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (itemClickListener != null) {
                                    itemClickListener.onItemClick(v, pathItem, position);
                                }
                            }
                        } : null);
                    }
                }
                scrollView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        scrollView.scrollTo(contentLayout.getMeasuredWidth(), 0);
                    }
                }, 300);
            }
        }

    }

    /**
     * 获取名称
     */
    protected abstract String getTitle(T item);

    /**
     * @param itemLayoutRes each item of path
     */
    public void setItemLayout(int itemLayoutRes) {
        this.itemLayoutRes = itemLayoutRes;
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return background;
    }

    /**
     * @param allClickable is all path item can be Clickable
     */
    public void setAllClickable(boolean allClickable) {
        this.allClickable = allClickable;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setItemClickListener(ItemClickListener<T> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
