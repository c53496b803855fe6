package com.example.developerplatformplayer;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class MainApplication extends TinkerApplication {
    public MainApplication() {
        // TINKER_ENABLE_ALL enables every patch type; startup is delegated to the named class.
        super(ShareConstants.TINKER_ENABLE_ALL, "com.example.developerplatformplayer.MainApplicationLike");
    }
}
