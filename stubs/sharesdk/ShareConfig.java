// Stand-in for the maker's share SDK configuration (not served): the WeChat app id.
package sharesdk;

public class ShareConfig {
    private String wxAppId;

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public String getWxAppId() {
        return wxAppId;
    }
}
