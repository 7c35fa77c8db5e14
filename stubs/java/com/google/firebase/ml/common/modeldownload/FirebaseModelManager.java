// Stand-in for Firebase ML custom models (firebase-ml-model-interpreter, not served here): no
// model can be downloaded and no TensorFlow Lite runtime is here, so no model ever runs.
package com.google.firebase.ml.common.modeldownload;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.ml.custom.FirebaseCustomRemoteModel;

import java.io.File;
import java.io.FileNotFoundException;

public class FirebaseModelManager {

    private static final FirebaseModelManager sInstance = new FirebaseModelManager();

    public static FirebaseModelManager getInstance() {
        return sInstance;
    }

    /**
     * Completes with false: no remote model is ever downloaded here.
     */
    public Task<Boolean> isModelDownloaded(FirebaseCustomRemoteModel remoteModel) {
        return Tasks.forResult(false);
    }

    /**
     * Succeeds at once, since nothing is stored to delete.
     */
    public Task<Void> deleteDownloadedModel(FirebaseCustomRemoteModel remoteModel) {
        return Tasks.forResult(null);
    }

    /**
     * Fails: there is no model server here.
     */
    public Task<Void> download(FirebaseCustomRemoteModel remoteModel, FirebaseModelDownloadConditions conditions) {
        return Tasks.forException(new UnsupportedOperationException("Model " + remoteModel.getModelName() + " cannot be downloaded here"));
    }

    /**
     * Fails: no model has been downloaded.
     */
    public Task<File> getLatestModelFile(FirebaseCustomRemoteModel remoteModel) {
        return Tasks.forException(new FileNotFoundException("Model " + remoteModel.getModelName() + " is not downloaded"));
    }
}
