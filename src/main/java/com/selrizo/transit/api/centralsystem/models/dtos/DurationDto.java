package com.selrizo.transit.api.centralsystem.models.dtos;

import java.io.Serializable;

/**
 * A length of time in seconds, with the text shown for it, e.g. "25 mins".
 */
public class DurationDto extends Dto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long seconds;
    private String text;

    public Long getSeconds() {
        return seconds;
    }

    public String getText() {
        return text;
    }
}
