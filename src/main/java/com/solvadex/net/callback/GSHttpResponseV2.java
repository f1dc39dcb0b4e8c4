package com.solvadex.net.callback;

import java.io.Serializable;

/**
 * Envelope read by GSJsonCallbackV2: status, error code and message, and the typed body.
 */
public class GSHttpResponseV2<E> implements Serializable {
    public int status;
    public String errorCode;
    public String errorMessage;
    public E body;
}
