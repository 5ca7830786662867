package app.main.ui

import android.content.Context
import androidx.annotation.AttrRes
import material.util.getThemeIntOrDefault

/** The color a theme attribute resolves to, or 0 (transparent) when the theme has none */
fun resolveColor(context: Context, @AttrRes attr: Int): Int = context.getThemeIntOrDefault(attr, 0)
