/*
 * Upload request for one file that reports kind 1 and always biz type 0. It passes extraParam and
 * extraInfo through to the base request.
 */
package app.upload;

import app.uploader.AbstractUploadRequest;

public class ImageUploadTask  extends AbstractUploadRequest {
  public final String filePath;
  public final int kind;

  public ImageUploadTask(String filePath, long extraParam, String extraInfo) {
    super(extraParam, extraInfo);
    this.kind = 1;
    this.filePath = filePath;
  }

  @Override
  public String getFilePath() {
    return this.filePath;
  }

  @Override
  public int getKind() {
    return this.kind;
  }

  @Override
  public int getBizType() {
    return 0;
  }
}
