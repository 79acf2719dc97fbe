package com.lansania.common;

/**
 * Settings handed on to a network's adapter when a rewarded ad is loaded.
 */
public interface MediationSettings {
}
