/*
 * Declaration order sets Diagnostic sorting: WARNING sorts lowest, HIDDEN highest.
 */
package app.diagnostic

enum class Severity {
    WARNING,
    ERROR,
    HIDDEN
}
