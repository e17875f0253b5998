// Stand-in for the maker's share SDK (not served): the threads the SDK runs its work on.
package sharesdk;

public interface ShareThreadProvider {
    void asyncRunInMainThread(Runnable runnable);

    void runInOtherThread(Runnable runnable);
}
