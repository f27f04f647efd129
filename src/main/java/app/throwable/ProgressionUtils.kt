@file:JvmName("ProgressionUtils")

package app.throwable

/**
 * Calculates the final element of a bounded arithmetic progression.
 *
 * This finds the maximum value of the progression which is less than or equal to the given [end] value,
 * if [step] is positive, and the minimum value of the progression which is greater than or equal to the given [end] value,
 * if [step] is negative.
 *
 * @param start the start value of the progression.
 * @param end the end value of the progression.
 * @param step the step by which the value changes on each increment of progression. The step must not be zero.
 *
 * @return the final element of the progression.
 * @throws IllegalArgumentException if [step] is zero.
 */
internal fun getProgressionLastElement(start: Int, end: Int, step: Int): Int = when {
    // When start >= end, end is returned unchanged. Example: start 1, end 10, step 4 gives
    // differenceModulo 1, so last is 9 (1, 5, 9).
    step > 0 -> if (start >= end) end else end - differenceModulo(end, start, step)
    // Mirror case: start 10, end 1, step -4 gives differenceModulo(10, 1, 4) = 1, so last is 2
    // (10, 6, 2).
    step < 0 -> if (start <= end) end else end + differenceModulo(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * Calculates the final element of a bounded arithmetic progression.
 *
 * This finds the maximum value of the progression which is less than or equal to the given [end] value,
 * if [step] is positive, and the minimum value of the progression which is greater than or equal to the given [end] value,
 * if [step] is negative.
 *
 * @param start the start value of the progression.
 * @param end the end value of the progression.
 * @param step the step by which the value changes on each increment of progression. The step must not be zero.
 *
 * @return the final element of the progression.
 * @throws IllegalArgumentException if [step] is zero.
 */
internal fun getProgressionLastElementLong(start: Long, end: Long, step: Long): Long = when {
    // Same rule as the Int version, computed in Long.
    step > 0 -> if (start >= end) end else end - differenceModuloLong(end, start, step)
    step < 0 -> if (start <= end) end else end + differenceModuloLong(start, end, -step)
    else -> throw IllegalArgumentException("Step is zero.")
}

/**
 * Reducing each operand first keeps the subtraction within (-c, c), so it cannot overflow for
 * extreme a and b.
 */
private fun differenceModulo(a: Int, b: Int, c: Int): Int =
    mod(mod(a, c) - mod(b, c), c)

private fun differenceModuloLong(a: Long, b: Long, c: Long): Long =
    modLong(modLong(a, c) - modLong(b, c), c)

// Remainder shifted into the range [0, b)
private fun mod(a: Int, b: Int): Int {
    // Kotlin % keeps the dividend's sign: -3 % 4 is -3, shifted to 1.
    val remainder = a % b
    return if (remainder < 0) remainder + b else remainder
}

private fun modLong(a: Long, b: Long): Long {
    val remainder = a % b
    return if (remainder < 0L) remainder + b else remainder
}
