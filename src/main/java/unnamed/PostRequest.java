/*
 * Configures a BaseRequest to use HTTP POST, passing the client, URL, access token and factory
 * through unchanged.
 */
package unnamed;

public class PostRequest extends BaseRequest {

    public PostRequest(
            ApiClient client,
            String url,
            String accessToken,
            RequestFactory factory
    ) {
        super(client, url, accessToken, factory, HttpMethod.POST);
    }
}
