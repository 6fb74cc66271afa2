/*
 * Serializable record of one goods item with its text, images, price and source.
 */
package com.elnofen.tong.data;

import java.io.Serializable;

public class GoodsInfo extends BaseData implements Serializable {

    private static final long serialVersionUID = 8835728799497082121L;
    
    public int gid;
    public String title, intro, simg, bimg, purl, price, source;

    public long updateTime;

    /**
     * Equality rests on gid alone, so two items with the same gid are equal whatever their other
     * fields hold.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoodsInfo)) {
            return false;
        }
        return ((GoodsInfo) o).gid == this.gid;
    };

}
