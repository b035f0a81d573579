// Stand-in for the RichText library, which no registry here serves: the HTML is shown through
// android.text.Html, which loads no pictures, so there is no picture work to size, border,
// cache or cancel.
package com.zzhoujay.richtext;

import android.content.Context;
import android.text.Html;
import android.widget.TextView;

import java.io.File;

public class RichText {
    private final String mHtml;

    private RichText(String html) {
        mHtml = html == null ? "" : html;
    }

    public static void initCacheDir(Context context) {
        new File(context.getCacheDir(), "richText").mkdirs();
    }

    public static RichText from(String html) {
        return new RichText(html);
    }

    public RichText bind(Object tag) {
        return this;
    }

    public RichText showBorder(boolean showBorder) {
        return this;
    }

    public RichText size(int width, int height) {
        return this;
    }

    public void into(TextView textView) {
        textView.setText(Html.fromHtml(mHtml, Html.FROM_HTML_MODE_LEGACY));
    }

    public static void clear(Object tag) {
    }
}
