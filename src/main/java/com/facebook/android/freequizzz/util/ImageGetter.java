/*
 * Resolves image names in Html-formatted text to drawables: stars1 to stars5, as named by
 * ScoreUtil.getScoreDrawable, and eclair1 to eclair3, as named by GameSession.getQuizzHeaderIcon.
 */
package com.facebook.android.freequizzz.util;

import android.graphics.drawable.Drawable;
import android.text.Html;

import com.facebook.android.freequizzz.FacebookQuiz;
import com.facebook.android.freequizzz.R;

public class ImageGetter implements Html.ImageGetter {

  @Override
  public Drawable getDrawable(String source) {
    int drawableId = 0;

    if (source.equals("stars1")) {
      drawableId = R.drawable.stars1;
    }
    else if (source.equals("stars2")) {
      drawableId = R.drawable.stars2;
    }
    else if (source.equals("stars3")) {
      drawableId = R.drawable.stars3;
    }
    else if (source.equals("stars4")) {
      drawableId = R.drawable.stars4;
    }
    else if (source.equals("stars5")) {
      drawableId = R.drawable.stars5;
    }
    
    else if (source.equals("eclair1")) {
      drawableId = R.drawable.eclair1;
    }
    else if (source.equals("eclair2")) {
      drawableId = R.drawable.eclair2;
    }
    else if (source.equals("eclair3")) {
      drawableId = R.drawable.eclair3;
    }
    else {
      // Unknown names return null without touching resources.
      return null;
    }

    // Relies on the static FacebookQuiz.resources being set; the bounds are set to the intrinsic
    // size because an unbounded drawable would take up no space in the text.
    Drawable d = FacebookQuiz.resources.getDrawable(drawableId);
    d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());

    return d;
  }
}
