// Stand-in for Firebase Storage (com.google.firebase:firebase-storage, not served here): the
// bucket is a local folder that the test or launcher names with useLocalFolder.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    private static FirebaseStorage sInstance;

    private File mRoot;

    public static synchronized FirebaseStorage getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseStorage();
        }
        return sInstance;
    }

    /**
     * Serves the bucket's files from folder; with no folder named, every download fails as a
     * missing object.
     */
    public void useLocalFolder(File folder) {
        mRoot = folder;
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }

    File getRoot() {
        return mRoot;
    }
}
