/*
 * Collects string codes used as recognition language identifiers; the class holds only constants,
 * so callers pass or compare these exact strings.
 */
package com.gardanex.common;

/**
 * 代表识别的语言
 */
public class HWLangDict {
    public static final String TEXT = "text";
    public static final String JSON = "json";
    public static final String SUPERJSON = "superjson";
    public static final String AUTO = "auto";//通用语言识别
    public static final String CHNS = "chns";//简体中文
    public static final String CHNT = "chnt";//繁体中文
    public static final String EN = "en";//英文
    public static final String JPN = "jpn";//日文
}
