/*
 * Shows full-screen dialogs built from resource names: one spinning loading dialog, a one-button
 * message, and a chain of privacy-consent prompts. Every dialog comes from PTools.getThisDialog,
 * given a layout name and a style name, and its views are fetched by name through PFindViewById.
 * The loading dialog and its animator are shared instance state. showLoadingView tears down any
 * earlier pair before creating new ones, and changTips acts only while a pair is held. The consent
 * prompts resolve their policy links against the stored "rg_url" preference, make them tappable,
 * and report the choice through OnWxAlertDialogClickListener; declining the first prompt opens the
 * repeat prompt instead of reporting.
 */
package com.selrito.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.platform.utils.SPutils;

public class PAlertManager {

    static final String TAG = "PAlertManager";

    private static PAlertManager manager;

    /**
     * Callback for showMessageOK's button; it runs before the dialog is dismissed.
     */
    public interface onClickListener {
        void onClick();
    }

    /**
     * HTML assigned from outside this class. When it is non-empty, showDealAlertDialog loads it
     * into the web view and drops the welcome and permission paragraph from the text below.
     */
    public static String firstDealContent = "";

    /**
     * When non-empty, this replaces the default refusal sentence at the start of the repeat
     * prompt's text; the link sentence still follows it.
     */
    public static String secondaryDealContent = "";

    /**
     * The loading dialog currently held, or null when none is showing.
     */
    private PBaseDialog wx_loading;

    /**
     * Drives the spinner of wx_loading and must be cancelled together with it.
     */
    private ValueAnimator animator;

    /**
     * Updates the loading text in place; when no loading dialog is held the call is ignored.
     */
    public void changTips(String tips) {
        if (wx_loading != null) {
            ((TextView) wx_loading.PFindViewById("wx_loading_tv")).setText(tips);
        }
    }

