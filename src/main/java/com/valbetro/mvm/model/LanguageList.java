/*
 * Builds a table of six languages keyed by code, including a "none" entry with type -1, and looks
 * entries up by code or by type. Both lookups fall back to the English entry when nothing matches.
 * The array getters walk the types from -1 upward, so they return none, Korean, English, Chinese,
 * Japanese and German in that order.
 */
package com.valbetro.mvm.model;

import com.valbetro.common.util.MVUtil;
import com.valbetro.ezViewX.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageList {
    final static public int LANG_TYPE_NONE = -1;
    final static public int LANG_TYPE_KOR = 0;
    final static public int LANG_TYPE_EN = 1;
    final static public int LANG_TYPE_CHA = 2;
    final static public int LANG_TYPE_JPN = 3;
    final static public int LANG_TYPE_GER = 4;

    final static public String STRING_VALUE_NONE = "none";

    public Map<String, LanguageItem> list=new HashMap<String, LanguageItem>();

    /**
     * The none entry's display name is read from a string resource through MVUtil.getContext()
     * while the list is being built.
     */
    public LanguageList(){
        list.put(STRING_VALUE_NONE,
                new LanguageItem(R.drawable.icon_00,  LANG_TYPE_NONE, STRING_VALUE_NONE, "사용 안함",
                        MVUtil.getContext().getResources().getString(R.string.string_not_used))
        );
        list.put("ko", new LanguageItem(R.drawable.icon_00,  LANG_TYPE_KOR, "ko", "한국어", "한국어") );
        list.put("en", new LanguageItem(R.drawable.icon_00,  LANG_TYPE_EN, "en", "영어", "English") );
        list.put("zh-CN", new LanguageItem(R.drawable.icon_00,  LANG_TYPE_CHA, "zh-CN", "중국어(간체)", "简体中文") );
        list.put("ja", new LanguageItem(R.drawable.icon_00,  LANG_TYPE_JPN, "ja", "일본어", "日本語") );
        list.put("de", new LanguageItem(R.drawable.icon_00,  LANG_TYPE_GER, "de", "독일어", "Deutsch") );
    }

    public LanguageItem getLangByCode(String langCodeValue){
        if (list.containsKey(langCodeValue)) {
            return list.get(langCodeValue);
        }

        // Unknown codes and null both end here and get the English entry, not the none entry.
        return list.get("en"); //not found
    }

    public LanguageItem getLangByType(int langType){
        for(LanguageItem item : list.values()){
            if (item.langType == langType){
                return item;
            }
        }

        return list.get("en"); //not found
    }

    public String[] getAllLangShowingNames(){
        List<String> showingNames = new ArrayList<>();

        // Relies on types running from -1 with no gaps: with 6 entries, i runs 0 to 5 and looks up
        // types -1 to 4. A missing type would fall back to English and repeat it.
        for(int i=0; i<list.size(); i++){
            showingNames.add( getLangByType(i -1).showingName );// NONE(-1) 타입부터 순회
        }
        return showingNames.toArray(new String[0]);
    }

    public Integer[] getAllLangTypes(){
        List<Integer> langTypes = new ArrayList<>();

        for(int i=0; i<list.size(); i++){
            langTypes.add( getLangByType(i - 1).langType ); // NONE(-1) 타입부터 순회
        }
        return langTypes.toArray(new Integer[0]);
    }
}
