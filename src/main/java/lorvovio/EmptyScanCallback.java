/*
 * Declares a subclass of AdInstance that adds no members.
 */
package lorvovio;

public class EmptyScanCallback extends AdInstance {}
