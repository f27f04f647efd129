package component

import scope.PhScope

/**
 * A part of the premium library that runs its work in the library's scope.
 */
abstract class ScopedComponent(protected val phScope: PhScope)
