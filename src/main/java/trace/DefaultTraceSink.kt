/*
 * Implements TraceSink and adds no members of its own.
 */
package trace

class DefaultTraceSink : TraceSink
