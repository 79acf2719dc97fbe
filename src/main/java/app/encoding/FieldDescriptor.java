package app.encoding;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Describes a field to encode with an {@link ObjectEncoderContext}. */
public final class FieldDescriptor {
  private final String name;
  /**
   * Keyed by annotation type, so each type appears at most once. Every construction path stores an
   * unmodifiable map.
   */
  private final Map<Class<?>, Object> properties;

  private FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  /** Returns the name of the field. */
  @NonNull
  public String getName() {
    return name;
  }

  /**
   * Returns the property value of the specified type, or {@code null} if no property
   * of the specified type was added.
   */
  @Nullable
  public <T extends Annotation> T getAnnotation(@NonNull Class<T> annotationType) {
    // The unchecked cast holds because each key is its own value's annotationType().
    return (T) properties.get(annotationType);
  }

  /** Creates {@link FieldDescriptor} with a name and no properties. */
  @NonNull
  public static FieldDescriptor of(@NonNull String name) {
    return new FieldDescriptor(name, Collections.<Class<?>, Object>emptyMap());
  }

  /** Creates {@link FieldDescriptor.Builder} for a {@link FieldDescriptor} with given name. */
  @NonNull
  public static Builder builder(@NonNull String name) {
    return new Builder(name);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // The same name with different annotations gives descriptors that are not equal.
    return name.equals(that.name) && properties.equals(that.properties);
  }

  @Override
  public int hashCode() {
    // An empty map hashes to 0, so of("a") hashes to 31 * 97 = 3007.
    return 31 * name.hashCode() + properties.hashCode();
  }

  @NonNull
  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + properties.values()
        + "}";
  }

  /** Builder used to create {@link FieldDescriptor} with a name and properties. */
  public static final class Builder {
    private final String name;
    /**
     * Stays null until the first addAnnotation call, so descriptors built without annotations use
     * the shared empty map.
     */
    private Map<Class<?>, Object> properties = null;

    Builder(String name) {
      this.name = name;
    }

    /** Adds {@code annotation} to the {@link FieldDescriptor}. */
    @NonNull
    public <T extends Annotation> Builder addAnnotation(@NonNull T annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      // A second annotation of the same type replaces the first.
      properties.put(annotation.annotationType(), annotation);
      return this;
    }

    @NonNull
    public FieldDescriptor build() {
      return new FieldDescriptor(
          name,
          properties == null
              ? Collections.<Class<?>, Object>emptyMap()
              : Collections.unmodifiableMap(new HashMap(properties)));
    }
  }
}
