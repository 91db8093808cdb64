/*
 * Connection help screen that picks a localized readme image from the primary locale and loads it
 * with Glide into iv_readme after the base toolbar setup.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.widget.ImageView;

import androidx.core.os.ConfigurationCompat;

import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseSupportFragment;

import com.bumptech.glide.Glide;

import java.util.Locale;
import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class ConnectHelpFrag extends BaseSupportFragment {

  @Override
  public int getLayoutId() {
    return R.layout.frag_connect_help;
  }

  @Override
  public void initToolbar() {
    super.initToolbar();
    final int imgId;
    // Uses the first locale of the current configuration, the user's top preferred language.
    final Locale locale = ConfigurationCompat.getLocales(getResources().getConfiguration()).get(0);
    // Order matters: any language containing zh gets the Chinese image first, then ja, then Hebrew
    // under both "he" and the legacy "iw" code that Locale can report; all others fall back to
    // English. Example: ja_JP gives read_jp.
    if (Intrinsics.areEqual(locale, Locale.CHINA)
        || Intrinsics.areEqual(locale, Locale.CHINESE) || StringsKt.contains(locale.getLanguage(), "zh", false)) {
      imgId = R.drawable.readme;
    } else if (StringsKt.startsWith(locale.getLanguage(), "ja", false)) {
      imgId = R.drawable.read_jp;
    } else if (StringsKt.startsWith(locale.getLanguage(), "he", false)
        || StringsKt.startsWith(locale.getLanguage(), "iw", false)) {
      imgId = R.drawable.readme_he;
    } else {
      imgId = R.drawable.readme_en;
    }
    // Runs from initToolbar, which onViewCreated calls, so getView is non-null here.
    Glide.with(this)
        .asDrawable()
        .load(imgId)
        .into((ImageView) Objects.requireNonNull(getView()).findViewById(R.id.iv_readme));
  }
}
