/*
 * Enum constants naming Java declaration modifier keywords, access levels through strictfp.
 */
package app.flags;

public enum Modifier{
    PUBLIC,
    PROTECTED,
    PRIVATE,
    ABSTRACT,
    DEFAULT,
    STATIC,
    FINAL,
    TRANSIENT,
    VOLATILE,
    SYNCHRONIZED,
    NATIVE,
    STRICTFP
}
