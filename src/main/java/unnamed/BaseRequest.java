/*
 * Holds the fixed parts of one request: client, target url, access token, request factory and HTTP
 * method. All fields are final and set once in the constructor, and no argument is checked, so a
 * null is stored as given.
 */
package unnamed;

/**
 * A request to url made through client, carrying the access token and the HTTP method.
 */
public class BaseRequest {
    protected final ApiClient client;
    protected final String url;
    protected final String accessToken;
    protected final RequestFactory factory;
    protected final HttpMethod method;

    public BaseRequest(
            ApiClient client,
            String url,
            String accessToken,
            RequestFactory factory,
            HttpMethod method
    ) {
        this.client = client;
        this.url = url;
        this.accessToken = accessToken;
        this.factory = factory;
        this.method = method;
    }
}
