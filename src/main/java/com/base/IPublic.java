package com.base;

/**
 * Marker for the SDK's public API types.
 */
public interface IPublic {
}
