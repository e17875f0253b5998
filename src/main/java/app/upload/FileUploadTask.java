/*
 * Upload request for one file that reports kind 2 and a biz type chosen by the caller. It passes
 * extraParam and extraInfo through to the base request.
 */
package app.upload;

import app.uploader.AbstractUploadRequest;

public class FileUploadTask extends AbstractUploadRequest {
  public final String filePath;
  public final int bizType;
  public final int kind;

  public FileUploadTask(String filePath, int bizType, long extraParam, String extraInfo) {
    super(extraParam, extraInfo);
    this.kind = 2;
    this.filePath = filePath;
    this.bizType = bizType;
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
    return this.bizType;
  }
}
