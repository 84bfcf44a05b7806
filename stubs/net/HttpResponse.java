// Stand-in for the reporting SDK's HTTP response: a is the error code (0 when the request went through), c the HTTP status.
package net;

public final class HttpResponse {
    public int a;
    public int c;
}
