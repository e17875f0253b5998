/*
 * Fetches contract lists page by page for a given type, reporting results through
 * ContractListCallback. refresh always asks for FIRST_PAGE, while loadMore asks for
 * paginator.peekNext(). The paginator changes only after a response whose body code is 200:
 * loadMore calls advance and refresh calls restart. A non-OK HTTP status fails with that status
 * and the default message; a body code other than 200 fails with the body's code and msg.
 */
package mine;

import androidx.annotation.NonNull;

import com.lordaren.minemodule.model.ContractListSection;

import app.mine.cert.ApiUrls;
import app.json.GsonProvider;
import app.ui.SequenceCounter;

import network.HttpClient;
import network.HttpClient2;

import http.HttpRequest;
import net.jalvovia.HttpResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合同列表fetcher
 */
public class ContractListFetcher {

    /**
     * Used when the HTTP status isn't OK or the body isn't valid JSON.
     */
    public static final String DEFAULT_ERROR_MSG = "请求失败，请稍后重试";

    public static final int FIRST_PAGE = 1;
    public static final int PAGE_SIZE = 10;

    /**
     * Shared by loadMore and refresh; it starts at FIRST_PAGE.
     */
    public final SequenceCounter paginator = new SequenceCounter(FIRST_PAGE);

    public void loadMore(int type, @NonNull ContractListCallback<ContractListSection> callback) {
        String url = ApiUrls.contractListUrl(paginator.peekNext(), PAGE_SIZE, type);
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(url), new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isHttpOk()) {
                    // Defaults used if the JSONObject constructor throws, so an unparsable body
                    // fails with -1 and the default message.
                    int code = -1;
                    String msg = DEFAULT_ERROR_MSG;
                    try {
                        JSONObject json = new JSONObject(response.getBodyText());
                        // optInt gives 0 and optString gives an empty string when the key is
                        // missing, so such a body fails with code 0.
                        code = json.optInt("code");
                        msg = json.optString("msg");
                        if (200 == code) {
                            paginator.advance();
                            // The data field is read as a string and mapped to ContractListSection
                            // with Gson.
                            ContractListSection data = GsonProvider.getGson().fromJson(json.optString("data"), ContractListSection.class);
                            callback.onSuc(data);
                        } else {
                            callback.onFail(code, msg);
                        }
                    } catch (JSONException e) {
                        callback.onFail(code, msg);
                    }
                } else {
                    callback.onFail(response.getStatusCode(), DEFAULT_ERROR_MSG);
                }
            }
        });
    }

    public void refresh(int type, @NonNull ContractListCallback<ContractListSection> callback) {
        String url = ApiUrls.contractListUrl(FIRST_PAGE, PAGE_SIZE, type);
        HttpClient2.getInstance().getClient().enqueue(HttpRequest.create(url), new HttpClient.FetchCallback() {
            @Override
            public void onFetch(@NonNull HttpResponse response) {
                if (response.isHttpOk()) {
                    int code = -1;
                    String msg = DEFAULT_ERROR_MSG;
                    try {
                        JSONObject json = new JSONObject(response.getBodyText());
                        code = json.optInt("code");
                        msg = json.optString("msg");
                        if (200 == code) {
                            // Restarts the paging sequence only after the first page loads
                            // successfully.
                            paginator.restart();
                            ContractListSection data = GsonProvider.getGson().fromJson(json.optString("data"), ContractListSection.class);
                            callback.onSuc(data);
                        } else {
                            callback.onFail(code, msg);
                        }
                    } catch (JSONException e) {
                        callback.onFail(code, msg);
                    }
                } else {
                    callback.onFail(response.getStatusCode(), DEFAULT_ERROR_MSG);
                }
            }
        });
    }

    /**
     * Generic result callback; onFail gets either an HTTP status or the body's own code.
     */
    public interface ContractListCallback<T> {
        void onSuc(T data);

        void onFail(int code, String msg);
    }
}
