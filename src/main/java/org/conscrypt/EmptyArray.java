package org.conscrypt;

/**
 * Similar to java.util.Collections, this class contains only static empty arrays
 * of various types for reuse, implying that all the fields and methods of this class be static.
 */
final class EmptyArray {
  /**
   * Zero-length arrays have no elements to change, so one shared instance can stand in for every
   * empty array of its type.
   */
  static final boolean[] BOOLEAN = new boolean[0];
  static final byte[] BYTE = new byte[0];
  static final char[] CHAR = new char[0];
  static final double[] DOUBLE = new double[0];
  static final int[] INT = new int[0];
  static final Class<?>[] CLASS = new Class[0];
  static final Object[] OBJECT = new Object[0];
  static final String[] STRING = new String[0];
  static final Throwable[] THROWABLE = new Throwable[0];
  static final StackTraceElement[] STACK_TRACE_ELEMENT = new StackTraceElement[0];

  /**
   * Private so the class is never instantiated; only its static fields are used.
   */
  private EmptyArray() {
    // Class contains only static fields
  }
}
