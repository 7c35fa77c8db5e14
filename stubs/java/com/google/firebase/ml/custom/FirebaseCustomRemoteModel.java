// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

public class FirebaseCustomRemoteModel {

    private final String mModelName;

    private FirebaseCustomRemoteModel(String modelName) {
        mModelName = modelName;
    }

    public String getModelName() {
        return mModelName;
    }

    public static class Builder {
        private final String mModelName;

        public Builder(String modelName) {
            mModelName = modelName;
        }

        public FirebaseCustomRemoteModel build() {
            return new FirebaseCustomRemoteModel(mModelName);
        }
    }
}
