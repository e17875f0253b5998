package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.object.PutObjectRequest;

/** Stand-in for the COS SDK's transfer manager (stubs/, see README). */
public class TransferManager {
    public final CosXmlService service;
    public final TransferConfig config;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
        this.config = config;
    }

    /** Starts the upload at once; listeners set right after this call still see every event. */
    public COSXMLUploadTask upload(PutObjectRequest request, String uploadId) {
        final COSXMLUploadTask task = new COSXMLUploadTask(service, request);
        android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) {
            main.post(task::start);
        } else {
            task.start();
        }
        return task;
    }
}
