package app.adapter

/**
 * Declares no members, so an instance carries no state or arguments.
 */
class SingleSelectNavDirections
