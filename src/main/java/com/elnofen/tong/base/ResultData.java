/*
 * Public-field record of msg, exnum, exid and time, printable through BaseData's reflective
 * toString.
 */
package com.elnofen.tong.base;

import com.elnofen.tong.data.BaseData;

public final class ResultData extends BaseData {
    public String msg, exnum, exid;
    public int time;
}
