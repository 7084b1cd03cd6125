package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.appcompat.view.ContextThemeWrapper;

/**
 * A helper class for wrapping Context with a different Material theme overlay.
 */
public class a_2 {
  /**
   * Order is fixed: a() reads index 0 as android:theme and index 1 as the app theme attribute.
   */
  private static final int[] a =
      new int[] {
        android.R.attr.theme, com.google.android.material.R.attr.theme
      };

  private static final int[] b =
      new int[] {
        com.google.android.material.R.attr.materialThemeOverlay
      };

  private a_2() {}

  // Returns the android:theme id if set, otherwise the app theme id.
  @StyleRes
  private static int a(@NonNull Context context, AttributeSet attrs) {
    TypedArray app =
        context.obtainStyledAttributes(attrs, a);
    int appTheme = app.getResourceId(0, 0);
    int materialTheme = app.getResourceId(1, 0);
    app.recycle();
    // Android's own theme attribute takes precedence; the result is 0 when neither attribute is
    // set.
    return appTheme == 0 ? materialTheme : appTheme;
  }

  @StyleRes
  private static int b(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defAttrStyle,
      @StyleRes int defStyleRes) {
    TypedArray app =
        context.obtainStyledAttributes(attrs, b, defAttrStyle, defStyleRes);
    // This is 0 when materialThemeOverlay is absent from the attributes, the default style
    // attribute and the default style resource alike.
    int themeOverlayId = app.getResourceId(0, 0);
    app.recycle();
    return themeOverlayId;
  }

  /**
   * Returns the context wrapped with the theme overlay.
   */
  @NonNull
  public static Context c(
      @NonNull Context context,
      @Nullable AttributeSet attrs,
      @AttrRes int defAttrStyle,
      @StyleRes int defStyleRes) {
    final int overlayId = b(context, attrs, defAttrStyle, defStyleRes);
    // Skips a second wrapper when the context was already built from this very overlay.
    final boolean themeOverlaySameAsView =
        context instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) context).getThemeResId() == overlayId;
    // If the overlay id is 0 (wasn't explicitly set), or the Context
    // already holds the same overlay theme, then don't wrap.
    if (overlayId != 0 && !themeOverlaySameAsView) {
      ContextThemeWrapper dContext =
          new ContextThemeWrapper(context, overlayId);
      // The view's own theme is applied on top with force=true, so its values override the
      // overlay's.
      @StyleRes int themeOverlay = a(context, attrs);
      if (themeOverlay != 0) {
        dContext.getTheme().applyStyle(themeOverlay, true);
      }
      return dContext;
    }
    return context;
  }
}
