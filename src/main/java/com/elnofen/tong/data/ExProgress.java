package com.elnofen.tong.data;

import java.io.Serializable;

/**
 * One tracking event; time is in seconds.
 */
public class ExProgress implements Serializable {

    private static final long serialVersionUID = 1L;

    public String text;
    public int time;

    public ExProgress() {
    }

    public ExProgress(String text, int time) {
        this.text = text;
        this.time = time;
    }

    /** The stored form that OrderManager splits on ";;;". */
    @Override
    public String toString() {
        // For example, text "Sent" and time 60 give "Sent;;;60". A null text is written as "null".
        return text + ";;;" + time;
    }
}
