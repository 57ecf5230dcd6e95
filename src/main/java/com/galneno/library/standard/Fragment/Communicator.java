/*
 * Declares a single callback through which an implementer receives an AdvancedWebView instance.
 */
package com.galneno.library.standard.Fragment;

import com.galneno.library.standard.widget.AdvancedWebView;

public interface Communicator {
    public void respond(AdvancedWebView advancedWebView);
}
