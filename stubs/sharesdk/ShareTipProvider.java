// Stand-in for the maker's share SDK (not served): how the SDK shows tips.
package sharesdk;

public interface ShareTipProvider {
    void showDialogTip(String tip);

    void showTip(String tip);
}
