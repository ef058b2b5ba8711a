package com.selrizo.transit.api.centralsystem.models.payloads;

/**
 * A request payload carrying its data, such as a RequestInput.
 */
public class RequestPayload<TData> extends Payload {
    private static final long serialVersionUID = 1L;

    private TData data;

    public void setData(TData data) {
        this.data = data;
    }
}
