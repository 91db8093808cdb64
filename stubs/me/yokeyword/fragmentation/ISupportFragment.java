// Small working replacement for the Fragmentation library: the fragment type that
// SupportFragment.start / startForResult take. SupportFragment is its only implementation.
package me.yokeyword.fragmentation;

public interface ISupportFragment {

    /** Result code a started fragment reports for success; the same value as Activity.RESULT_OK. */
    int RESULT_OK = -1;
}
