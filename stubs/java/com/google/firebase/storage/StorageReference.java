// Stand-in for Firebase Storage's StorageReference (firebase-storage, not served here): a path in
// the local folder that FirebaseStorage serves.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class StorageReference {

    private final FirebaseStorage mStorage;
    private final String mPath;

    StorageReference(FirebaseStorage storage, String path) {
        mStorage = storage;
        mPath = path;
    }

    public StorageReference child(String pathString) {
        return new StorageReference(mStorage, mPath.isEmpty() ? pathString : mPath + "/" + pathString);
    }

    /**
     * Copies the object into destinationFile, replacing it. The copy is done before this returns;
     * the listeners then run on the main thread, after the caller's code.
     */
    public Task<File> getFile(File destinationFile) {
        File root = mStorage.getRoot();
        File source = root == null ? null : new File(root, mPath);
        if (source == null || !source.isFile()) {
            return Tasks.forException(new FileNotFoundException("Object does not exist at location: " + mPath));
        }
        try {
            Files.copy(source.toPath(), destinationFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return Tasks.forResult(destinationFile);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }
}
