/*
 * Tinker's DefaultLoadReporter unchanged; the constructor only forwards the context.
 */
package com.neusoft.saca.emm.platform.core;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;

public class PatchLoadReporter extends DefaultLoadReporter {
    public PatchLoadReporter(Context context) {
        super(context);
    }
}
