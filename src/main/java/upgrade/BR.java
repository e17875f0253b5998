package upgrade;

/** Data-binding variable ids of the upgrade dialog layout. */
public class BR {
    public static final int _all = 0;
    public static final int dialogInfo = 1;
    public static final int viewModel = 2;
}
