/*
 * String constants naming three custom permissions under this app's package, so code can refer to
 * them without repeating the literals.
 */
package com.zalnonex.jieshanyuanyh;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.zalnonex.jieshanyuanyh.permission.C2D_MESSAGE";
    public static final String MIPUSH_RECEIVE = "com.zalnonex.jieshanyuanyh.permission.MIPUSH_RECEIVE";
    public static final String MESSAGE = "com.zalnonex.jieshanyuanyh.push.permission.MESSAGE";
  }
}
