/*
 * Tinker's DefaultPatchListener unchanged; the constructor only forwards the context.
 */
package com.neusoft.saca.emm.platform.core;

import android.content.Context;

import com.tencent.tinker.lib.listener.DefaultPatchListener;

public class PatchPatchListener extends DefaultPatchListener {
    public PatchPatchListener(Context context) {
        super(context);
    }
}
