/*
 * Replacement for the fragmentBackHandler library (not served here): a fragment that may consume
 * the back press.
 */
package com.github.ikidou.fragmentBackHandler;

public interface FragmentBackHandler {
    boolean onBackPressed();
}
