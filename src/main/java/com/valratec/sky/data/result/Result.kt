package com.valratec.sky.data.result

/**
 * A generic class that holds a value with its loading status.
 * @param <out R>
 */
sealed class Result<out R> {

    data class Success<out T>(val data: T) : Result<T>()
    /**
     * Error and Loading extend Result<Nothing>, so covariance lets them stand for any Result<T>.
     */
    data class Error(val exception: Exception) : Result<Nothing>()
    object Loading : Result<Nothing>()

    override fun toString(): String {
        return when (this) {
            is Success<*> -> "Success[data=$data]"
            is Error -> "Error[exception=$exception]"
            Loading -> "Loading"
        }
    }
}
