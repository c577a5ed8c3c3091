/*
 * Resumes a waiting coroutine once UMP reports that consent info was updated, logging the event
 * first.
 */
package com.appodeal.consent.ump;

import com.appodeal.consent.logger.a_2;
import com.google.android.ump.ConsentInformation;

import coroutine.Resumable;

import kotlin.Result;

public final class UmpConsentInfoListener implements ConsentInformation.OnConsentInfoUpdateSuccessListener {

    public final Resumable continuation;
    public final ConsentInformation consentInformation;

    public UmpConsentInfoListener(Resumable continuation, ConsentInformation consentInformation) {
        this.continuation = continuation;
        this.consentInformation = consentInformation;
    }

    @Override
    public void onConsentInfoUpdateSuccess() {
        a_2.b("[UMP] OnConsentInfoUpdateSuccessListener", null);
        Resumable cont = this.continuation;
        Result.Companion companion = Result.Companion;
        // Resumes with the ConsentInformation given at construction as the value itself, not
        // wrapped as a success result.
        cont.resumeWith(Result.constructor_impl(consentInformation));
    }
}
