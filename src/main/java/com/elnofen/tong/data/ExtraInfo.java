package com.elnofen.tong.data;

public final class ExtraInfo extends BaseData {

    public String value;
    public String label;
    public String hint;
}
