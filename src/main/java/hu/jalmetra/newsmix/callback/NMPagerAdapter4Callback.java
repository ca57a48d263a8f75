/*
 * One-method callback, onNewsLettersRefresh, that takes no arguments.
 */
package hu.jalmetra.newsmix.callback;

public interface NMPagerAdapter4Callback {
    void onNewsLettersRefresh();
}
