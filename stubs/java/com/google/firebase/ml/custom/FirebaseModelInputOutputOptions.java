// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

public class FirebaseModelInputOutputOptions {

    public static class Builder {

        public Builder setInputFormat(int index, int dataType, int[] dims) {
            return this;
        }

        public Builder setOutputFormat(int index, int dataType, int[] dims) {
            return this;
        }

        public FirebaseModelInputOutputOptions build() {
            return new FirebaseModelInputOutputOptions();
        }
    }
}
