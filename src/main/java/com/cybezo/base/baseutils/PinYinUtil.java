package com.cybezo.base.baseutils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinYinUtil {
    private HanyuPinyinOutputFormat format = null;
    private String[] pinyins = null;

    public PinYinUtil() {
        format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        pinyins = null;
    }

    /**
     * 转化为拼音
     */
    public String toPinyin(String src){
        StringBuilder pinyin = new StringBuilder();

        for(int i =0;i<src.length();i++){
           String tmp = getCharPinyin(src.charAt(i));
            if(tmp==null){
                pinyin.append(src.charAt(i));
            }else{
                pinyin.append(tmp);
            }
        }
        return pinyin.toString();
    }

    /**
     * 获得一个字的拼音
     */
    public String getCharPinyin(char c){
        try {
            pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        if(pinyins==null||pinyins.length == 0){
            return null;
        }else{
            return pinyins[0];
        }
    }
}
