// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.custom;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseModelInterpreter {

    public static FirebaseModelInterpreter getInstance(FirebaseModelInterpreterOptions options) {
        return new FirebaseModelInterpreter();
    }

    /**
     * Fails: there is no model runtime here.
     */
    public Task<FirebaseModelOutputs> run(FirebaseModelInputs inputs, FirebaseModelInputOutputOptions options) {
        return Tasks.forException(new UnsupportedOperationException("No TensorFlow Lite model can run here"));
    }
}
