/*
 * Builds a share page: an icon followed by up to three buttons, each added only when the app
 * config has its feature. The buttons share the app link, a download link or the APK file. Each
 * click creates a ShareHelper, records an analytics event when analytics is enabled, and then
 * shares. Button colours and text case come from the "ui.share.button" style, and the icon choice
 * and filter follow the brightness of the "ui.bar.action" background. updateStyles reapplies both
 * to an existing view.
 */
package app.screens;

import app.builder.AppDefinition;

import app.core.Permission;
import util.StringUtils;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import app.ui.DrawableRes;
import app.ui.IdRes;
import app.ui.LayoutRes;
import app.ui.PermissionHelper;

import app.common.ColorFilters;
import app.common.ShareHelper;

import util.DensityUtils;

import org.renvaren.app.lib.common.analytics.AnalyticsEventShareApp;

public class ShareFragment extends WebFragment {

    /**
     * Kept so that updateStyles can restyle the icon after creation.
     */
    private ImageView iconView;

    private void shareAppLink()
    {
        ShareHelper share = new ShareHelper(getActivity(), getAppDefinition());

        // The event is recorded before the share starts, whatever the share's outcome.
        trackShare("share-link");
        share.shareLink();
    }

    private void shareApkDownloadLink()
    {
        ShareHelper share = new ShareHelper(getActivity(), getAppDefinition());

        trackShare("share-download-link");
        share.shareDownloadLink();
    }

    /**
     * Does nothing when analytics is disabled. Otherwise the same three values go to logcat and
     * onto the event as attributes.
     */
    private void trackShare(String type)
    {
        AppDefinition app = getAppDefinition();
        if (app.getConfig().getAnalyticsSettings().isEnabled())
        {
            String name = app.getAppName();
            String version = app.getVersionName();
            Log.i("AB-Analytics", String.format("SharingManager::TrackShare: type=%s, name=%s, version=%s",
                    type, name, version));

            AnalyticsEventShareApp event = new AnalyticsEventShareApp();
            event.withAttribute("shareAppName", name)
                    .withAttribute("shareAppVersion", version)
                    .withAttribute("shareType", type);
            getApp().getAnalytics().logEvent(event);
        }
    }

    /**
     * Walks the view tree depth-first and restyles every Button found at any depth.
     */
    private void applyButtonStyles(View view)
    {
        if (view instanceof Button)
        {
            styleButton((Button) view);
        }
        else if (view instanceof ViewGroup)
        {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
            {
                applyButtonStyles(group.getChildAt(i));
            }
        }
    }

    private void styleButton(Button button)
    {
        // Falls back to white when the style gives no background colour, and to black when it
        // gives no text colour.
        int backgroundColor = getStyleColor("ui.share.button", "background-color", Color.WHITE);
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(dp(2));
        drawable.setColor(backgroundColor);
        button.setBackground(drawable);

        int textColor = getStyleColor("ui.share.button", "color", Color.BLACK);
        button.setTextColor(textColor);
    }

    private void styleIcon(ImageView iconView)
    {
        if (iconView != null)
        {
            // Both brightnesses are truncated to ints, and their difference is the last argument
            // to the filter. If the bar measured 120 and the reference 80, the offset would be 40.
            // A bar darker than the reference gives a negative offset.
            int defaultBrightness = (int) DensityUtils.getBrightness(Color.rgb(45, 78, 107));
            int barBrightness = (int) DensityUtils.getBrightness(getStyleValue("ui.bar.action", "background-color"));

            // A brightness of zero or less, including a bar colour that measures zero, uses the
            // grey icon with no filter.
            if (barBrightness > 0)
            {
                Drawable original = ResourcesCompat.getDrawable(getResources(), DrawableRes.app_sharing, null);
                int alphaOffset = barBrightness - defaultBrightness;

                iconView.setImageDrawable(original);
                iconView.setColorFilter(ColorFilters.createOffsetFilter(0, 0, 0, alphaOffset));
            }
            else
            {
                Drawable original = ResourcesCompat.getDrawable(getResources(), DrawableRes.app_sharing_grey, null);

                iconView.setImageDrawable(original);
                iconView.clearColorFilter();
            }
        }
    }

