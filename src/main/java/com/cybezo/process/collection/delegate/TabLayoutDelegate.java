package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.msg.R;
import com.cybezo.widget.tablayout.CustomTabItem;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TabLayoutDelegate extends ListAdapterDelegate<TabLayoutDelegate.Element> {
    private Context context;
    private OnTabClickListener clickListener;
    public boolean showDivider = true;

    public TabLayoutDelegate(Context context) {
        this.context = context;
    }

    @Override
    protected Class getItemClass() {
        return Element.class;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_tab,viewGroup,false));
    }

    @Override
    protected void onBindViewHolder(Element data, int index, RecyclerView.ViewHolder viewHolder, List<Object> payloads) {
        ViewHolder holder = ((ViewHolder)viewHolder);
        holder.bind(data);
        if(clickListener != null) {
            holder.setTabClickListener(clickListener);
        }

        holder.setDividerVisible(showDivider);
    }

    public void setClickListener(OnTabClickListener clickListener) {
        this.clickListener = clickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @ViewBind(id = R.id.tab_layout)
        private CustomTabLayout tabLayout;

        @ViewBind(id = R.id.divider)
        View divider;

        public ViewHolder(View itemView) {
            super(itemView);
            ViewBinder.bind(this, itemView);
        }

        public void bind(Element element) {
            List<String> list = element.getTabInfos();
            String info;

            // tab items are only added while the layout has none yet
            if(tabLayout.getTabCount() == 0) {
                for(int index = 0; index < list.size(); ++ index) {
                    CustomTabItem item = new CustomTabItem(context);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    item.setPadding(element.paddingLeft, element.paddingTop, element.paddingRight,
                            element.paddingBottom);
                    tabLayout.addView(item,params);
                }
            }

            for(int index = 0; index < list.size(); ++ index) {
                CustomTabLayout.Tab tab = tabLayout.getTabAt(index);
                if(tab != null) {
                    info = list.get(index);
                    tab.setText(info);
                }
            }
        }

        public void setDividerVisible(boolean visible) {
            divider.setVisibility(visible?View.VISIBLE : View.GONE);
        }

        public void setTabClickListener(final OnTabClickListener listener) {
            tabLayout.setOnTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(CustomTabLayout.Tab tab) {
                    listener.onTabClick(tab.getPosition(),tab,divider);
                }

                @Override
                public void onTabReselected(CustomTabLayout.Tab tab) {
                }

                @Override
                public void onTabUnselected(CustomTabLayout.Tab tab) {

                }
            });
        }
    }


    public static class Element implements Serializable {
        private static final long serialVersionUID = -5265809634171853888L;

        private final ArrayList<String> tabInfos = new ArrayList<>();
        //left, top, right, bottom default padding is 0
        private int paddingLeft = 0;
        private int paddingTop = 0;
        private int paddingRight = 0;
        private int paddingBottom = 0;

        public Element(String... infos) {
            com.cybezo.ext.utils.CollectionUtils.addAll(tabInfos, infos);
        }

        public Element add(String info) {
            tabInfos.add(info);
            return this;
        }

        /**
         * for padding draw, default is 0
         * @param value
         */
        public Element paddingLeft(int value) {
            paddingLeft = value;
            return this;
        }

        public Element paddingTop(int value) {
            paddingTop = value;
            return this;
        }

        public Element paddingRight(int value) {
            paddingRight = value;
            return this;
        }

        public Element paddingBottom(int value) {
            paddingBottom = value;
            return this;
        }
        /**
         * @return get tabInfos of TabLayout
         */
        public List<String> getTabInfos() {
            return tabInfos;
        }

        public int size() {
            return tabInfos.size();
        }

        @Override
        public boolean equals(Object o) {
            if(o == null) return false;
            if(this == o) return true;
            if(o instanceof Element) {
                return tabInfos.equals(((Element) o).tabInfos);
            }
            return false;
        }
    }

    public interface OnTabClickListener {
        /**
         *
         * @param index which item selected
         * @param tab which tab selected + text
         * @param divider the divider view of the item
         */
        void onTabClick(int index, CustomTabLayout.Tab tab, View divider);
    }

    public void setShowDivider(boolean showDivider) {
        this.showDivider = showDivider;
    }
}
