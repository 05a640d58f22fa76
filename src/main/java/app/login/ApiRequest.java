/*
 * Sends one authenticated GET through Retrofit and routes its outcome. execute builds a fresh
 * OkHttp client and Retrofit instance on each call, picks the call by requestType and enqueues it.
 * The reply arrives asynchronously: a success body goes to the listener with requestId, a 400 or
 * 401 becomes a notification, and a failure is only logged. The progress dialog is cancelled on
 * each of these paths.
 */
package app.login;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import app.util.UiHelper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Sends one token request and hands the raw body of a successful reply to the listener, tagged
 * with the requestId given at construction.
 */
public class ApiRequest {
    private int requestId, requestType;
    private String token, url;
    private Context context;
    private ResponseListener listener;
    private final String tag = ApiRequest.class.getName();
    /**
     * Holds the call built by execute, and stays null unless requestType is 1.
     */
    private Call<ResponseBody> call;


    public ApiRequest(Context context, String token, String url, int requestId, int requestType, ResponseListener listener) {
        this.context = context;
        this.token = token;
        this.url = url;
        this.requestId = requestId;
        this.requestType = requestType;
        this.listener = listener;
    }

    public void execute(boolean showProgress) {
        // The dialog is created even when showProgress is false, so the later cancel calls need no
        // check of showProgress.
        final Dialog progressDialog = UiHelper.createProgressDialog(context);
        if (showProgress && progressDialog != null)
            progressDialog.show();

        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // BASIC logs the request line and the response code and size, but no headers or bodies.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder();
        httpClient.readTimeout(15, TimeUnit.SECONDS);
        httpClient.connectTimeout(15, TimeUnit.SECONDS);
        httpClient.addInterceptor(interceptor);
        OkHttpClient client = httpClient.build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // The api.base.url system property can override this base. getToken's @Url argument
        // replaces the base when it is absolute, and is resolved against it when it is relative.
        builder.baseUrl(System.getProperty("api.base.url", "https://api.service.example/"));
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.client(client);

        Retrofit retrofit = builder.build();
        TokenApi api = retrofit.create(TokenApi.class);

        if (requestType == 1) {

            Log.d(tag, "url=" + this.url);
            // Sends a fixed User-Agent, with the token as a Bearer Authorization header.
            call = api.getToken("Example Mobile", "Bearer " + token, this.url);

        }
        // Any other requestType has no call to send.
        if (call == null) {
            if (progressDialog != null)
                progressDialog.cancel();
            return;
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (progressDialog != null)
                    progressDialog.cancel();

                Log.d(tag, "response_code=" + response.code());
                // Only success, 400 and 401 are handled. Any other code, such as 500, produces
                // only the log line above.
                if (response.isSuccessful()) {
                    try {
                        // The body can be read only once. A read error is printed, and the
                        // listener is not called.
                        listener.onResponse(requestId, response.body().string());

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                } else if (response.code() == 400) {
                    // The body of a 400 reply is parsed as JSON, and only its message field is
                    // shown. A body that is not JSON is printed and otherwise ignored.
                    try {
                        String bodyStr = response.errorBody().string();
                        JSONObject jObjError = new JSONObject(bodyStr);
                        if (jObjError.has("message"))
                            UiHelper.showNotification(context, jObjError.optString("message"));

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else if (response.code() == 401) {

                    // The context must be an Activity whenever a 401 can arrive, or the cast in
                    // showNotification throws ClassCastException.
                    UiHelper.showNotification(context, "Unauthorised user.");

                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (progressDialog != null)
                    progressDialog.cancel();
                // On a network failure or timeout the listener is not called, so callers get
                // nothing beyond this log line.
                Log.d(tag, "failure//" + t.getMessage());
            }
        });

    }


}
