/*
 * Callback reporting whether an onboarding flow succeeded or was cancelled.
 */
package com.global.seller.center.onboarding.service;

public interface IOnboardingCallback {
    void onSuccess();

    void onCancel();
}
