/*
 * Holds one shared type token for ConditionalDiagnostic, built as an anonymous object.
 */
package app.diagnostic

import token.TypeTokens

val conditionalDiagnosticType: TypeTokens.TypeToken<ConditionalDiagnostic> =
    object : TypeTokens.TypeToken<ConditionalDiagnostic> {}
