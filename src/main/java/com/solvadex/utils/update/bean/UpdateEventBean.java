package com.solvadex.utils.update.bean;

import java.io.Serializable;

/**
 * Posted on EventBus when resources are updated: a {@link UpdateType} code.
 */
public class UpdateEventBean implements Serializable {
    public int type;

    public UpdateEventBean(int type) {
        this.type = type;
    }
}
