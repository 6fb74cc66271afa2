/*
 * Serializable description of one carrier as ExpressAdapter shows it: display name, logo,
 * subtitle, color and bold flag, plus query, QR and type flags and contact fields.
 */
package com.elnofen.tong.data;

import android.graphics.Color;

import java.io.Serializable;

public class ExpressInfo extends BaseData implements Serializable {

    private static final long serialVersionUID = -7299034162129463014L;

    /**
     * Values for type; the field comment lists only 0 and 1, and FORWARD adds 2.
     */
    public static final int DOMESTIC = 0;
    public static final int OVERSEAS = 1;
	public static final int FORWARD = 2;
    public static final int DEFAULT_COLOR = Color.parseColor("#68778b");
	
    public int queryable; // 判断是否支持查询 0 : no; 1:yes
    public int hasqr; // 是否是二维码 0: no; 1:yes
    public int type; // 快递类型. 1:海外 0 :国内
    public boolean isbold;
    public int color;

    public String exid, name, url, logo_url, subtitle, desc, tel, num_hint, email,
            qq, price, state, regUrl, channel, extra;
    
    /**
     * Every string field except regUrl starts empty instead of null, and color starts at
     * DEFAULT_COLOR.
     */
    public ExpressInfo() {
        exid = "";
        name = "";
        url = "";
        logo_url = "";
        subtitle = "";
        desc = "";
        tel = "";
        num_hint = "";
        email = "";
        qq = "";
        price = "";
        state = "";
        channel ="";
        extra = "";

        color = DEFAULT_COLOR;
    }

}
