package com.selrizo.transit.api.centralsystem.models.data;

import java.io.Serializable;

/**
 * The data of a request payload: its input.
 */
public class RequestInput<TInput> implements Serializable {
    private static final long serialVersionUID = 1L;

    private TInput input;

    public void setInput(TInput input) {
        this.input = input;
    }
}
