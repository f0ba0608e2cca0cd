/*
 * Configures a BaseRequest to use HTTP PUT, passing the client, URL, access token and factory
 * through unchanged.
 */
package unnamed;

public class PutRequest extends BaseRequest {

    public PutRequest(
            ApiClient client,
            String url,
            String accessToken,
            RequestFactory factory
    ) {
        super(client, url, accessToken, factory, HttpMethod.PUT);
    }
}
