/*
 * Lets subclasses set hidden status through an overridable default that is false.
 */
package app.diagnostic

abstract class ConditionalDiagnostic : Diagnostic() {

    open val isHiddenByDefault: Boolean
        get() = false

    override val isHidden: Boolean
        get() = isHiddenByDefault
}
