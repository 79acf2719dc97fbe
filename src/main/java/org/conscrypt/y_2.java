package org.conscrypt;

/**
 * Similar to java.util.Collections, this class contains only static empty arrays
 * of various types for reuse, implying that all the fields and methods of this class be static.
 */
final class y_2 {
  /**
   * Zero-length arrays have no elements to change, so one shared instance can stand in for every
   * empty array of its type.
   */
  static final boolean[] ctS = new boolean[0];
  static final byte[] ctT = new byte[0];
  static final char[] ctU = new char[0];
  static final double[] ctV = new double[0];
  static final int[] INT = new int[0];
  static final Class<?>[] ctW = new Class[0];
  static final Object[] OBJECT = new Object[0];
  static final String[] ctX = new String[0];
  static final Throwable[] ctY = new Throwable[0];
  static final StackTraceElement[] ctZ = new StackTraceElement[0];

  /**
   * Private so the class is never instantiated; only its static fields are used.
   */
  private y_2() {
    // Class contains only static fields
  }
}
