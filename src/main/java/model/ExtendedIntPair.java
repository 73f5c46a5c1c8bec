/*
 * Adds one more int, extra, to the two inherited from BasicIntPair.
 */
package model;

public class ExtendedIntPair extends BasicIntPair {
  private int extra;

  public int getExtra() {
    return extra;
  }

  public void setExtra(int extra) {
    this.extra = extra;
  }
}
