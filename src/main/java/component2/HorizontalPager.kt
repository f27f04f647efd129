/*
 * Renders a horizontally swipeable pager whose pages come from the component map's "children"
 * list, each drawn by dynamicComponent, with an optional dot indicator below configured by an
 * "indicator" map. Every property is read through resolveProperty, which turns "{...}" strings
 * into values taken from the map's "variables" and coerces numbers to the requested type. One
 * PagerState is created here and passed to both the pager and the indicator, so the highlighted
 * dot follows the pager's current page. Each dot animates its color and scale when the selection
 * changes.
 */
package component2

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValueAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.color.resolveColor
import variables.VariableResolver

@Composable
fun HorizontalPager(componentMap: Map<String, Any?>, modifier: Modifier = Modifier) {
  // ── Resolve children ──────────────────────────────────────────────────────────
  val children =
    componentMap.resolveProperty<List<Map<String, Any>>>("children", emptyList())
      as List<Map<String, Any>>

  // ── Optional indicator ────────────────────────────────────────────────────────
  val indicator =
    componentMap.resolveProperty<Map<String, Any?>>("indicator", null) as Map<String, Any?>?

  // ── Pager state ───────────────────────────────────────────────────────────────
  val pagerState = rememberPagerState(pageCount = { children.size })

  Column(
    modifier = modifier.componentModifier(componentMap),
    horizontalAlignment = Alignment.CenterHorizontally,
  ) {
    // The page count lambda reads children.size, so the page index passed here always falls within
    // the children list.
    HorizontalPager(state = pagerState) { page ->
      children[page]?.let { dynamicComponent(it) }
    }

    // Only the "Dots" type draws anything; a missing type resolves to the empty default and, like
    // any other value, falls into the empty branch.
    indicator?.let { indicatorCfg ->
      when (indicatorCfg.resolveProperty<String>("type", "") as String) {
        "Dots" -> {
          val isDark = isDarkTheme()
          val activeDotColor =
            indicatorCfg.resolveProperty<String>("activeDotColor", null) as String?
          val inactiveDotColor =
            indicatorCfg.resolveProperty<String>("inactiveDotColor", null) as String?
          val dotSize = indicatorCfg.resolveProperty<Int>("dotSize", 8) as Int
          val spacing = indicatorCfg.resolveProperty<Int>("spacing", 8) as Int
          val activeDotScale =
            indicatorCfg.resolveProperty<Float>("activeDotScale", 1.3f) as Float
          // Sizes are whole numbers turned into dp, so the default dotSize 8 becomes 8.dp. When a
          // color key is absent, the fixed fallback color is used instead of resolveColor.
          HorizontalPagerIndicator(
            pagerState = pagerState,
            pageCount = children.size,
            activeColor = activeDotColor?.let { resolveColor(it, isDark) } ?: Color.b(),
            inactiveColor = inactiveDotColor?.let { resolveColor(it, isDark) } ?: Color.c(),
            indicatorSpacing = spacing.dp,
            dotSize = dotSize.dp,
            activeDotScale = activeDotScale,
            modifier = Modifier.componentModifier(indicatorCfg),
          )
        }
        else -> {}
      }
    }
  }
}

/**
 * Reads [key] from the component map, resolving "{...}" expressions against the map's variables,
 * and falls back to [default] when the key is missing or the value has the wrong type.
 */
private inline fun <reified T : Any> Map<String, Any?>.resolveProperty(key: String, default: T?): Any? {
  // The `?:` applies to the whole runCatching chain: a missing key yields default, while a key
  // that is present with a null value stays null here and falls back to default later.
  val raw =
    runCatching { this[key] }
      .onFailure { println("Error: ${it.message} - $key") }
      .getOrNull() ?: if (!containsKey(key)) default else null
  val source =
    if (raw is String && raw.startsWith("{") && raw.endsWith("}")) {
      // Drops the enclosing braces, so "{page}" becomes the expression "page".
      val expression = raw.substring(1, raw.lastIndex)
      // Expressions containing "#" go to ValueResolver.resolveReference, all others to
      // VariableResolver.evaluate; both receive the map's "variables", or an empty map when that
      // entry is missing or not a map.
      if (expression.contains("#")) {
        ValueResolver.resolveReference(this["variables"] as? Map<String, Any?> ?: emptyMap(), expression)
      } else {
        VariableResolver.evaluate((this["variables"] as? Map<String, Any?>) ?: emptyMap(), expression)
      }
    } else {
      raw
    }
  // Numbers are converted to the requested numeric type, so a Double 1.3 read as Float gives 1.3f
  // and 8.0 read as Int gives 8. A value of any other type that is not a T becomes default.
  val value: T? =
    when (T::class) {
      Float::class -> if (source is Number) source.toFloat() as T else source as? T
      Double::class -> if (source is Number) source.toDouble() as T else source as? T
      Int::class -> if (source is Number) source.toInt() as T else source as? T
      Long::class -> if (source is Number) source.toLong() as T else source as? T
      else -> source as? T
    } ?: default
  // Keys starting with "gradient" are flagged for ValueResolver.processValue; a null value skips
  // processing and returns null.
  return value?.let { ValueResolver.processValue(it, this, key.startsWith("gradient")) }
}

// ─────────────────────────────────────────────────────────────────────────────
// HorizontalPagerIndicator
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun HorizontalPagerIndicator(
  pagerState: PagerState,
  pageCount: Int,
  activeColor: Color,
  inactiveColor: Color,
  indicatorSpacing: Dp = 8.dp,
  dotSize: Dp = 8.dp,
  activeDotScale: Float = 1f,
  modifier: Modifier = Modifier,
) {
  Row(modifier = modifier, horizontalArrangement = Arrangement.Center) {
    // Draws one dot per page and marks the dot whose index equals currentPage as selected.
    repeat(pageCount) { index ->
      val isSelected = pagerState.currentPage == index
      // Puts a gap before every dot except the first, so three pages lay out as dot, gap, dot,
      // gap, dot.
      if (index != 0 && index != pageCount) Spacer(modifier = Modifier.size(indicatorSpacing))
      IndicatorDot(
        dotSize = dotSize,
        isSelected = isSelected,
        activeColor = activeColor,
        inactiveColor = inactiveColor,
        activeDotScale = activeDotScale,
      )
    }
  }
}

/**
 * A single pager indicator dot. The dot is rendered at [dotSize]; the active dot is additionally
 * scaled by [activeDotScale] via [Modifier.scale] (visual zoom — surrounding layout is unaffected).
 */
@Composable
private fun IndicatorDot(
  dotSize: Dp,
  isSelected: Boolean,
  activeColor: Color,
  inactiveColor: Color,
  activeDotScale: Float,
) {
  val color by animateColorAsState(if (isSelected) activeColor else inactiveColor)
  // Moves between 1f and activeDotScale, so an 8dp dot with scale 1.3 is drawn at about 10.4dp
  // once selected.
  val scale by animateValueAsState(if (isSelected) activeDotScale else 1f, Float.VectorConverter)
  Box(
    modifier =
      Modifier.size(dotSize)
        .scale(scale)
        .background(color, CircleShape)
  )
}
