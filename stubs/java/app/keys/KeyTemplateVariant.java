// Stand-in for AndroidX Security's key-scheme choice (renamed into app.keys in this build).
package app.keys;

public enum KeyTemplateVariant {
    defaultVariant
}
