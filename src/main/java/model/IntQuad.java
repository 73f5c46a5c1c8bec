/*
 * Extends BasicIntPair with four more ints, third through sixth, so an instance carries six
 * mutable int fields, first through sixth, each 0 until its setter is called.
 */
package model;

public class IntQuad extends BasicIntPair {
  private int third;
  private int fourth;
  private int fifth;
  private int sixth;

  public int getThird() {
    return third;
  }

  public void setThird(int third) {
    this.third = third;
  }

  public int getFourth() {
    return fourth;
  }

  public void setFourth(int fourth) {
    this.fourth = fourth;
  }

  public int getFifth() {
    return fifth;
  }

  public void setFifth(int fifth) {
    this.fifth = fifth;
  }

  public int getSixth() {
    return sixth;
  }

  public void setSixth(int sixth) {
    this.sixth = sixth;
  }
}
