/*
 * Declares an empty final class with no members or behavior.
 */
package kr.or.altalix.fragment.setting;

public final class SettingFragmentStub {
}
