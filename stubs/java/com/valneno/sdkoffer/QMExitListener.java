/*
 * Stand-in for the QuMi ad SDK's exit-ad callback type (com.valneno.sdkoffer.QMExitListener).
 * QumiExitAd.showAd only takes it and calls none of its methods, so it declares none.
 */
package com.valneno.sdkoffer;

public interface QMExitListener {
}
