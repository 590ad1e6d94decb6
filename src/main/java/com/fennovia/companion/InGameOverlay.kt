/*
 * Shows up to three stacked notification cards in the bottom-right corner of the HUD. push()
 * appends to a list and evicts the oldest once three are held. The HUD callback installed by
 * register() drops entries older than six seconds on each frame, then draws the newest card at the
 * bottom with fade-in, fade-out and a draining timer bar. Pruning happens only while drawing, so
 * when the config or client flag suppresses drawing, cards stay until evicted.
 */
package com.fennovia.companion

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback
import net.minecraft.class_2561
import net.minecraft.class_310
import net.minecraft.class_327
import net.minecraft.class_332
import java.util.concurrent.CopyOnWriteArrayList

object InGameOverlay {

    data class Notification(
        val notifType:   String,
        val species:     String,
        val captureType: String,
        val level:       Int,
        val addedAt:     Long = System.currentTimeMillis(),
    ) {
        /**
         * True for any captureType containing "shiny", e.g. "evo_shiny".
         */
        val isShiny get() = captureType.contains("shiny")
    }

    /**
     * The list is copy-on-write, so render's removeIf and snapshot never hit a
     * concurrent-modification error from push.
     */
    private val queue = CopyOnWriteArrayList<Notification>()
    /**
     * Cards fade fully out at 5 s but are pruned only after 6 s, so alpha reaches zero before
     * removal.
     */
    private const val DURATION_MS = 5_000L
    private const val FADE_IN_MS  = 280L
    private const val FADE_OUT_MS = 500L
    private const val MAX_CARDS   = 3

    // Card dimensions (GUI pixels)
    private const val CARD_W   = 185
    private const val CARD_H   = 46
    private const val GAP      = 6
    private const val MARGIN   = 14   // distance depuis le bord bas-droit

    fun push(notif: Notification) {
        // Évicte le plus vieux si la file est pleine
        while (queue.size >= MAX_CARDS) queue.removeAt(0)
        queue.add(notif)
    }

    fun register() {
        HudRenderCallback.EVENT.register { ctx, _ ->
            if (!FennoviaConfig.inGameOverlay) return@register
            val client = class_310.method_1551()
            if (client.field_1690.field_1842) return@register
            render(ctx)
        }
    }

    private fun render(ctx: class_332) {
        val now = System.currentTimeMillis()
        queue.removeIf { now - it.addedAt > 6_000L }
        val snapshot = queue.toList()   // plus vieux en tête, plus récent en queue
        if (snapshot.isEmpty()) return

        val sw = ctx.method_51421()
        val sh = ctx.method_51443()

        // Plus récent en bas
        snapshot.reversed().forEachIndexed { i, notif ->
            val elapsed  = now - notif.addedAt
            val fadeIn   = (elapsed.toFloat() / FADE_IN_MS).coerceIn(0f, 1f)
            val fadeOut  = ((DURATION_MS - elapsed).toFloat() / FADE_OUT_MS).coerceIn(0f, 1f)
            // Example: at 140 ms fadeIn is 0.5 and fadeOut is 1, so alpha is 0.5; at 4,750 ms
            // fadeOut is 250/500 = 0.5.
            val alpha    = minOf(fadeIn, fadeOut)
            // A skipped card still uses its index, so the cards above it keep their slots.
            if (alpha <= 0.01f) return@forEachIndexed

            val x = sw - CARD_W - MARGIN
            // On a 240-high screen the newest card's y is 240-14-46 = 180, and each older card
            // sits 52 px higher: 128, then 76.
            val y = sh - MARGIN - CARD_H - i * (CARD_H + GAP)

            renderCard(ctx, notif, x, y, alpha, now)
        }
    }

    private fun renderCard(ctx: class_332, notif: Notification, x: Int, y: Int, alpha: Float, now: Long) {
        // Starter outranks shiny, which outranks evolution, so a shiny evolution takes the shiny
        // colour.
        val accentRgb = when {
            notif.captureType.startsWith("starter") -> 0x38BDF8
            notif.isShiny                            -> 0xFBBF24
            notif.notifType == "evolution"           -> 0xA78BFA
            else                                     -> 0x4ADE80
        }
        // Background, border and secondary text scale the fade alpha by 0.88, 0.35 and 0.65; at
        // full alpha that gives 224, 89 and 165.
        val a   = (alpha * 255).toInt().coerceIn(0, 255)
        val aBg = (alpha * 0.88f * 255).toInt().coerceIn(0, 255)
        val aBo = (alpha * 0.35f * 255).toInt().coerceIn(0, 255)
        val aSu = (alpha * 0.65f * 255).toInt().coerceIn(0, 255)

        // Packs alpha into the top byte of an ARGB int.
        fun argb(a255: Int, rgb: Int) = a255 shl 24 or (rgb and 0xFFFFFF)

        val bgColor     = argb(aBg, 0x0D1117)
        val accentColor = argb(a,   accentRgb)
        val borderColor = argb(aBo, accentRgb)
        val textWhite   = argb(a,   0xF5F5F5)
        val textSub     = argb(aSu, 0xFFFFFF)

        val tr: class_327 = class_310.method_1551().field_1772

        // Fond
        ctx.method_25294(x, y, x + CARD_W, y + CARD_H, bgColor)
        // Bord fin
        ctx.method_25294(x, y, x + CARD_W, y + 1, borderColor)
        ctx.method_25294(x, y + CARD_H - 1, x + CARD_W, y + CARD_H, borderColor)
        // Only the top, bottom and right edges get a border; the accent bar covers the left edge.
        ctx.method_25294(x + CARD_W - 1, y, x + CARD_W, y + CARD_H, borderColor)
        // Barre d'accent à gauche (3px)
        ctx.method_25294(x, y, x + 3, y + CARD_H, accentColor)

        // Texte
        val label = when {
            // Evolution is tested first here, so it outranks starter, unlike in the colour choice.
            notif.notifType == "evolution"                -> "▲ Évolution"
            notif.captureType.startsWith("starter")       -> "✶ Starter"
            notif.captureType.startsWith("trade")         -> "⇄ Échange"
            else                                          -> "● Capture"
        }
        ctx.method_51439(tr, class_2561.method_43470(label),          x + 8, y + 5,  accentColor, false)
        val shinyMark = if (notif.isShiny) " ✶" else ""
        // Only the first letter is capitalised; evolution species arrive lowercased.
        val speciesDisplay = notif.species.replaceFirstChar { it.uppercase() } + shinyMark
        ctx.method_51439(tr, class_2561.method_43470(speciesDisplay),  x + 8, y + 17, textWhite,   false)
        ctx.method_51439(tr, class_2561.method_43470("Nv. ${notif.level}"), x + 8, y + 29, textSub,     false)

        // Barre de progression (temps restant)
        val progress = ((DURATION_MS - (now - notif.addedAt)).toFloat() / DURATION_MS).coerceIn(0f, 1f)
        if (progress > 0f) {
            // Width shrinks from 182 px to 0 over 5 s; at 2.5 s progress is 0.5, giving 91 px,
            // drawn starting just right of the accent bar.
            val barW = ((CARD_W - 3) * progress).toInt()
            ctx.method_25294(x + 3, y + CARD_H - 2, x + 3 + barW, y + CARD_H - 1, accentColor)
        }
    }
}
