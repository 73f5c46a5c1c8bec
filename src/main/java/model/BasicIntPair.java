/*
 * Mutable holder of two ints exposed as an AnimatedValue; the subclasses add further int fields on
 * top of these two.
 */
package model;

import values.AnimatedValue;

public class BasicIntPair implements AnimatedValue {
  private int first;
  private int second;

  public int getSecond() {
    return second;
  }

  public int getFirst() {
    return first;
  }

  public void setSecond(int second) {
    this.second = second;
  }

  public void setFirst(int first) {
    this.first = first;
  }
}
