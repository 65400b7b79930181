package com.valratec.sky.data.result

/**
 * `true` if [Result] is of type [Success] & holds non-null [Success.data].
 */
val Result<*>.succeeded
    get() = this is Result.Success && data != null

@Suppress("UNCHECKED_CAST")
fun <T> Result<T>.successOr(fallback: T): T {
    // A Success holding null also returns fallback, not null.
    return (this as? Result.Success<T>)?.data ?: fallback
}
