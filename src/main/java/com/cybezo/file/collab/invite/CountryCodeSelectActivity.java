package com.cybezo.file.collab.invite;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.difflist.stickyheader.StickyLayoutManager;
import com.cybezo.file.R;
import com.cybezo.file.collab.model.CountryCode;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.sort.Sort;
import com.cybezo.widget.view.AssortView;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CountryCodeSelectActivity extends BaseActionBarActivity {

    @Override
    public boolean initActionBar() {
        getActionLayoutManager().applyParams(ActionLayoutManager.Params.builder().title(getString(R.string.select_countries_and_regions)).build());
        return true;
    }

    @Override
    public String getPageName() {
        return CountryCodeSelectActivity.class.getSimpleName();
    }

    CustomRefreshLayout refreshLayout;

    RecyclerView recyclerView;

    PageContainer pageContainer;

    AssortView assortView;

    ListDelegationAdapter<Serializable> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_country_code_select);
        refreshLayout = findViewById(R.id.refresh_layout);
        recyclerView = findViewById(R.id.list);
        pageContainer = findViewById(R.id.page_content);
        assortView = findViewById(R.id.sideBar);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadCountryCodes();
            }
        });
        adapter = new ListDelegationAdapter<>();
        recyclerView.setLayoutManager(new StickyLayoutManager(getContext(), adapter));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(this));

        CountryCodeItemDelegate countryCodeItemDelegate = new CountryCodeItemDelegate(this);
        countryCodeItemDelegate.setOnItemClickListener(new ItemClickListener<CountryCode>() {
            @Override
            public void onItemClick(View view, CountryCode countryCode, int position) {
                Intent data = new Intent();
                data.putExtra("country_code", countryCode);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        adapter.addDelegate(countryCodeItemDelegate);
        adapter.addDelegate(new TitleElementDelegate(this));
        adapter.addDelegate(new DividerElementDelegate(this));

        recyclerView.setAdapter(adapter);

        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            @Override
            public void onLetterSelected(String assort) {
                TitleElement element = titleElements.get(assort);
                int position = adapter.getItems().indexOf(element);
                if (position >= 0) {
                    recyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onTouchEnd() {

            }
        });

        showLoading();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showLoading();
        loadCountryCodes();
    }

    void showLoading() {
        pageContainer.setIsLoading(true);
        recyclerView.setVisibility(View.GONE);
    }

    void showContent() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshLayout.stopRefreshing();
                pageContainer.setIsLoading(false);
                recyclerView.setVisibility(View.VISIBLE);
            }
        });

    }

    final void loadCountryCodes() {
        TaskBuilder.getExecuter().submit(new BaseProcessable() {

            @Override
            protected Object process(ProcessParam param) throws Exception {
                return readCountryCodes(param);
            }

            @Override
            protected void onResult(ProcessParam param, Object result) {
                groupCountries(param, (Map<String, CountryCode>) result);
            }


            protected Map<String, CountryCode> readCountryCodes(ProcessParam param) throws Exception {
                return CountryCodeSelectActivity.this.readCountryCodes();
            }

            protected void groupCountries(ProcessParam param, Map<String, CountryCode> result) {
                showContent();
                List<CountryCode> countries = new ArrayList<>();
                countries.addAll(result.values());
                //按首字母排序
                Collections.sort(countries, new Sort(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    protected String getName(Object object) {
                        CountryCode countryCode = (CountryCode) object;
                        return getEnglishName(countryCode);
                    }

                    protected String getEnglishName(CountryCode countryCode) {
                        return countryCode.getEnName();
                    }
                }.getComparator());

                //分组
                Map<String, List<CountryCode>> groups = new HashMap<>();
                List<String> letters = new ArrayList<>();
                for (CountryCode countryCode : countries) {
                    String firstLetter = countryCode.getFirstLetter();
                    List<CountryCode> group = groups.get(firstLetter);
                    if (group == null) {
                        group = new ArrayList<>();
                        groups.put(firstLetter, group);
                    }
                    if (!group.contains(countryCode)) {
                        group.add(countryCode);
                    }
                }
                letters.addAll(groups.keySet());
                Collections.sort(letters, new Sort(Sort.Type.name, Sort.Order.asc) {
                    @Override
                    protected String getName(Object o) {
                        return asIs((String) o);
                    }

                    protected String asIs(String letter) {
                        return letter;
                    }
                }.getComparator());

                showCountryCodes(letters, groups);
            }
        });
    }

    final Map<String, TitleElement> titleElements = new HashMap<>();

    private void showCountryCodes(final List<String> letters, final Map<String, List<CountryCode>> groups) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                titleElements.clear();
                assortView.setLetters(letters);

                List<Object> itemObjects = new ArrayList<>();
                int titleColor = ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.item_title_default);
                for (String letter : letters) {
                    TitleElement letterElement = new TitleElement(ContextCompat.getColor(CountryCodeSelectActivity.this, R.color.page_background_default), titleColor, letter);
                    letterElement.dividerVisible = false;
                    titleElements.put(letter, letterElement);
                    itemObjects.add(letterElement);
                    itemObjects.addAll(groups.get(letter));
                }
                adapter.setItems(itemObjects);
            }
        });

    }

    final Map<String, CountryCode> readCountryCodes() {
        Map<String, CountryCode> countries = new HashMap<>();
        try {
            InputStreamReader reader = new InputStreamReader(getAssets().open("country_code.json"));
            JsonElement root = new JsonParser().parse(reader);
            JsonObject rootObject = root.getAsJsonObject();
            //以简体中文列表为准，英文和繁体只补充已有代码的名称
            JsonArray array = rootObject.get("zh-CN").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject countryObject = array.get(i).getAsJsonObject();
                String code = countryObject.get("code").getAsString();
                CountryCode countryCode = new CountryCode(code);
                countryCode.setCnName(countryObject.get("name").getAsString());
                countries.put(code, countryCode);
            }

            array = rootObject.get("en").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject countryObject = array.get(i).getAsJsonObject();
                String code = countryObject.get("code").getAsString();
                CountryCode countryCode = countries.get(code);
                if (countryCode != null) {
                    countryCode.setEnName(countryObject.get("name").getAsString());
                }
            }

            array = rootObject.get("zh-TW").getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                JsonObject countryObject = array.get(i).getAsJsonObject();
                String code = countryObject.get("code").getAsString();
                CountryCode countryCode = countries.get(code);
                if (countryCode != null) {
                    countryCode.setTwName(countryObject.get("name").getAsString());
                }
            }
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return countries;
    }

    private static class CountryCodeItemDelegate extends ListAdapterDelegate<CountryCode> {

        private Context context;
        private String locale;
        private LayoutInflater inflater;
        private Drawable divider;

        public CountryCodeItemDelegate(Context context) {
            this.context = context;
            this.locale = SettingProvider.localeToString(AppDataCache.getLocale());
            this.inflater = LayoutInflater.from(context);
            this.divider = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
            return new ViewHolder(inflater.inflate(R.layout.country_code_item_layout, viewGroup, false));
        }

        @Override
        protected void onBindViewHolder(CountryCode object, int position, RecyclerView.ViewHolder viewHolder, List<Object> diffs) {
            ViewHolder holder = (ViewHolder) viewHolder;
            holder.bind(object, locale);
            holder.setDivider(divider);
        }

        @Override
        protected Class getItemClass() {
            return CountryCode.class;
        }

        private static class ViewHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {

            private TextView nameView;

            private TextView codeView;

            private Drawable divider;

            public ViewHolder(View itemView) {
                super(itemView);
                this.nameView = itemView.findViewById(R.id.name);
                this.codeView = itemView.findViewById(R.id.code);
            }

            @Override
            public Drawable getDividerDrawable(int position) {
                return divider;
            }

            public void bind(CountryCode countryCode, String locale) {
                nameView.setText(countryCode.getName(locale));
                codeView.setText("+" + countryCode.getCode());
            }

            public void setDivider(Drawable divider) {
                this.divider = divider;
            }
        }
    }


}
