package token

/**
 * Use as object : TypeToken<List<X>> {} to keep List<X> past erasure.
 */
object TypeTokens {
    /**
     * Implemented by an anonymous object, whose supertype keeps [T] as its generic argument.
     */
    interface TypeToken<T>
}
