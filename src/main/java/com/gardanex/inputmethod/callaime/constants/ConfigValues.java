/*
 * Groups constants: a config string, three prediction modes numbered 0 to 2, and default sizes
 * relative to a 768 by 1024 reference screen.
 */
package com.gardanex.inputmethod.callaime.constants;

/**
 * 常量定义
 */
public class ConfigValues {
    /**配置相关值*/
    public static final String value = "hebi";
    public static final int PREDICT_ONCE = 0;
    public static final int PREDICT_MULTI = 1;
    public static final int PREDICT_CLOSED = 2;

    /**标准屏幕尺寸(兼容屏幕适配)*/
    public static final int STANDARD_SCREEN_WIDTH = 768;
    public static final int STANDARD_SCREEN_HEIGHT = 1024;
    public static final int DEFAULT_PORT_KEY_HEIGHT = 90;
    public static final int DEFAULT_LAND_KEY_HEIGHT = 65;
    public static final int DEFAULT_PORT_INPUT_VIEW_HEIGHT = 380;//90*4 + 20
    /**
     * Landscape height 280 equals four 65-unit key rows plus 20, the same pattern as portrait.
     */
    public static final int DEFAULT_LAND_INPUT_VIEW_HEIGHT = 280;
    public static final int DEFAULT_PORT_CANDIDATE_VIEW_HEIGHT = 70;
    public static final int DEFAULT_LAND_CANDIDATE_VIEW_HEIGHT = 70;
}
