/*
 * Reuses ActivityOSS with only the page swapped. The constructor sets pageUrl before onCreate and
 * initViews read it.
 */
package com.sk.vas.np.ui.contract;

import android.content.Context;
import android.content.Intent;

import com.sk.vas.np.prefs.NumberType;

/**
 * Shows the terms of service.
 */
public class ActivityContractDetail extends ActivityOSS {

    public ActivityContractDetail() {
        pageUrl = "https://www.provider.example/app/mnp/notice/contract.html";
    }

    public static Intent createIntent(Context context, NumberType mode, int appearAnim) {
        // Keeps ActivityOSS's extras and only retargets the intent to this class.
        return ActivityOSS.createIntent(context, mode, appearAnim).setClass(context, ActivityContractDetail.class);
    }
}
