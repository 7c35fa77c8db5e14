/*
 * Shows the platform biometric prompt after a chain of checks. Each reason the prompt cannot be
 * shown goes to a different BiometricCallback method, and the prompt's own results are forwarded
 * to the same callback. BiometricBuilder collects the context and texts, and build hands them to
 * the private constructor, so a manager is only made through the builder. authenticate stores the
 * latest prompt's CancellationSignal in a field that cancelAuthentication reads.
 */
package com.dalvidex.droidvoicemail.biometricAuthentication;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

/**
 * Shows the platform biometric prompt and reports every outcome, including the reasons it cannot
 * be shown, to a BiometricCallback. Built through BiometricBuilder.
 */
public class BiometricManager {

    private final Context context;
    private final String title;
    private final String subtitle;
    private final String description;
    private final String negativeButtonText;
    /**
     * Null until authenticate gets past every check. Each later call replaces it, so
     * cancelAuthentication reaches only the most recent prompt.
     */
    private CancellationSignal cancellationSignal;

    private BiometricManager(BiometricBuilder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.subtitle = builder.subtitle;
        this.description = builder.description;
        this.negativeButtonText = builder.negativeButtonText;
    }

    /**
     * Exactly one callback method reports why the prompt could not be shown; otherwise the prompt
     * reports its own results.
     */
    public void authenticate(final BiometricCallback biometricCallback) {
        // android.hardware.biometrics.BiometricPrompt exists from API 28 (P), so older devices
        // stop here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            biometricCallback.onSdkVersionNotSupported();
            return;
        }
        if (context.checkSelfPermission(Manifest.permission.USE_BIOMETRIC) != PackageManager.PERMISSION_GRANTED) {
            biometricCallback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        // From API 29 the platform BiometricManager reports both absent hardware and absent
        // enrollment, and a null service is treated as no hardware.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            android.hardware.biometrics.BiometricManager platformManager =
                    context.getSystemService(android.hardware.biometrics.BiometricManager.class);
            int canAuthenticate = platformManager == null
                    ? android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE
                    : platformManager.canAuthenticate();
            if (canAuthenticate == android.hardware.biometrics.BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE) {
                biometricCallback.onBiometricAuthenticationNotSupported();
                return;
            }
            // Any other non-success result, such as BIOMETRIC_ERROR_NONE_ENROLLED or
            // BIOMETRIC_ERROR_HW_UNAVAILABLE, is reported as not available rather than not
            // supported.
            if (canAuthenticate != android.hardware.biometrics.BiometricManager.BIOMETRIC_SUCCESS) {
                biometricCallback.onBiometricAuthenticationNotAvailable();
                return;
            }
        } else if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_FINGERPRINT)) {
            biometricCallback.onBiometricAuthenticationNotSupported();
            return;
        }

        // BiometricPrompt.Builder.build throws when a required field such as the title or negative
        // button text is not set. The catch turns that into the internal-error callback, passing
        // "null" when the exception has no message.
        try {
            BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                    .setTitle(title)
                    .setSubtitle(subtitle)
                    .setDescription(description)
                    .setNegativeButton(negativeButtonText, context.getMainExecutor(),
                            (dialog, which) -> biometricCallback.onAuthenticationCancelled())
                    .build();
            // The signal is created before prompt.authenticate runs, so cancelAuthentication can
            // close this prompt as soon as it is showing.
            cancellationSignal = new CancellationSignal();
            prompt.authenticate(cancellationSignal, context.getMainExecutor(),
                    new BiometricPrompt.AuthenticationCallback() {
                        @Override
                        public void onAuthenticationError(int errorCode, CharSequence errString) {
                            biometricCallback.onAuthenticationError(errorCode, errString);
                        }

                        @Override
                        public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
                            biometricCallback.onAuthenticationHelp(helpCode, helpString);
                        }

                        @Override
                        public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                            // The AuthenticationResult is dropped; the callback only learns that
                            // authentication succeeded.
                            biometricCallback.onAuthenticationSuccessful();
                        }

                        @Override
                        public void onAuthenticationFailed() {
                            // A rejected attempt, such as an unrecognised fingerprint, is
                            // forwarded as its own event, apart from onAuthenticationError.
                            biometricCallback.onAuthenticationFailed();
                        }
                    });
        } catch (RuntimeException e) {
            biometricCallback.onBiometricAuthenticationInternalError(String.valueOf(e.getMessage()));
        }
    }

    /**
     * Closes a prompt that is still showing; does nothing when none was shown.
     */
    public void cancelAuthentication() {
        // The isCanceled check keeps a second call from cancelling the same signal again.
        if (cancellationSignal != null && !cancellationSignal.isCanceled()) {
            cancellationSignal.cancel();
        }
    }

    public static class BiometricBuilder {

        private final Context context;
        private String title;
        private String subtitle;
        private String description;
        private String negativeButtonText;

        public BiometricBuilder(Context context) {
            this.context = context;
        }

        public BiometricBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public BiometricBuilder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public BiometricBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public BiometricBuilder setNegativeButtonText(String negativeButtonText) {
            this.negativeButtonText = negativeButtonText;
            return this;
        }

        /**
         * No field is checked here, so a builder without title or button text still builds, and
         * the gap surfaces when authenticate builds the prompt.
         */
        public BiometricManager build() {
            return new BiometricManager(this);
        }
    }
}
