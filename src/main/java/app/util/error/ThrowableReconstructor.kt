package app.util.error

import java.lang.reflect.Constructor

// Rebuilds a throwable through a reflected constructor; mode picks the constructor's
// parameters: 0 message and cause, 1 cause, 2 message, 3 none. Returns null on failure.
class ThrowableReconstructor(val mode: Int, val constructor: Constructor<*>) :
	(Throwable) -> Throwable? {
	override fun invoke(original: Throwable): Throwable? {
		return when (mode) {
			0 -> Result.runCatching {
				// original.message may be null and is passed on unchanged.
				when (val throwable = constructor.newInstance(original.message, original)) {
					is Throwable -> throwable
					else -> null
				}
			}.getOrNull()
			1 -> Result.runCatching {
				when (val throwable = constructor.newInstance(original)) {
					is Throwable -> throwable
					else -> null
				}
			}.getOrNull()
			2 -> Result.runCatching {
				when (val throwable = constructor.newInstance(original.message)) {
					is Throwable -> throwable.also { it.initCause(original) }
					else -> null
				}
			}.getOrNull()
			3 -> Result.runCatching {
				when (val throwable = constructor.newInstance()) {
					is Throwable -> throwable.also { it.initCause(original) }
					else -> null
				}
			}.getOrNull()
			else -> throw NullPointerException()
		}
	}
}
