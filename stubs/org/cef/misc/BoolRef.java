// Stand-in for java-cef's BoolRef.
package org.cef.misc;

/**
 * Empty here; java-cef's BoolRef holds a boolean with get and set.
 */
public class BoolRef {
}
