/*
 * Tinker's DefaultPatchReporter unchanged; the constructor only forwards the context.
 */
package com.neusoft.saca.emm.platform.core;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

public class PatchPatchReporter extends DefaultPatchReporter {
    public PatchPatchReporter(Context context) {
        super(context);
    }
}
