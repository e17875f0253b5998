/*
 * Receives a permission request's outcome: raw results, an error message, or a granted, denied or
 * dismissed verdict per request code.
 */
package permission;

public interface PermissionResultCallback {

  void onRequestPermissionsResult(int requestCode, String[] permissions,
                                  int[] grantResults);

  void onError(String message);

  void onPermissionGranted(int requestCode);

  void onPermissionDenied(int requestCode, String[] permissions);

  void onPermissionDismissed(int requestCode);

}
