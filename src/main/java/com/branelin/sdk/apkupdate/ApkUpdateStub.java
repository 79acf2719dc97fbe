/*
 * Declares an empty package-private class with no members or behavior.
 */
package com.branelin.sdk.apkupdate;

class ApkUpdateStub {
}
