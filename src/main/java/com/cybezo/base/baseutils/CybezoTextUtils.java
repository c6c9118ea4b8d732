package com.cybezo.base.baseutils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.cybezo.model.user.User;

import net.sourceforge.pinyin4j.PinyinHelper;

public class CybezoTextUtils {

    public static void setMaxLength(EditText editText, final int maxLength, final String str) {
        editText.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(maxLength) {
                    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                        CharSequence rs = super.filter(source, start, end, dest, dstart, dend);
                        return rs;
                    }
                }
        });
    }

    public static String getNameFirstLetter(User user){

        String letter = user.getName_first_letter();
        if(!TextUtils.isEmpty(letter))
            return letter;
        String name = user.getName();
        if(!TextUtils.isEmpty(name)){
            String []yin = PinyinHelper.toHanyuPinyinStringArray(name.charAt(0));
            if(yin!=null&&yin.length>0){
                letter = String.valueOf(yin[0].charAt(0)).toUpperCase();
                user.setName_first_letter(letter);
                return letter;
            }
        }
        return null;
    }
}
