// The answer of an HttpRequest: the status code and the body text (null when the server sent none).
package net;

public class HttpResponse {
    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
