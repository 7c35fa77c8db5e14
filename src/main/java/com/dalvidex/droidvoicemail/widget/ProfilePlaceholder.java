/*
 * Draws round avatar bitmaps for contacts with no photo. A filled circle uses the given colour, or
 * else a colour picked from the fixed colour table by hashing the name's first character, so the
 * same initial always gets the same colour. White initials from ExtensionsKt are centred on it, or
 * "?" for an empty name or one starting with '+'. Everything is static, so the class holds no
 * state beyond the colour table.
 */
package com.dalvidex.droidvoicemail.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import com.dalvidex.droidvoicemail.R;
import com.dalvidex.droidvoicemail.utils.ExtensionsKt;

import java.util.Arrays;
import java.util.List;

import javax.annotation.Nullable;

public class ProfilePlaceholder {
    private static List<Integer> materialColors = Arrays.asList(
            -3925739, -3521768, -1283040, -161242, -6632920,
            -3623340, -3695560, -3508704, -7884733, -11295449,
            -9988325, -15497397, -14636442, -10046573, -15165530,
            -9391176, -12798237, -15099190, -15100953, -15234610,
            -8231223, -9089870, -10131255, -15050826, -5674550,
            -6800438, -6470474, -244149, -6122345, -6062974,
            -3973506, -1694363, -12434878, -13421773
    );

    /**
     * The diameter is in density-independent units and is scaled to pixels. Example: 40 at density
     * 2 gives an 80×80 bitmap with radius 40 and text size 40.
     */
    public static Bitmap generateCircleBitmap(Context mContext, float mDiameter, String mName, @Nullable Integer backgroundColor) {

        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(R.attr.colorPrimary, typedValue, true);

        if (backgroundColor == null) {
            try {
                // The char is boxed to a Character, whose hash is its code, so 'A' (65) picks
                // index 65 % 34 = 31.
                backgroundColor = getMaterialColor(mName.charAt(0));
            } catch (Exception ex) {
                Log.e("World Message Exception", "contact material name null exception caught");
                // charAt fails on an empty or null name, so the fixed string "C" stands in. Its
                // hash, 67, matches that of the char 'C'.
                backgroundColor = getMaterialColor("C");
            }
        }

        final float scale = mContext.getResources().getDisplayMetrics().density;
        float radius = (mDiameter * scale) / 2f;
        int size = (int) (mDiameter * scale);
        //create a bitmap
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        //create a canvas
        Canvas canvas = new Canvas(bitmap);
        // Filling with full transparency keeps the corners outside the circle see-through.
        canvas.drawARGB(0, 0, 0, 0);
        //draw background
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(backgroundColor);
        canvas.drawCircle(radius, radius, radius, paint);

        String emptyAndUnknownPlaceholder = "?";
        String placeholder = TextUtils.isEmpty(mName) || mName.charAt(0) == '+' ? emptyAndUnknownPlaceholder : mName;

        String initialOrPlaceholder = ExtensionsKt.getNameInitialLetters(placeholder);

        Paint textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize((int) (radius * 1f));
        textPaint.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));

        Rect bounds = new Rect();
        textPaint.getTextBounds(initialOrPlaceholder, 0, initialOrPlaceholder.length(), bounds);
        // Shifting by the text bounds' exact centre puts the centre of the glyphs on the centre of
        // the circle, whatever the letters' ascent and descent.
        canvas.drawText(initialOrPlaceholder, radius - bounds.exactCenterX(), radius - bounds.exactCenterY(), textPaint);

        return bitmap;
    }

    private static int getMaterialColor(Object name) {
        // Math.abs and the modulo keep the index within the table's range for the hashes of
        // characters and short strings used here.
        int index = Math.abs(name.hashCode()) % materialColors.size();
        return materialColors.get(index);
    }
}
