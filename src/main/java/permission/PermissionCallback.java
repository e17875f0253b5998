package permission;

/**
 * Result of a PermissionHelper request.
 */
public interface PermissionCallback {
    void onGranted(int requestCode);

    void onDenied(int requestCode, String[] permissions, int[] grantResults);
}
