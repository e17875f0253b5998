package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;

/** Stand-in for the COS SDK's transfer task (stubs/, see README). */
public abstract class COSXMLTask {
    protected volatile CosXmlProgressListener progressListener;
    protected volatile CosXmlResultListener resultListener;
    protected volatile boolean canceled;

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void cancel() {
        // Only sets the flag that isCanceled reports, unlike the SDK's cancel, which also stops
        // the running transfer.
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
