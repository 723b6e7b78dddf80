package server;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.util.Locale;

import fi.iki.elonen.NanoHTTPD;

/**
 * An HTTP server on this device's loopback address; a subclass answers each request in serve.
 * NanoHTTPD does the serving.
 */
public abstract class HttpServer {
    private final NanoHTTPD server;

    /**
     * Port 0 takes any free port; getListeningPort gives it once started.
     */
    public HttpServer(int port) {
        server = new NanoHTTPD(InetAddress.getLoopbackAddress().getHostAddress(), port) {
            @Override
            public Response serve(IHTTPSession session) {
                return HttpServer.this.serve(new HttpRequest(session.getUri())).response;
            }
        };
    }

    /**
     * Listens until stop, closing connections idle for the timeout (in milliseconds).
     */
    public void start(int timeout, boolean daemon) throws IOException {
        server.start(timeout, daemon);
    }

    public void stop() {
        server.stop();
    }

    public int getListeningPort() {
        return server.getListeningPort();
    }

    public abstract HttpResponse serve(HttpRequest request);

    protected HttpResponse newTextResponse(HttpResponse.HttpStatus status, String mimeType, String text) {
        return new HttpResponse(NanoHTTPD.newFixedLengthResponse(status.status, mimeType, text));
    }

    /**
     * A response of length bytes read from the stream, which is closed once sent.
     */
    protected HttpResponse newStreamResponse(HttpResponse.HttpStatus status, String mimeType, InputStream data, long length) {
        return new HttpResponse(NanoHTTPD.newFixedLengthResponse(status.status, mimeType, data, length));
    }

    /**
     * The MIME type of a file name by its extension ("a/b.png" gives "image/png"), or null when
     * the extension is unknown.
     */
    public static String getMimeType(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 ? null : NanoHTTPD.mimeTypes().get(fileName.substring(dot + 1).toLowerCase(Locale.ROOT));
    }

    public static class HttpRequest {
        private final String uri;

        HttpRequest(String uri) {
            this.uri = uri;
        }

        /**
         * The decoded path of the request, as "/a/b.html".
         */
        public String getUri() {
            return uri;
        }
    }

    public static class HttpResponse {
        public enum HttpStatus {
            OK(NanoHTTPD.Response.Status.OK),
            NOT_FOUND(NanoHTTPD.Response.Status.NOT_FOUND),
            INTERNAL_ERROR(NanoHTTPD.Response.Status.INTERNAL_ERROR);

            private final NanoHTTPD.Response.Status status;

            HttpStatus(NanoHTTPD.Response.Status status) {
                this.status = status;
            }
        }

        private final NanoHTTPD.Response response;

        HttpResponse(NanoHTTPD.Response response) {
            this.response = response;
        }

        public void addHeader(String name, String value) {
            response.addHeader(name, value);
        }
    }
}
