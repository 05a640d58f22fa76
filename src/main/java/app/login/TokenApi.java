/*
 * Defines one GET whose URL and both headers are supplied per call, returning the raw body
 * unparsed.
 */
package app.login;

import retrofit2.http.GET;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Url;

public interface TokenApi {
    @GET
    Call<ResponseBody> getToken(@Header("User-Agent") String userAgent, @Header("Authorization") String token, @Url String url);
}
