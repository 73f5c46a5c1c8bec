/*
 * Mutable holder for four public ints, all set together by the constructor.
 */
package app.merge;

public class IntQuad {
   public int first;
   public int second;
   public int third;
   public int fourth;

   public IntQuad(int first, int second, int third, int fourth) {
      this.first = first;
      this.second = second;
      this.third = third;
      this.fourth = fourth;
   }
}
