/*
 * Holds one colour resource ID; the private constructor prevents instances.
 */
package com.zf.piechart;

public final class R$color {
  private R$color() {
  }

  public static final int default_color = 2131034177;
}
