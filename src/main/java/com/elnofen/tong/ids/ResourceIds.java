/*
 * Lists four R.attr ids, from ptrHeaderBackground to ptrPullThreshold, in a fixed order usable as
 * a styleable index array.
 */
package com.elnofen.tong.ids;

import com.haitao.tong.R;

/**
 * 属性资源id数组
 */
public final class ResourceIds {

    public static final int[] ids = {
            R.attr.ptrHeaderBackground,
            R.attr.ptrHeaderIcon,
            R.attr.ptrHeaderTextColor,
            R.attr.ptrPullThreshold,
    };
}
