/*
 * Shows three subscription plans with their store prices, starts a purchase for the plan the user
 * taps, and offers a rewarded ad as a second way to turn ads off. onCreate binds the views,
 * requests prices through loadProductDetails, wires the click handlers and finally calls
 * refreshSubscriptionUi, which loads the stored state into the subscribed and subscribedName
 * fields. The plan handlers check those fields to choose between a toast and a new BillingManager
 * purchase. The plan callbacks then write the state to PrefsManager and call refreshSubscriptionUi
 * again, so the fields and the layout follow what was saved.
 */
package com.talnedor.videomaker.birthdayvideomaker.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.birthdayvideomaker.birthdaylyricalvideomaker.R;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.Ads.MyApplication;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.AdManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BaseActivity;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BillingListener;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.BillingManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.PrefsManager;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ProductDetails;
import com.lanrovia.birthdayvideomaker.birthdaylyricalvideomaker.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SubscriptionActivity extends BaseActivity {

    /**
     * Filled by loadProductDetails' listener once the products load, and null until then.
     */
    public List<ProductDetails> productDetails;
    /**
     * Ids given to the latest BillingManager; each purchase tap replaces this with a new
     * one-element list.
     */
    public List<String> productIds;
    /**
     * Holds only the manager from the last purchase tap; the manager used for the price lookup is
     * not kept here.
     */
    public BillingManager billingManager;
    public FrameLayout frame3Month;
    public FrameLayout frame6Month;
    public FrameLayout frameYearly;
    public TextView planName3Month;
    public TextView planName6Month;
    public TextView planNameYearly;
    public TextView amount3Month;
    public TextView amount6Month;
    public TextView amountYearly;
    public TextView continue3Month;
    public TextView continue6Month;
    public TextView continueYearly;
    public ImageView closeImage;
    public TextView privacyText;
    public TextView termsText;
    public TextView watchAdsText;
    public TextView tryText;
    public LinearLayout watchAdsLayout;
    /**
     * Both fields mean "not subscribed" until refreshSubscriptionUi loads the stored values;
     * comparisons ignore case, so "true" also counts.
     */
    public String subscribed = "FALSE";
    public String subscribedName = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity_subscription);

        // Replaces any earlier VM policy with one built with no detections or penalties enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // The views must be bound before loadProductDetails and refreshSubscriptionUi, since both
        // write to them.
        frame3Month = findViewById(R.id.frame_3_month);
        frame6Month = findViewById(R.id.frame_6_month);
        frameYearly = findViewById(R.id.frame_yearly);
        planName3Month = findViewById(R.id.txt_planname_3_month);
        planName6Month = findViewById(R.id.txt_planname_6_month);
        planNameYearly = findViewById(R.id.txt_planname_yearly);
        amount3Month = findViewById(R.id.txt_amount_3_month);
        amount6Month = findViewById(R.id.txt_amount_6_month);
        amountYearly = findViewById(R.id.txt_amount_yearly);
        continue3Month = findViewById(R.id.txt_continue_3_month);
        continue6Month = findViewById(R.id.txt_continue_6_month);
        continueYearly = findViewById(R.id.txt_continue_yearly);
        watchAdsLayout = findViewById(R.id.llWatchAds);
        watchAdsText = findViewById(R.id.txt_Ads);
        tryText = findViewById(R.id.txt_Try);
        closeImage = findViewById(R.id.imageClose);
        privacyText = findViewById(R.id.privacy);
        termsText = findViewById(R.id.terms);

        // Prices arrive later through the listener; until then the amount labels show their layout
        // text.
        loadProductDetails();

        continue3Month.setOnClickListener(this::selectThreeMonthPlan);

        continue6Month.setOnClickListener(this::selectSixMonthPlan);

        continueYearly.setOnClickListener(this::selectTwelveMonthPlan);

        closeImage.setOnClickListener(this::onCloseClicked);

        termsText.setOnClickListener(this::openTermsClicked);

        privacyText.setOnClickListener(this::openPrivacyClicked);

        watchAdsText.setOnClickListener(this::onWatchAdsClicked);

        // Sets the first visibility of the watch-ads row from a global flag; refreshSubscriptionUi
        // below hides the row again for any recognised plan.
        if (MyApplication.hideWatchAds) {
            watchAdsLayout.setVisibility(View.GONE);
        } else {
            watchAdsLayout.setVisibility(View.VISIBLE);
        }

        // Called last so the stored state overrides the defaults set above.
        refreshSubscriptionUi();
    }

    /**
     * If any plan is already active, no purchase starts: a toast appears only when the tapped plan
     * is the current one, and tapping another plan does nothing. Otherwise a BillingManager built
     * for this single id launches the purchase, and ThreeMonthCallback handles the result.
     */
    private void selectThreeMonthPlan(View view) {
        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("3_month_birthday_lyrical_video_maker")) {
                ToastUtil.makeSuccessToast(SubscriptionActivity.this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
            }
        } else {
            productIds = new ArrayList<>();
            productIds.add("3_month_birthday_lyrical_video_maker");

            billingManager = new BillingManager(SubscriptionActivity.this, productIds, new ThreeMonthCallback(SubscriptionActivity.this));
            billingManager.launchPurchase("3_month_birthday_lyrical_video_maker");
        }
    }

    /**
     * Works the same way as the three-month handler, using the six-month id and SixMonthCallback.
     */
    private void selectSixMonthPlan(View view) {
        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("6_month_birthday_lyrical_video_maker")) {
                ToastUtil.makeSuccessToast(SubscriptionActivity.this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
            }
        } else {
            productIds = new ArrayList<>();
            productIds.add("6_month_birthday_lyrical_video_maker");

            billingManager = new BillingManager(SubscriptionActivity.this, productIds, new SixMonthCallback(SubscriptionActivity.this));
            billingManager.launchPurchase("6_month_birthday_lyrical_video_maker");
        }
    }

    /**
     * Works the same way as the three-month handler, using the twelve-month id and
     * TwelveMonthCallback.
     */
    private void selectTwelveMonthPlan(View view) {
        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("12_month_birthday_lyrical_video_maker")) {
                ToastUtil.makeSuccessToast(SubscriptionActivity.this, getString(R.string.already_subscribed), Toast.LENGTH_LONG).show();
            }
        } else {
            productIds = new ArrayList<>();
            productIds.add("12_month_birthday_lyrical_video_maker");

            billingManager = new BillingManager(SubscriptionActivity.this, productIds, new TwelveMonthCallback(SubscriptionActivity.this));
            billingManager.launchPurchase("12_month_birthday_lyrical_video_maker");
        }
    }

    private void onCloseClicked(View view) {
        onBackPressed();
    }

    /**
     * The page path is added to MyApplication.baseUrl, and openUrl passes the result to a VIEW
     * intent.
     */
    private void openTermsClicked(View view) {
        openUrl(MyApplication.baseUrl + "/terms_of_service.html");
    }

    private void openPrivacyClicked(View view) {
        openUrl(MyApplication.baseUrl + "/privacy_policy.html");
    }

    /**
     * Runs as the completion action passed to showRewarded and reads the status left in
     * MyApplication.rewardAdStatus; any value other than 1 or 2 does nothing.
     */
    private void onWatchAdsResult() {
        // 1: the ad was not watched to the end, 2: the reward was earned
        switch (MyApplication.rewardAdStatus) {
            case 1: {
                ToastUtil.makeWarningToast(this, getString(R.string.operation_cancelled), Toast.LENGTH_LONG).show();
                break;
            }
            case 2: {
                // Only the static ad fields in memory change here; nothing is written to
                // PrefsManager, so refreshSubscriptionUi still reports the stored state. Four
                // networks become "None" while the reward network keeps a named value, so rewarded
                // ads can still be shown.
                watchAdsLayout.setVisibility(View.GONE);

                MyApplication.bannerAdNetwork = "None";
                MyApplication.interstitialAdNetwork = "None";
                MyApplication.nativeAdNetwork = "None";
                MyApplication.appOpenAdNetwork = "None";
                MyApplication.rewardAdNetwork = "Google";

                ToastUtil.makeSuccessToast(SubscriptionActivity.this, getString(R.string.successfully_subscribed), Toast.LENGTH_LONG).show();
                break;
            }
        }
    }

    private void onWatchAdsClicked(View view) {
        // Reset to 1 before each show so that a 2 left from an earlier reward is not read as a new
        // one; if the ad code never changes it, the result handler reports a cancel.
        MyApplication.rewardAdStatus = 1;
        AdManager.getInstance().showRewarded(this, this::onWatchAdsResult);
    }

    /**
     * Reads SUBSCRIBED, and reads SUBSCRIBED_NAME only when subscribed, then restyles the three
     * plan cards. For example, SUBSCRIBED "true" with the name
     * "6_month_birthday_lyrical_video_maker" takes the second branch: the six-month card gets the
     * gradient and white text, its button shows the done text, and the other two buttons are
     * hidden.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void refreshSubscriptionUi() {
        PrefsManager prefsManager = new PrefsManager(getApplicationContext());
        subscribed = prefsManager.getString("SUBSCRIBED");
        // subscribedName is reloaded only here, so when not subscribed it keeps its earlier value;
        // the plan handlers ignore it in that case.
        if (subscribed.equalsIgnoreCase("TRUE")) {
            subscribedName = prefsManager.getString("SUBSCRIBED_NAME");
        }

        if (subscribed.equalsIgnoreCase("TRUE")) {
            if (subscribedName.equalsIgnoreCase("3_month_birthday_lyrical_video_maker")) {
                watchAdsLayout.setVisibility(View.GONE);

                frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_white));

                planName3Month.setTextColor(getResources().getColor(R.color.white));
                planName6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planNameYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                amount3Month.setTextColor(getResources().getColor(R.color.white));
                amount6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amountYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                continue3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continue3Month.setText(getString(R.string.continue_buy_done));
                continue3Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));

                continue6Month.setVisibility(View.GONE);
                continueYearly.setVisibility(View.GONE);
                // Each branch returns so that the not-subscribed styling at the end does not
                // overwrite it.
                return;
            }

            if (subscribedName.equalsIgnoreCase("6_month_birthday_lyrical_video_maker")) {
                watchAdsLayout.setVisibility(View.GONE);

                frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));
                frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_white));

                planName3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planName6Month.setTextColor(getResources().getColor(R.color.white));
                planNameYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                amount3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amount6Month.setTextColor(getResources().getColor(R.color.white));
                amountYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));

                continue6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continue6Month.setText(getString(R.string.continue_buy_done));
                continue6Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));

                continue3Month.setVisibility(View.GONE);
                continueYearly.setVisibility(View.GONE);
                return;
            }

            if (subscribedName.equalsIgnoreCase("12_month_birthday_lyrical_video_maker")) {
                watchAdsLayout.setVisibility(View.GONE);

                frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
                frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));

                planName3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planName6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                planNameYearly.setTextColor(getResources().getColor(R.color.white));

                amount3Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amount6Month.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                amountYearly.setTextColor(getResources().getColor(R.color.white));

                continueYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
                continueYearly.setText(getString(R.string.continue_buy_done));
                continueYearly.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));

                continue3Month.setVisibility(View.GONE);
                continue6Month.setVisibility(View.GONE);

                return;
            }

            // Subscribed under a name that matches none of the three ids: the views are left as
            // they are.
            return;
        }

        // Not subscribed: the yearly card is highlighted by default and all three buttons show the
        // buy text. Visibility and the plan and amount colours are not set here, so they stay as
        // the layout or an earlier call left them.
        frame3Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
        frame6Month.setBackground(getResources().getDrawable(R.drawable.item_bg_white));
        frameYearly.setBackground(getResources().getDrawable(R.drawable.item_bg_gradient));

        continue3Month.setText(getString(R.string.continue_buy));
        continue3Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill));

        continue6Month.setText(getString(R.string.continue_buy));
        continue6Month.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill));

        continueYearly.setTextColor(getResources().getColor(R.color.colorPrimaryDark));
        continueYearly.setText(getString(R.string.continue_buy));
        continueYearly.setBackground(getResources().getDrawable(R.drawable.btn_cornerborderwithfill_light_white));
    }

    /**
     * Opens str with an ACTION_VIEW intent; any exception, such as having no app that can handle
     * the Uri, is caught so the tap does not crash the screen.
     */
    public void openUrl(String str) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Requests details for all three ids through one BillingManager; the results only update the
     * amount labels.
     */
    public void loadProductDetails() {
        productIds = new ArrayList<>();

        productIds.add("3_month_birthday_lyrical_video_maker");
        productIds.add("6_month_birthday_lyrical_video_maker");
        productIds.add("12_month_birthday_lyrical_video_maker");

        new BillingManager(this, productIds, new BillingListener() {
            // On failure nothing changes, so the amount labels keep their layout text.
            @Override
            public void onProductsFailed() {
            }

            @Override
            public void onProductsLoaded(List<ProductDetails> productDetailsResult) {
                productDetails = productDetailsResult;
                // Each product posts its own task through runOnUiThread, which runs it at once
                // when already on the UI thread and otherwise queues it. The index is copied into
                // a final local so the lambda can use it.
                for (int i = 0; i < productDetails.size(); ++i) {
                    final int index = i;
                    runOnUiThread(() -> {
                        // Ids are matched ignoring case; a product whose id matches none of the
                        // three is skipped.
                        if ("3_month_birthday_lyrical_video_maker".equalsIgnoreCase(productDetails.get(index).getProductId())) {
                            amount3Month.setText(productDetails.get(index).getPrice());
                        }

                        if ("6_month_birthday_lyrical_video_maker".equalsIgnoreCase(productDetails.get(index).getProductId())) {
                            amount6Month.setText(productDetails.get(index).getPrice());
                        }

                        if ("12_month_birthday_lyrical_video_maker".equalsIgnoreCase(productDetails.get(index).getProductId())) {
                            amountYearly.setText(productDetails.get(index).getPrice());
                        }
                    });
                }
            }
        });
    }
}
