/*
 * Shared request codes for startActivityForResult, plus the screenshot folder. The four codes are
 * distinct, so one onActivityResult can tell the results apart.
 */
package com.elnofen.tong.base;

import android.os.Environment;

public final class Constants {

    public static final int REQUEST_CHOOSE_EXPRESS = 1;
    public static final int REQUEST_ADD_EXPRESS = 2;
    public static final int REQUEST_SCAN = 3;
    public static final int REQUEST_EDIT_EXPRESS = 4;

    /** Folder of saved screenshots, without a trailing "/". */
    public static final String CAPTURE_DIR = Environment.getExternalStorageDirectory() + "/DCIM/Camera";
}
