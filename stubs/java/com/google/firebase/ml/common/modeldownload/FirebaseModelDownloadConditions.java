// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.common.modeldownload;

public class FirebaseModelDownloadConditions {

    public static class Builder {

        /**
         * Ignored: no condition is kept.
         */
        public Builder requireWifi() {
            return this;
        }

        public FirebaseModelDownloadConditions build() {
            return new FirebaseModelDownloadConditions();
        }
    }
}
