// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

public class FirebaseModelInputs {

    public static class Builder {

        public Builder add(Object input) {
            return this;
        }

        public FirebaseModelInputs build() {
            return new FirebaseModelInputs();
        }
    }
}
