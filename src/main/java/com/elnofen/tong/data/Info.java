/*
 * Serializable display entry with id, title, text, image and direct URL, plus a text color and
 * bold flag.
 */
package com.elnofen.tong.data;

import android.graphics.Color;

import java.io.Serializable;

public class Info extends BaseData implements Serializable {
	private static final long serialVersionUID = 2969540569768353336L;
    public static final int DEFAULT_COLOR = Color.parseColor("#ff515d67");

	public String id, title, text, img, directUrl;
    public int color;
    public boolean isbold;

    /**
     * color starts at DEFAULT_COLOR instead of 0.
     */
    public Info() {
        color = DEFAULT_COLOR;
    }
}