    /**
     * First dismisses any earlier loading dialog and cancels its animator before replacing the
     * handles.
     */
    public void showLoadingView(Activity context, String tips) {
        dissmissLoadingView();
        wx_loading = PTools.getThisDialog(context, "p_loading", "p_dialog");
        final ImageView loadingImageView = (ImageView) wx_loading.PFindViewById("p_loading_iv");
        TextView loadingTips = ((TextView) wx_loading.PFindViewById("wx_loading_tv"));
        loadingTips.setText(tips);

        // The value counts 0 to 12 in 960 ms and repeats forever, so the image turns in 30-degree
        // steps. For example, value 3 gives 90 degrees, and 12 gives 360, which looks the same as
        // 0, giving one turn per cycle.
        animator = ValueAnimator.ofInt(0, 12);
        animator.setDuration(960);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // getAnimatedValue is an Integer here; it is turned into text and parsed back to
                // get a float for the multiplication.
                loadingImageView.setRotation(Float.parseFloat("" + animation.getAnimatedValue()) * 30f);
            }
        });

        animator.start();
        wx_loading.show();
    }

    /**
     * The animator is cancelled first so its listener stops rotating a view whose dialog is going
     * away. Both fields are nulled, so a second call, or a call when nothing was shown, does
     * nothing.
     */
    public void dissmissLoadingView() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }

        if (wx_loading != null) {
            wx_loading.dismiss();
            wx_loading = null;
        }
    }

    public static void showMessageOK(Activity aty, String msg, final onClickListener listener) {

        // Nothing is shown for a null activity or for a null or empty message.
        if (aty == null) return;
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        final PBaseDialog dialog = PTools.getThisDialog(aty, "p_tips", "p_tip_dialog");

        if (dialog != null) {
            TextView txtTis = (TextView) dialog.PFindViewById("p_tips_text");
            TextView txtSub = (TextView) dialog.PFindViewById("p_tips_button");
            txtTis.setText(msg);

            // The optional listener runs first, then the dialog closes; the button is the only way
            // out, because the dialog ignores back and outside touches.
            txtSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick();
                    }
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * 显示初始的隐私协议说明
     */
    public static void showDealAlertDialog(final Activity context, final String private_url, final String jurisdiction_url, final OnWxAlertDialogClickListener clickListener) {
        // With a null listener, neither button closes this dialog or the ones it leads to.
        if (context == null) return;

        final PBaseDialog dialog = PTools.getThisDialog(context, "p_dialog_app_start_deal", "p_tip_dialog");
        if (dialog != null) {
            TextView tvDesc = (TextView) dialog.PFindViewById("p_tv_deal_content");
            final Button disagreeBtn = (Button) dialog.PFindViewById("p_bt_disagree");
            final Button agreeBtn = (Button) dialog.PFindViewById("p_bt_agree");
            WebView wb_content = (WebView) dialog.PFindViewById("p_wb_content");

            // Each link is resolved the same way. An empty argument becomes the stored base plus a
            // default page, and an argument not starting with "http" is treated as a path and
            // appended to the base. For example, with base B, "/a.html" becomes B + "/a.html".
            // Anything else is used unchanged. An unset preference gives an empty base.
            String privateUrl = private_url;
            String jurisdictionUrl = jurisdiction_url;
            if (TextUtils.isEmpty(private_url)) {
                privateUrl = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
            } else if (!private_url.startsWith("http")) {
                privateUrl = SPutils.getUtils(context).getString("rg_url", "") + private_url;
            }
            if (TextUtils.isEmpty(jurisdiction_url)) {
                jurisdictionUrl = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
            } else if (!jurisdiction_url.startsWith("http")) {
                jurisdictionUrl = SPutils.getUtils(context).getString("rg_url", "") + jurisdiction_url;
            }

            String content;
            // With custom content, the web view shows it and the text keeps only the link
            // sentence. Without it, the web view keeps its layout visibility and the text carries
            // the full explanation.
            if (!TextUtils.isEmpty(firstDealContent)) {
                wb_content.setVisibility(View.VISIBLE);
                wb_content.loadData(firstDealContent, "text/html; charset=UTF-8", null);
                content = "请您充分阅读和理解<a href=\"" + privateUrl + "\">《隐私政策》</a>和<a href=\"" + jurisdictionUrl + "\">《服务协议》</a>。若您同意，请点击“同意”，并开始接受我们服务。";
            } else {
                content = "欢迎下载本游戏！<br />为了提供更好的游戏体验及保障游戏账号安全，我们需要申请获取设备信息、存储权限，用于提供游戏更新和基本游戏服务。<br />请您充分阅读和理解<a href=\"" + privateUrl + "\">《隐私政策》</a>和<a href=\"" + jurisdictionUrl + "\">《服务协议》</a>。若您同意，请点击“同意”，并开始接受我们服务。";
            }

            // The <a> anchors in the HTML become coloured tappable spans. The tapped string is
            // parsed as a Uri and opened with ACTION_VIEW from the view's context.
            ClickableSpanHelper.setClickable(tvDesc, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                @Override
                public void onClick(View v, String click) {
                    Log.i("wx_Point", "url ===> " + click);
                    if (v == null) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(click);
                    intent.setData(content_url);
                    v.getContext().startActivity(intent);
                }
            });
            // Declining here does not call the listener; it swaps this prompt for the repeat
            // prompt. The unresolved arguments are passed on, and the repeat prompt resolves them
            // again in the same way.
            disagreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        dialog.dismiss();
                        showRepeatDealAlertDialog(context, private_url, jurisdiction_url, clickListener);
                    }
                }
            });

            // Agreeing closes the prompt and then calls onClickRightBtn.
            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        dialog.dismiss();
                        clickListener.onClickRightBtn();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示拒绝后再次确认的隐私协议说明
     */
    public static void showRepeatDealAlertDialog(final Activity context, String private_url, String jurisdiction_url, final OnWxAlertDialogClickListener clickListener) {
        // Reuses the repeat layout and sets its title and button labels in code, so the layout's
        // own texts are replaced.
        if (context == null) return;

        final PBaseDialog dialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
        if (dialog != null) {
            TextView tvTitle = (TextView) dialog.PFindViewById("p_tv_title");
            TextView tvDesc = (TextView) dialog.PFindViewById("p_tv_deal_content");
            final Button disagreeBtn = (Button) dialog.PFindViewById("p_bt_disagree");
            final Button agreeBtn = (Button) dialog.PFindViewById("p_bt_agree");
            WebView wb_content = (WebView) dialog.PFindViewById("p_wb_content");
            tvTitle.setText("系统提醒");
            disagreeBtn.setText("残忍离开");
            agreeBtn.setText("同意并继续");
            String content;

            // The parameters are overwritten with their resolved links, using the same rule as
            // showDealAlertDialog.
            if (TextUtils.isEmpty(private_url)) {
                private_url = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
            } else if (!private_url.startsWith("http")) {
                private_url = SPutils.getUtils(context).getString("rg_url", "") + private_url;
            }
            if (TextUtils.isEmpty(jurisdiction_url)) {
                jurisdiction_url = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
            } else if (!jurisdiction_url.startsWith("http")) {
                jurisdiction_url = SPutils.getUtils(context).getString("rg_url", "") + jurisdiction_url;
            }
            if (!TextUtils.isEmpty(secondaryDealContent)) {
                content = secondaryDealContent + "<br />您可详细阅读<a href=\"" + private_url + "\">《隐私政策》</a>和<a href=\"" + jurisdiction_url + "\">《服务协议》</a>。";
            } else {
                content = "如您不同意，很遗憾我们将无法为您提供服务。<br />您可详细阅读<a href=\"" + private_url + "\">《隐私政策》</a>和<a href=\"" + jurisdiction_url + "\">《服务协议》</a>。";
            }
            ClickableSpanHelper.setClickable(tvDesc, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                @Override
                public void onClick(View v, String click) {
                    Log.i("Point", "url ===> " + click);
                    if (v == null) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(click);
                    intent.setData(content_url);
                    v.getContext().startActivity(intent);
                }
            });
            // Here refusal is final: the prompt closes and onClickLeftBtn is called.
            disagreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        dialog.dismiss();
                        clickListener.onClickLeftBtn();
                    }
                }
            });

            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        dialog.dismiss();
                        clickListener.onClickRightBtn();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * 显示更新的隐私协议说明
     */
    public static void showUpdateDealAlertDialog(final Activity context, String private_url, String jurisdiction_url, final OnWxAlertDialogClickListener clickListener) {
        // Uses the same layout as the repeat prompt with other labels. Its text is fixed and
        // ignores both firstDealContent and secondaryDealContent.
        if (context == null) return;

        final PBaseDialog dialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
        if (dialog != null) {
            TextView tvTitle = (TextView) dialog.PFindViewById("p_tv_title");
            TextView tvDesc = (TextView) dialog.PFindViewById("p_tv_deal_content");
            final Button disagreeBtn = (Button) dialog.PFindViewById("p_bt_disagree");
            final Button agreeBtn = (Button) dialog.PFindViewById("p_bt_agree");
            WebView wb_content = (WebView) dialog.PFindViewById("p_wb_content");
            tvTitle.setText("温馨提示");
            disagreeBtn.setText("暂不使用");
            agreeBtn.setText("同意");
            String content;

            if (TextUtils.isEmpty(private_url)) {
                private_url = SPutils.getUtils(context).getString("rg_url", "") + "/private_new.html";
            } else if (!private_url.startsWith("http")) {
                private_url = SPutils.getUtils(context).getString("rg_url", "") + private_url;
            }
            if (TextUtils.isEmpty(jurisdiction_url)) {
                jurisdiction_url = SPutils.getUtils(context).getString("rg_url", "") + "/userprotocol_new.html";
            } else if (!jurisdiction_url.startsWith("http")) {
                jurisdiction_url = SPutils.getUtils(context).getString("rg_url", "") + jurisdiction_url;
            }

            // Only the links vary; they are resolved above by the same rule as in the other
            // prompts.
            content = "欢迎回到本游戏！<br />为了给您带来更好的游戏体验及响应国家法律法规要求，我们对《隐私政策》和《服务协议》进行了更新。<br />请您充分阅读和理解<a href=\"" + private_url + "\">《隐私政策》</a>和<a href=\"" + jurisdiction_url + "\">《服务协议》</a>。若您同意，请点击“同意”，并开始接受我们服务。";
            ClickableSpanHelper.setClickable(tvDesc, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
                @Override
                public void onClick(View v, String click) {
                    Log.i("Point", "url ===> " + click);
                    if (v == null) return;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(click);
                    intent.setData(content_url);
                    v.getContext().startActivity(intent);
                }
            });
            // Left reports refusal and right reports agreement, as in the repeat prompt, and both
            // close the dialog first.
            disagreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        dialog.dismiss();
                        clickListener.onClickLeftBtn();
                    }
                }
            });

            agreeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        dialog.dismiss();
                        clickListener.onClickRightBtn();
                    }
                }
            });
            dialog.show();
        }
    }

    /**
     * Left means refusal in the repeat and update prompts; right means agreement in all three
     * prompts.
     */
    public interface OnWxAlertDialogClickListener {
        void onClickLeftBtn();

        void onClickRightBtn();
    }
}