    private void addShareButtons(LinearLayout stackLayout, int position)
    {
        // The index advances only when a button is added, so buttons keep a fixed order straight
        // after the icon with no gaps. With only the link and file features, they go to positions
        // 1 and 2.
        int index = position;

        // The typeface is looked up once and shared by all buttons.
        Typeface typeface = getStyleTypeface(getAppDefinition(), "ui.share.button");

        if (getAppDefinition().getConfig().hasFeature("share-app-link"))
        {
            Button button = createShareButton();

            button.setText(getButtonText("Share_App_Link"));
            button.setTypeface(typeface);
            stackLayout.addView(button, index++);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    shareAppLink();
                }
            });
        }

        if (getAppDefinition().getConfig().hasFeature("share-download-app-link"))
        {
            Button button = createShareButton();

            button.setText(getButtonText("Share_Apk_Link"));
            button.setTypeface(typeface);
            stackLayout.addView(button, index++);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    shareApkDownloadLink();
                }
            });
        }

        if (getAppDefinition().getConfig().hasFeature("share-apk-file"))
        {
            Button button = createShareButton();

            button.setText(getButtonText("Share_Apk_File"));
            button.setTypeface(typeface);
            stackLayout.addView(button, index++);
            button.setOnClickListener(new View.OnClickListener()
            {
                @Override public void onClick(View v)
                {
                    shareFile();
                }
            });
        }
    }

    private Button createShareButton()
    {
        Button button = new Button(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(dp(4), dp(4), dp(4), dp(4));
        params.gravity = Gravity.CENTER;
        button.setLayoutParams(params);
        button.setPadding(dp(16), dp(4), dp(16), dp(4));
        button.setGravity(Gravity.CENTER);
        styleButton(button);
        // Turning off all-caps keeps the case set by getButtonText instead of any default from the
        // theme.
        button.setAllCaps(false);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        return button;
    }

    private ImageView createIconView()
    {
        // The side margin is 6% of the screen width; 1080 px gives 64. Tablets use that margin at
        // the top and bottom too, with a height that wraps the content. Phones use 16 dp and a
        // third of the screen height. adjustViewBounds keeps the image's aspect ratio.
        int sidePadding = (int)(getScreenWidth() * 0.06);
        int topPadding = isTablet() ? sidePadding : dp(16);
        int iconHeight = (isTablet() ? LinearLayout.LayoutParams.WRAP_CONTENT : getScreenHeight() / 3);
        ImageView result = new ImageView(getActivity());
        LinearLayout.LayoutParams iconLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                iconHeight);
        iconLayoutParams.setMargins(sidePadding, topPadding, sidePadding,
                topPadding);
        iconLayoutParams.gravity = Gravity.CENTER;
        result.setLayoutParams(iconLayoutParams);
        result.setAdjustViewBounds(true);
        styleIcon(result);
        return result;
    }

    private String getButtonText(String id)
    {
        String text = translate(id);
        // Only "uppercase" or "lowercase", in any letter case, change the text. An empty or other
        // value leaves the translation as it is.
        String transform = getAppDefinition().getConfig().getStylePropertyValue("ui.share.button", "text-transform");
        if (StringUtils.isNotEmpty(transform)) {
            if (transform.equalsIgnoreCase("uppercase"))
            {
                text = text.toUpperCase();
            }
            else if (transform.equalsIgnoreCase("lowercase"))
            {
                text = text.toLowerCase();
            }
        }
        return text;
    }

    public void shareFile() {
        // Without scoped storage, write-storage permission is needed first. If it is missing, the
        // request is made and the method returns without tracking or sharing.
        if (!AppDefinition.hasScopedStorage())
        {
            PermissionHelper helper = new PermissionHelper(getActivity());
            Permission permission = Permission.WRITE_EXTERNAL_STORAGE;
            if (!helper.hasPermission(permission))
            {
                helper.requestPermission(permission, 203);
                return;
            }
        }

        ShareHelper share = new ShareHelper(getActivity(), getAppDefinition());

        trackShare("share-file");
        share.shareApkFile();
    }

    @Override
    public int getPageType() { return 4; }

    @Override
    public void updateStyles()
    {
        View view = getView();
        if (view != null)
        {
            view.setBackgroundColor(getBackgroundColor());
            styleIcon(iconView);
            applyButtonStyles(view);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The inflated base layout's inner LinearLayout is forced vertical. The icon goes at index
        // 0 and the share buttons follow from index 1.
        View rootView = inflater.inflate(LayoutRes.fragment_base, container, false);

        LinearLayout stackLayout = rootView.findViewById(IdRes.base_layout);
        stackLayout.setOrientation(LinearLayout.VERTICAL);

        iconView = createIconView();
        stackLayout.addView(iconView, 0);
        iconView.requestLayout();

        addShareButtons(stackLayout, 1);

        rootView.setBackgroundColor(getBackgroundColor());

        return rootView;
    }
}
