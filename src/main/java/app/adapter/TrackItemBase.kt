/*
 * Declares an empty abstract base type with no members or behavior.
 */
package app.adapter

abstract class TrackItemBase
