/*
 * An immutable request value built through Builder and read field by field by makeHttpRequest,
 * which picks GET or POST by whether body is null.
 */
package games.my.mrgs.internal.api;

/**
 * One request to a server: a GET, or a POST with a body. A failed connection is tried again up to
 * retries times.
 */
public final class HttpRequest {

    public final String url;
    public final Body body;
    /**
     * 0 unless set, giving one attempt; makeHttpRequest makes at most retries + 1 attempts.
     */
    public final int retries;

    private HttpRequest(Builder builder) {
        this.url = builder.url;
        this.body = builder.body;
        this.retries = builder.retries;
    }

    public static final class Body {

        public final MediaType mediaType;
        public final String content;

        private Body(MediaType mediaType, String content) {
            this.mediaType = mediaType;
            this.content = content;
        }

        /**
         * makeHttpRequest writes content as bytes and sends mediaType's value as the Content-Type
         * header.
         */
        public static Body create(MediaType mediaType, String content) {
            return new Body(mediaType, content);
        }
    }

    public static final class Builder {

        private String url;
        private Body body;
        private int retries;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /**
         * A null body is allowed and means GET, the same as get(); whichever of post and get is
         * called last wins.
         */
        public Builder post(Body body) {
            this.body = body;
            return this;
        }

        public Builder get() {
            this.body = null;
            return this;
        }

        /**
         * Not checked: a negative value still gives exactly one attempt.
         */
        public Builder retries(int retries) {
            this.retries = retries;
            return this;
        }

        /**
         * Copies the builder's current fields, so using the builder again after build leaves the
         * built request unchanged.
         */
        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
