/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package kr.or.altalix.activity;

public final class UnusedActivityStubE2 {}
