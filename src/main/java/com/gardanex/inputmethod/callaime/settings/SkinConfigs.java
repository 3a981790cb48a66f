package com.gardanex.inputmethod.callaime.settings;

/** 皮肤配置类 */
public class SkinConfigs {
}
