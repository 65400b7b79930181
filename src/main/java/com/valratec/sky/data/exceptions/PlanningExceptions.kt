/*
 * Three exceptions with no message or cause, told apart only by their type.
 */
package com.valratec.sky.data.exceptions

class TakeoffPointIsTooFar : Exception()

class MissionTimeIsTooShortException : Exception()

class PolygonIntersectionNotAllowedException : Exception()
