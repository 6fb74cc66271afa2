package com.elnofen.tong.ids;

/**
 * 属性资源id数组
 */
public final class ResourceIds {

    /**
     * Holds raw resource ids in a fixed order; callers index into this array, so keep entries in
     * place.
     */
    public static final int[] ids = {
            2130771968,
            2130771969,
            2130771970,
            2130771971,
    };
}
