/*
 * Holds two public int skin values with no logic of their own.
 */
package com.gardanex.inputmethod.callaime.beans;

/**
 * 用以存放皮肤资源
 */
public class SkinBean {
    public int mCandidateContainerBgColor;
    public int mCandidateToolbar;
}
