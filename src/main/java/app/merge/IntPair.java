/*
 * Mutable holder for two ints whose fields are visible only within its package.
 */
package app.merge;

public class IntPair {
   int first;
   int second;

   public IntPair(int first, int second) {
      this.first = first;
      this.second = second;
   }
}
