/*
 * Empty serializable bean with no fields or behavior of its own.
 */
package android.ab.cf.bean;

import java.io.Serializable;

public class LocalGuideConfig implements Serializable
{
}
