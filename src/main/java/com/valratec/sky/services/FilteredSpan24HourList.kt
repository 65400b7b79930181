/*
 * Holds CWLog entries split into lists outside and inside a span.
 */
package com.valratec.sky.services

data class FilteredSpan24HourList(val outOfSpan:List<CWLog>, val inSpan:List<CWLog>)
