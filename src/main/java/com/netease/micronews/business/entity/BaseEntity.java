/*
 * Marker base that makes each entity extending it Serializable.
 */
package com.netease.micronews.business.entity;

import java.io.Serializable;

public abstract class BaseEntity implements Serializable {
}
