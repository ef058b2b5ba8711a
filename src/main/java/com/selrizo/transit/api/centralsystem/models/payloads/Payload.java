package com.selrizo.transit.api.centralsystem.models.payloads;

import java.io.Serializable;

/**
 * One request or response within a message; type is a RequestType id.
 */
public abstract class Payload implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private Long timestamp;
    private Integer type;

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setType(Integer type) {
        this.type = type;
    }
}
