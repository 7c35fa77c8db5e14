// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

/**
 * Never made here, as no model runs; it exists for the type of FirebaseModelInterpreter.run.
 */
public class FirebaseModelOutputs {

    private FirebaseModelOutputs() {
    }

    public <T> T getOutput(int index) {
        throw new IllegalStateException("No model output");
    }
}
