/*
 * Mutable single-int AnimatedValue whose value is 0 until set.
 */
package model;

import values.AnimatedValue;

public class IntHolder implements AnimatedValue {
  private int value;

  public int getValue() {
    return value;
  }

  public void setValue(int value) {
    this.value = value;
  }
}
