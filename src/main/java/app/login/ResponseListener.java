package app.login;

public interface ResponseListener {

    /**
     * requestId is the value the request was created with; response is the raw body text of a
     * successful reply.
     */
    void onResponse(int requestId, String response);

}
