/*
 * Declares the events an implementer receives from biometric authentication: reasons it cannot
 * start (unsupported SDK or hardware, unavailable, permission missing, internal error) and the
 * outcome of an attempt (failed, cancelled, successful, help, error).
 */
package com.dalvidex.droidvoicemail.biometricAuthentication;

public interface BiometricCallback {

    public void onSdkVersionNotSupported();
    public void onBiometricAuthenticationNotSupported();
    public void onBiometricAuthenticationNotAvailable();
    public void onBiometricAuthenticationPermissionNotGranted();
    public void onBiometricAuthenticationInternalError(String error);
    public void onAuthenticationFailed();
    public void onAuthenticationCancelled();
    public void onAuthenticationSuccessful();
    public void onAuthenticationHelp(int helpCode, CharSequence helpString);
    public void onAuthenticationError(int errorCode, CharSequence errString);

}
