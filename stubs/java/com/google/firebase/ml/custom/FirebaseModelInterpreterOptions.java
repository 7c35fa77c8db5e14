// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

public class FirebaseModelInterpreterOptions {

    public static class Builder {

        public Builder(FirebaseCustomRemoteModel remoteModel) {
        }

        public Builder(FirebaseCustomLocalModel localModel) {
        }

        public FirebaseModelInterpreterOptions build() {
            return new FirebaseModelInterpreterOptions();
        }
    }
}
