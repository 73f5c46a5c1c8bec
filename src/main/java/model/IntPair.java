/*
 * Extends BasicIntPair with third and fourth ints, giving four mutable int fields in all, each 0
 * until set.
 */
package model;

public class IntPair extends BasicIntPair {
  private int third;
  private int fourth;

  public int getThird() {
    return third;
  }

  public int getFourth() {
    return fourth;
  }

  public void setThird(int third) {
    this.third = third;
  }

  public void setFourth(int fourth) {
    this.fourth = fourth;
  }
}
