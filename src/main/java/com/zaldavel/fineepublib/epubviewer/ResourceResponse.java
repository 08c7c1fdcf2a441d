package com.zaldavel.fineepublib.epubviewer;

import java.io.InputStream;

// The content of a resource of a book and its media type.
public class ResourceResponse {

    private InputStream inputStream;
    private String mimeType;

    public ResourceResponse(InputStream inputStream, String mimeType) {
        this.inputStream = inputStream;
        this.mimeType = mimeType;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public String getMimeType() {
        return mimeType;
    }
}
