package http;

import com.branelin.core.info.BranelinSDKError;

import java.io.IOException;

/**
 * An HTTP answer: its status code, the converted body (2xx only) and the raw text.
 */
public class NetworkResponse<T> {
    private final int code;
    private final T body;
    private final String text;

    public NetworkResponse(int code, T body, String text) {
        this.code = code;
        this.body = body;
        this.text = text;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    public T body() {
        return body;
    }

    public T getBody() {
        return body;
    }

    public T getApiResponse() {
        return body;
    }

    public int code() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public int getErrorMessage() {
        return code;
    }

    public String rawBody() {
        return text;
    }

    public String getParsedResult() {
        return text;
    }

    /** Null on a 2xx answer, else an error carrying the HTTP status and body. */
    public BranelinSDKError getError() {
        if (isSuccessful()) {
            return null;
        }
        return BranelinSDKError.newBuilder(10013).setDomainCode(code).setDomainMessage(text)
                .setErrorDomain(BranelinSDKError.BranelinSDKErrorDomain.serverDomain).build();
    }

    /** The body text of a non-2xx answer. */
    public ErrorBody errorBody() {
        return isSuccessful() ? null : new ErrorBody(text);
    }

    public static class ErrorBody {
        private final String text;

        ErrorBody(String text) {
            this.text = text;
        }

        public String string() throws IOException {
            return text;
        }
    }
}
