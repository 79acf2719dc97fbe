/*
 * Reflection helpers that build classes by name and call methods, including private and inherited
 * ones.
 */
package com.lansania.common.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Reflection {

    public static <T> T instantiateClassWithEmptyConstructor(String className, Class<? extends T> superclass)
            throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException,
            java.lang.reflect.InvocationTargetException, InstantiationException {
        // asSubclass throws ClassCastException when the named class doesn't extend superclass;
        // setAccessible lets a private empty constructor be used.
        Class<? extends T> cls = Class.forName(className).asSubclass(superclass);
        Constructor<? extends T> constructor = cls.getDeclaredConstructor();
        constructor.setAccessible(true);
        return constructor.newInstance();
    }

    /** Finds the method in the class or one of its superclasses. */
    public static Method getDeclaredMethodWithTraversal(Class<?> cls, String name, Class<?>... types)
            throws NoSuchMethodException {
        Class<?> current = cls;
        while (current != null) {
            try {
                // getDeclaredMethod sees only methods declared on that exact class, so the loop
                // walks up the superclasses; interfaces aren't searched and parameter types must
                // match exactly.
                return current.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException e) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchMethodException(name);
    }

    /**
     * Collects a target, a name and typed arguments, then looks up and calls the method in
     * execute; parameters must be added in signature order.
     */
    public static class MethodBuilder {
        private final Object mInstance;
        private final String mMethodName;
        private Class<?> mClass;
        private boolean mAccessible;
        private final List<Class<?>> mTypes = new ArrayList<>();
        private final List<Object> mArgs = new ArrayList<>();

        public MethodBuilder(Object instance, String methodName) {
            mInstance = instance;
            mMethodName = methodName;
            mClass = instance == null ? null : instance.getClass();
        }

        /**
         * For a static call, pass null as the instance and set the class here; with neither,
         * execute has no class to search and throws NoSuchMethodException.
         */
        public MethodBuilder setStatic(Class<?> cls) {
            mClass = cls;
            return this;
        }

        public MethodBuilder setAccessible() {
            mAccessible = true;
            return this;
        }

        public <T> MethodBuilder addParam(Class<T> type, T value) {
            mTypes.add(type);
            mArgs.add(value);
            return this;
        }

        public Object execute() throws Exception {
            Method method = getDeclaredMethodWithTraversal(mClass, mMethodName, mTypes.toArray(new Class<?>[0]));
            if (mAccessible) {
                method.setAccessible(true);
            }
            // Exceptions thrown by the called method come wrapped in InvocationTargetException.
            return method.invoke(mInstance, mArgs.toArray());
        }
    }
}
