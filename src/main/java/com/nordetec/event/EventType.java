/*
 * Empty serializable type with no fields or behaviour declared here.
 */
package com.nordetec.event;

import java.io.Serializable;

public final class EventType implements Serializable{
}
