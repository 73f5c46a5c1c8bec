/*
 * Standalone AnimatedValue with three mutable int fields; it does not extend BasicIntPair, so it
 * cannot stand in for the BasicIntPair types.
 */
package model;

import values.AnimatedValue;

public class IntTriple implements AnimatedValue {
  private int first;
  private int second;
  private int third;

  public int getSecond() {
    return second;
  }

  public int getThird() {
    return third;
  }


  public int getFirst() {
    return first;
  }


  public void setSecond(int second) {
    this.second = second;
  }

  public void setThird(int third) {
    this.third = third;
  }


  public void setFirst(int first) {
    this.first = first;
  }
}
