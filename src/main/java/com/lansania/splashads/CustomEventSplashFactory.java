/*
 * Builds splash ad sources by class name through reflection, routing the static create call
 * through a replaceable singleton so that another factory can take over instantiation.
 */
package com.lansania.splashads;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CustomEventSplashFactory {
    private static CustomEventSplashFactory instance = new CustomEventSplashFactory();

    public static CustomEventSplash create(String className) throws ClassNotFoundException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        return instance.instantiateClass(className);
    }

    @Deprecated
    public static void setInstance(CustomEventSplashFactory customEventSplashFactory) {
        instance = customEventSplashFactory;
    }

    protected CustomEventSplash instantiateClass(String className) throws ClassNotFoundException, NoSuchMethodException, InstantiationException, IllegalAccessException, InvocationTargetException {
        // asSubclass throws ClassCastException when the named class does not extend
        // CustomEventSplash, so only splash sources get through.
        Class<? extends CustomEventSplash> customEventClass =
                Class.forName(className).asSubclass(CustomEventSplash.class);
        Constructor<? extends CustomEventSplash> splashConstructor =
                customEventClass.getDeclaredConstructor();
        // Lets a private or package-private no-argument constructor be invoked.
        splashConstructor.setAccessible(true);
        return splashConstructor.newInstance();
    }
}
