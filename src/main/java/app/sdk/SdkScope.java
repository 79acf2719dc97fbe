/*
 * Memberless marker annotation for types, fields, methods and constructors; with default retention
 * it is not visible through runtime reflection.
 */
package app.sdk;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@KeepForSdk
@Target({ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SdkScope {
}
