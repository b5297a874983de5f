/*
 * Declares a single no-argument callback, onFirstConnectionError, for its implementer.
 */
package com.epson.pulsenseview.view.input;

public interface IInputFragmentEventListener {
    void onFirstConnectionError();
}
