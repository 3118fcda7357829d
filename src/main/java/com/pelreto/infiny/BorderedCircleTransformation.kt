/*
 * Picasso passes the loaded bitmap to transform and files the result under key. The square centre
 * of the image is painted as a circle inset by the border, and a white ring is drawn over that
 * edge.
 */
package com.pelreto.infiny

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops an image to a centred circle with a white border, for the profile picture.
 */
class BorderedCircleTransformation(context: Context) : Transformation {
    /**
     * This is 2 dp in pixels; a density of 3 gives 6 px.
     */
    private val borderWidth = 2 * context.resources.displayMetrics.density

    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(output)
        val radius = size / 2f
        val shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP).apply {
            setLocalMatrix(android.graphics.Matrix().apply {
                // This centres the crop: a 300×200 source gives size 200 and shifts the shader by
                // -50, 0, so the middle 200 columns are drawn.
                setTranslate(-(source.width - size) / 2f, -(source.height - size) / 2f)
            })
        }
        canvas.drawCircle(radius, radius, radius - borderWidth, Paint(Paint.ANTI_ALIAS_FLAG).apply { this.shader = shader })
        // The stroke is centred at radius - width/2, so it covers the band from radius - width to
        // radius and stays inside the bitmap.
        canvas.drawCircle(radius, radius, radius - borderWidth / 2, Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = borderWidth
            color = Color.WHITE
        })
        // Picasso's Transformation contract needs the source recycled when a new bitmap is
        // returned.
        source.recycle()
        return output
    }

    override fun key() = "bordered_circle"
}
