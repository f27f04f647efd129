/*
 * Document ids are "root" for the static folder and "root/" plus a file name for a file inside it;
 * ids are made by joining strings and only turned into files when queried or opened. Tests must
 * set folder before the provider is used.
 */
package com.jaltatra.texturesmcpe.view;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract.Document;
import android.provider.DocumentsProvider;

import java.io.File;
import java.io.IOException;

/** A documents provider over one folder, standing in for the folder the user picks. */
public class FolderProvider extends DocumentsProvider {

    static File folder;

    private static File file(String documentId) {
        // For example "root/hard.mcworld" loses its five-character "root/" prefix and maps to
        // hard.mcworld inside folder.
        return documentId.equals("root") ? folder : new File(folder, documentId.substring("root/".length()));
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor queryRoots(String[] projection) {
        return new MatrixCursor(new String[0]);
    }

    @Override
    public Cursor queryDocument(String documentId, String[] projection) {
        MatrixCursor cursor = new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID, Document.COLUMN_DISPLAY_NAME});
        cursor.addRow(new Object[]{documentId, file(documentId).getName()});
        return cursor;
    }

    @Override
    public Cursor queryChildDocuments(String parentDocumentId, String[] projection, String sortOrder) {
        return new MatrixCursor(new String[]{Document.COLUMN_DOCUMENT_ID});
    }

    @Override
    public boolean isChildDocument(String parentDocumentId, String documentId) {
        // So "root/x" counts as a child of "root", while "root" is not a child of itself.
        return documentId.startsWith(parentDocumentId + "/");
    }

    @Override
    public String createDocument(String parentDocumentId, String mimeType, String displayName) {
        // Only names the document; no file exists until openDocument runs with a writing mode,
        // whose parsed flags for "w" include create.
        return parentDocumentId + "/" + displayName;
    }

    @Override
    public ParcelFileDescriptor openDocument(String documentId, String mode, CancellationSignal signal) throws java.io.FileNotFoundException {
        return ParcelFileDescriptor.open(file(documentId), ParcelFileDescriptor.parseMode(mode));
    }
}
