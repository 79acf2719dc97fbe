/*
 * Builds dynamic proxies for service interfaces whose methods carry GET or POST paths and
 * parameter annotations. Each proxied call runs newCall, which reads the annotations into a header
 * map, an optional body and a query string. It then resolves the URL against the base URL and
 * returns a RestCall without sending anything. RestCall.execute opens a fresh connection each time
 * and converts 2xx bodies through the shared ConverterFactory.
 */
package rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import converter.ConverterFactory;
import http.BodyParam;
import http.GET;
import http.NetworkResponse;
import http.POST;
import http.ParamMap;
import http.Query;
import httpcall.NetworkCall;
import net.NetworkClient;

/**
 * Makes the annotated service interfaces work: each method call becomes a NetworkCall to the base
 * URL plus the method's path, with the @ParamMap map as HTTP headers, the @BodyParam string as a
 * JSON body and @Query arguments in the URL.
 */
public class RestClient {
    private final String baseUrl;
    private final ConverterFactory converter;

    private RestClient(String baseUrl, ConverterFactory converter) {
        this.baseUrl = baseUrl;
        this.converter = converter;
    }

    @SuppressWarnings("unchecked")
    public <T> T create(Class<T> service) {
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // toString, equals and hashCode are answered by the handler object itself and
                // never sent as requests.
                if (method.getDeclaringClass() == Object.class) {
                    return method.invoke(this, args);
                }
                // The proxy passes null args for a method with no parameters; an empty array lets
                // the loop in newCall run unchanged.
                return newCall(method, args == null ? new Object[0] : args);
            }
        });
    }

    private NetworkCall<Object> newCall(Method method, Object[] args) throws IOException {
        String httpMethod;
        String path;
        // POST is checked first, so a method with both annotations becomes a POST; a method with
        // neither fails when called.
        if (method.getAnnotation(POST.class) != null) {
            httpMethod = "POST";
            path = method.getAnnotation(POST.class).value();
        } else if (method.getAnnotation(GET.class) != null) {
            httpMethod = "GET";
            path = method.getAnnotation(GET.class).value();
        } else {
            throw new IllegalArgumentException("No HTTP method on " + method);
        }
        Map<String, String> headers = new HashMap<>();
        String body = null;
        StringBuilder query = new StringBuilder();
        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < args.length; i++) {
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof ParamMap && args[i] != null) {
                    // copied now: the caller's map is live and may change before the call is sent
                    for (Map.Entry<?, ?> entry : ((Map<?, ?>) args[i]).entrySet()) {
                        // Entries with a null key or a null value are dropped rather than sent as
                        // the text null.
                        if (entry.getKey() != null && entry.getValue() != null) {
                            headers.put(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                } else if (annotation instanceof BodyParam) {
                    // The argument must be a String or the cast throws; with several BodyParam
                    // arguments the last one wins, and a null leaves the body null.
                    body = (String) args[i];
                } else if (annotation instanceof Query && args[i] != null) {
                    // The first parameter opens with '?' and later ones join with '&'. For
                    // example, Query("id") 7 and Query("n") "a b" give ?id=7&n=a+b.
                    query.append(query.length() == 0 ? '?' : '&')
                            .append(URLEncoder.encode(((Query) annotation).value(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                }
            }
        }
        // The first type argument of the return type picks the conversion.
        // NetworkCall<ApiResponse> yields ApiResponse and an envelope parse, while a raw return
        // type stays Object and gets the body text.
        Type type = Object.class;
        if (method.getGenericReturnType() instanceof ParameterizedType) {
            type = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
        }
        // Resolved like a relative reference: a path with a leading slash replaces the base path;
        // otherwise it replaces the base's last segment.
        URL url = new URL(new URL(baseUrl), path + query);
        return new RestCall(url, httpMethod, headers, body, type);
    }

    private class RestCall implements NetworkCall<Object> {
        final URL url;
        final String httpMethod;
        final Map<String, String> headers;
        final String body;
        final Type type;

        RestCall(URL url, String httpMethod, Map<String, String> headers, String body, Type type) {
            this.url = url;
            this.httpMethod = httpMethod;
            this.headers = headers;
            this.body = body;
            this.type = type;
        }

        @Override
        public NetworkResponse<Object> execute() throws IOException {
            // A new connection for each execute lets NetworkClient send the same call again on
            // retry.
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            try {
                connection.setRequestMethod(httpMethod);
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    connection.setRequestProperty(entry.getKey(), entry.getValue());
                }
                // This runs after the header map is applied, so this Content-Type replaces any the
                // map supplied.
                if ("POST".equals(httpMethod)) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
                    OutputStream out = connection.getOutputStream();
                    out.write((body == null ? "" : body).getBytes("UTF-8"));
                    out.close();
                }
                int code = connection.getResponseCode();
                // Error statuses are read from the error stream, which may be null; read turns a
                // null stream into an empty string.
                InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
                String text = read(in);
                // Only 2xx bodies are converted, and a conversion failure throws IOException out
                // of execute. Other statuses keep a null body and the raw text.
                Object converted = code >= 200 && code < 300 ? converter.convert(type, text) : null;
                return new NetworkResponse<>(code, converted, text);
            } finally {
                connection.disconnect();
            }
        }

        @Override
        public void enqueue(NetworkClient.NetworkCallback<Object> callback) {
            // A single attempt, so a failure reaches onFailure without any retry.
            NetworkClient.getInstance().enqueue(this, callback, 1);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static class Builder {
        private String baseUrl;
        private ConverterFactory converter;

        public Builder baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder addConverterFactory(ConverterFactory converter) {
            this.converter = converter;
            return this;
        }

        public RestClient build() {
            // With no converter set, the default factory is used.
            return new RestClient(baseUrl, converter == null ? ConverterFactory.create() : converter);
        }
    }
}
