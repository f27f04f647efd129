package app.diagnostic

abstract class Diagnostic : Comparable<Diagnostic> {

    abstract val severity: Severity

    abstract val isHidden: Boolean

    override fun compareTo(other: Diagnostic): Int {
        // Severities compare by declaration order: WARNING < ERROR < HIDDEN.
        val severityResult = severity.compareTo(other.severity)
        // Mirror of the rule below: a hidden diagnostic sorts before a visible one of its severity.
        if (severityResult == 0 && isHidden && !other.isHidden) return -1
        return if (severityResult == 0 && !isHidden && other.isHidden) 1 else severityResult
    }
}
