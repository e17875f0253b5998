/*
 * Declares how callers ask for permissions, optionally with a rationale, and later pass results
 * back through dispatchResult; nested callbacks signal proceeding or cancelling.
 */
package permission;

import androidx.annotation.Nullable;

public interface PermissionRequester {
  void requestPermissions(String[] permissions, ProceedCallback callback, CancelCallback cancelCallback);

  void requestPermissionsWithRationale(String[] permissions,  ProceedCallback callback, CancelCallback cancelCallback);

  boolean dispatchResult(@Nullable String[] permissions, int requestCode, @Nullable PermissionResultCallback allResultCallback);

  interface ProceedCallback {
    void onProceed();
  }

  interface CancelCallback {
    void onCancel();
  }
}
