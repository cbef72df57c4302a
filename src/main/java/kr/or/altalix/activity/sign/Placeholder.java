/*
 * Declares an empty, final class with no fields, methods or behavior.
 */
package kr.or.altalix.activity.sign;

public final class Placeholder {}
