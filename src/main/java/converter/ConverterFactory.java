package converter;

import java.io.IOException;
import java.lang.reflect.Type;

import net.ApiResponse;

/**
 * Turns a 2xx body into the type a service method declares: the envelope ApiResponse, or the text.
 */
public class ConverterFactory {
    public static ConverterFactory create() {
        return new ConverterFactory();
    }

    public Object convert(Type type, String text) throws IOException {
        if (type == ApiResponse.class) {
            try {
                return ApiResponse.parse(text);
            } catch (Exception e) {
                throw new IOException("Malformed envelope: " + text, e);
            }
        }
        return text;
    }
}
