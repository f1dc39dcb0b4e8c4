package com.solvadex.net.callback;

/**
 * Callback whose result is the raw response text, unparsed.
 */
public abstract class GSStringCallback extends AbsGsCallback<String> {
    @Override
    protected String getResult() {
        return mResponse;
    }
}
