/*
 * Lists the states an ad unit moves through, from idle to loading, showing and closing; each
 * constant carries a display label that toString returns instead of the constant name.
 */
package com.galvono;

/**
 * 广告状态
 */
public enum AdStatus {
    AD_STATUS_IDLE("JDAdStatus idle"),
    AD_STATUS_LOAD_ING("JDAdStatus loading"),
    AD_STATUS_LOAD_SUCCESS("JDAdStatus successfully loaded"),
    AD_STATUS_LOAD_FAIL("JDAdStatus load fail"),
    AD_STATUS_SHOWING("JDAdStatus showing"),
    AD_STATUS_READY_TO_CLICK_OR_CLOSE("JDAdStatus waiting to click or close"),
    AD_STATUS_PLAYBACK_ERROR("JDAdStatus playback_error"),
    AD_STATUS_CLOSE_ADD("JDAdStatus status_close_add") ;

    private final String toString;

    AdStatus(String toString) {
        this.toString = toString;
    }

    @Override
    public String toString() {
        return toString;
    }
}
