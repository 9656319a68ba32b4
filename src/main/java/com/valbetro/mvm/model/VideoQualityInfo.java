/*
 * Builds quality presets per media kind from a JSON array, one VideoQualityInfo per element with
 * its type, count and VideoQualityInfoItem list. parseVideoQualityJsonArrayData fills each item's
 * raw fields, then its display strings; getItemDisplayStrings later localizes the list strings in
 * place and returns them in item order.
 */
package com.valbetro.mvm.model;

import android.content.Context;

import com.valbetro.ezViewX.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoQualityInfo {
    /**
     * Constant names must match the JSON type values exactly, since the parser uses valueOf.
     */
    public enum QualityType {
        video,
        document,
        media,
        desktop
        , mixing,
    }

    public QualityType type;
    public int count = 0;
    public VideoQualityInfoItem[] items;

    public String[] getItemDisplayStrings(Context pCon) {
        // Edits displayListString on the shared items, so the replacement persists and later calls
        // find the Korean labels already gone; the result matches items index for index.
        String ss[] = new String[items.length];

        for (int i = 0; i < items.length; i++) {
            // Replace the Korean quality labels with localized ones
            if (items[i].displayListString.contains("저화질")) {
                items[i].displayListString = items[i].displayListString.replace("저화질", pCon.getString(R.string.LANG_VIDEOQUALITY_LOW));
            }
            if (items[i].displayListString.contains("일반화질")) {
                items[i].displayListString = items[i].displayListString.replace("일반화질", pCon.getString(R.string.LANG_VIDEOQUALITY_STANDARD));
            }
            if (items[i].displayListString.contains("고화질")) {
                items[i].displayListString = items[i].displayListString.replace("고화질", pCon.getString(R.string.LANG_VIDEOQUALITY_HIGH));
            }
            ss[i] = items[i].displayListString;
        }

        return ss;
    }

    public VideoQualityInfoItem getItem(int i) {
        // An index at or past the end gives null; a negative index is not checked here and throws.
        if (i < items.length) {
            return items[i];
        }
        return null;
    }

    public static VideoQualityInfo[] parseVideoQualityJsonArrayData(String jsonArrayData) {
        VideoQualityInfo[] os = null;

        try {
            JSONArray ja = new JSONArray(jsonArrayData);
            // The result array is created before the loop, so a JSON or null-pointer error partway
            // through returns it with the remaining slots null; an error on the outer array
            // returns null.
            os = new VideoQualityInfo[ja.length()];

            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.getJSONObject(i);
                os[i] = new VideoQualityInfo();
                // Failures from valueOf or parseInt are not caught by the handlers below and
                // propagate to the caller.
                os[i].type = VideoQualityInfo.QualityType.valueOf(jo.getString("type"));
                os[i].count = Integer.parseInt(jo.getString("count"));

                JSONArray ja2 = jo.getJSONArray("quality");
                VideoQualityInfoItem is[] = new VideoQualityInfoItem[ja2.length()];
                for (int j = 0; j < ja2.length(); j++) {
                    JSONObject jo2 = ja2.getJSONObject(j);
                    is[j] = new VideoQualityInfoItem();
                    is[j].id = jo2.getString("id");
                    is[j].name = jo2.getString("name");
                    is[j].framerate = jo2.getString("framerate");
                    is[j].bitrate = jo2.getString("bitrate");
                    is[j].width = jo2.getString("width");
                    is[j].height = jo2.getString("height");
                    // Display strings are computed once here and stored, not recomputed if the raw
                    // fields change later.
                    is[j].displayName = is[j].makeName();
                    is[j].displayContent = is[j].makeContent();
                    is[j].displaySettingString = is[j].toSettingString();
                    is[j].displayListString = is[j].toListString();
                }
                os[i].items = is;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        return os;
    }
}
