/*
 * Bridges the UMP form-load success callback to a suspended coroutine. On success it stores the
 * loaded form in the holder's c field, logs the event, and resumes the continuation with a
 * success-wrapped Unit.
 */
package com.appodeal.consent.ump;

import com.appodeal.ads.ext.ResultExtKt;
import com.appodeal.consent.logger.a_2;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.UserMessagingPlatform;

import kotlin.Result;
import kotlin.Unit;

import kotlinx.coroutines.e;

public final class UmpConsentFormListener implements UserMessagingPlatform.OnConsentFormLoadSuccessListener {

    public final g holder;

    public final e continuation;

    public UmpConsentFormListener(g holder, e continuation) {
        this.holder = holder;
        this.continuation = continuation;
    }

    @Override
    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
        // The form is stored before resuming, so code that continues after the resume can read it
        // from the holder.
        holder.c = consentForm;
        a_2.b("[UMP] UmpConsentForm - OnConsentFormLoadSuccessListener", null);
        e cont = continuation;
        Result.Companion companion = Result.Companion;
        cont.resumeWith(Result.constructor_impl(Result.b(ResultExtKt.asSuccess(Unit.INSTANCE))));
    }
}
