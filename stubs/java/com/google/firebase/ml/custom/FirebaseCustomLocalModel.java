// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

public class FirebaseCustomLocalModel {

    public static class Builder {

        /**
         * The path is ignored.
         */
        public Builder setAssetFilePath(String assetFilePath) {
            return this;
        }

        public FirebaseCustomLocalModel build() {
            return new FirebaseCustomLocalModel();
        }
    }
}
