/*
 * Declares a final class with no fields, methods or behavior.
 */
package kr.or.altalix.fragment.mydoc;

public final class EmptyMarker {
}
