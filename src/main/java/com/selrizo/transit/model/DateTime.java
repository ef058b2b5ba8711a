/*
 * Plain Serializable holder for one time value in three forms: epoch, millis and a formatted
 * string. Each form is set and read on its own, with no conversion between them.
 */
package com.selrizo.transit.model;

import java.io.Serializable;

public class DateTime implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long epoch;
    private Long millis;
    private String formatted;

    public Long getEpoch() {
        return this.epoch;
    }

    public void setEpoch(Long epoch) {
        this.epoch = epoch;
    }

    public Long getMillis() {
        return this.millis;
    }

    public void setMillis(Long millis) {
        this.millis = millis;
    }

    public String getFormatted() {
        return this.formatted;
    }

    public void setFormatted(String formatted) {
        this.formatted = formatted;
    }

}
