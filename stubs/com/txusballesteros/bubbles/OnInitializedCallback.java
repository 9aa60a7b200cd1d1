// Stand-in for the floating-bubbles library, which is not served to this build: called members only.
package com.txusballesteros.bubbles;

/**
 * Told once the bubbles manager has bound its service, so bubbles can be added from then on.
 */
public interface OnInitializedCallback {

    void onInitialized();
}
