package trace

/**
 * Where the throwable helpers hand their traces.
 */
interface TraceSink
