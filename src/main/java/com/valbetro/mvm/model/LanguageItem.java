/*
 * Pairs a language code with its type number, icon resource, description and display name; the
 * constructor fills all five public, still-reassignable fields.
 */
package com.valbetro.mvm.model;

public class LanguageItem {
    public int imgResource;
    public int langType;
    public String codeValue; // 언어 코드 값
    public String description;
    public String showingName;

    public LanguageItem(int imgResource, int langType, String codeValue, String description, String showingName){
        this.imgResource = imgResource;
        this.langType = langType;
        this.codeValue = codeValue;
        this.description = description;
        this.showingName = showingName;
    }
}
