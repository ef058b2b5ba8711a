package com.selrizo.transit.api.centralsystem.models.messages;

import com.selrizo.transit.api.centralsystem.models.payloads.Payload;

import java.io.Serializable;
import java.util.List;

/**
 * A message to or from the JSON service: one or more payloads.
 */
public abstract class Message implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long timestamp;

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public abstract <T extends Payload> List<T> getPayloads();
}
