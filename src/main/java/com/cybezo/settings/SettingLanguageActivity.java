package com.cybezo.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.cybezo.CybezoApplication;
import com.cybezo.CybezoRedirector;
import com.cybezo.api.UserApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.CybezoConfiguration;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.msg.R;
import com.cybezo.net.NetUtils;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;

import java.util.Locale;

public class SettingLanguageActivity extends BaseActionBarActivity {
    private View areaZhCn;
    private View areaZhTw;
    private View areaEn;

    CheckBox checkBoxZhCn, checkBoxZhTw, checkBoxEn;

    @Override
    public String getPageName() {
        return SettingLanguageActivity.class.getSimpleName();
    }

    @Override
    public boolean initActionBar() {
        ActionLayoutManager.Params params = ActionLayoutManager.Params.builder().title(getString(R.string.show_language)).rightConfirmText(getString(R.string.save)).rightConfirmClick(saveClickListener).backVisible(true).backIcon(R.drawable.vector_action_back).build();
        getActionLayoutManager().applyParams(params);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_language);
        areaZhCn = findViewById(R.id.area_zh_cn);
        areaZhTw = findViewById(R.id.area_zh_tw);
        areaEn = findViewById(R.id.area_en);
        checkBoxZhCn = (CheckBox) findViewById(R.id.checkbox_zh_cn);
        checkBoxZhTw = (CheckBox) findViewById(R.id.checkbox_zh_tw);
        checkBoxEn = (CheckBox) findViewById(R.id.checkbox_en);
        areaZhCn.setOnClickListener(languageClickListener);
        areaZhTw.setOnClickListener(languageClickListener);
        areaEn.setOnClickListener(languageClickListener);
        updateCheckedLanguage(AppDataCache.getLocale());

    }

    private View.OnClickListener languageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v != null) {
                int id = v.getId();
                if (id == R.id.area_zh_cn) {
                    checkOnly(checkBoxZhCn);
                } else if (id == R.id.area_zh_tw) {
                    checkOnly(checkBoxZhTw);
                } else if (id == R.id.area_en) {
                    checkOnly(checkBoxEn);
                }
            }
        }
    };

    private void updateCheckedLanguage(Locale locale) {
        if (Locale.SIMPLIFIED_CHINESE.equals(locale)) {
            checkOnly(checkBoxZhCn);
        } else if (Locale.TRADITIONAL_CHINESE.equals(locale)) {
            checkOnly(checkBoxZhTw);
        } else if (Locale.ENGLISH.equals(locale)) {
            checkOnly(checkBoxEn);
        } else {
            checkOnly(checkBoxZhCn);
        }
    }


    /**
     * check only one checkbox , others as uncheck
     *
     * @param checkbox checkBoxZhCn or checkBoxZhTw or checkBoxEn
     */
    private void checkOnly(CheckBox checkbox) {
        for (CheckBox child : new CheckBox[]{checkBoxZhCn, checkBoxZhTw, checkBoxEn}) {
            child.setChecked(child == checkbox);
        }
    }


    private View.OnClickListener saveClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (checkBoxEn.isChecked()) {
                changeLanguage(Locale.ENGLISH);
            } else if (checkBoxZhTw.isChecked()) {
                changeLanguage(Locale.TRADITIONAL_CHINESE);
            } else if (checkBoxZhCn.isChecked()) {
                changeLanguage(Locale.SIMPLIFIED_CHINESE);
            }
        }
    };


    private void changeLanguage(Locale newLocale) {
        if (!TextUtils.equals(AppDataCache.getLocale().toString(), newLocale.toString()) && newLocale != null) {
            AppDataCache.setLocale(newLocale);
            CybezoApplication.getInstance().applyLocale();
            NetEngine.request(UserApi.setLanguage(SettingProvider.localeToString(AppDataCache.getLocale()), SettingProvider.getPushToken())).execute(new NetCallBack<DataTypes.SimpleResponse>() {

                @Override
                public void onSuccess(DataTypes.SimpleResponse reponse) {
                    NetUtils.initClientInfo(getContext());
                }

                @Override
                public void onFailure(Exception error) {
                    canHandle(error);
                }
            });
            // restart the main task so the new locale takes effect
            runOnUiThreadDelayed(new Runnable() {
                @Override
                public void run() {
                    CybezoConfiguration.isChangingLanguage = true;
                    CybezoRedirector.startMainTask(SettingLanguageActivity.this);
                    overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                }
            }, 100);
        } else {
            finish();
        }
    }
}
