/*
 * Builds SDK dialogs from named layouts through PTools.getThisDialog and finds their views by
 * resource name. It covers two-button alerts, privacy and user-agreement consent prompts,
 * single-button tip messages, and a spinning loading indicator. Button handlers report to
 * OnWxAlertDialogClickListener (left or right) or to onClickListener, and dismiss the dialog. In
 * the consent flow, refusing the first dialog opens showRepeatDealAlertDialog, which delivers the
 * final answer. Agreement links are built from the stored "rg_url" value, and two static strings
 * can replace the consent text. The only instance state is the loading dialog and its animator,
 * which showLoadingView replaces and dissmissLoadingView clears.
 */
package com.wx.sdk.utils;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.onekey.SdkController;
import com.wx.sdk.activity.WebViewActivity;
import com.selrito.utils.PBaseDialog;

/*************** 其他提示框 ***********************/
public class PAlertManager {

    public static PAlertManager manager;
    /**
     * The currently shown loading dialog, or null when none is showing.
     */
    public PBaseDialog wx_loading;
    /**
     * Drives the loading image rotation. It lives and dies with wx_loading.
     */
    public ValueAnimator animator;

    /**
     * Keeps the layout's own texts. Returns without showing anything when the context is null or
     * the dialog cannot be built. Each button calls the listener, if there is one, and then
     * dismisses.
     */
    public static void showAlertDialog(Activity context, final OnWxAlertDialogClickListener dialogClickListener) {
        if (context == null) return;
        final PBaseDialog wx_dialog = PTools.getThisDialog(context, "p_wxalert_dialog", "p_dialog");
        if (wx_dialog == null) return;
        Button bt_left = (Button) wx_dialog.findViewByName("p_bt_left");
        Button bt_right = (Button) wx_dialog.findViewByName("p_bt_right");

        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    dialogClickListener.onClickLeftBtn();
                }
                // Dismissal comes after the callback, so the callback runs while the dialog is
                // still on screen.
                wx_dialog.dismiss();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    dialogClickListener.onClickRightBtn();
                }
                wx_dialog.dismiss();
            }
        });
        wx_dialog.show();
    }

    /**
     * Same as the plain variant, but the title argument goes into the content view and both button
     * labels are replaced.
     */
    public static void showAlertDialog(Activity context, String title, String leftStr, String rightStr, final OnWxAlertDialogClickListener dialogClickListener) {
        if (context == null) return;
        final PBaseDialog wx_dialog = PTools.getThisDialog(context, "p_wxalert_dialog", "p_dialog");
        if (wx_dialog == null) return;

        TextView tv_content = (TextView) wx_dialog.findViewByName("p_tv_content");
        tv_content.setText(title);

        Button bt_left = (Button) wx_dialog.findViewByName("p_bt_left");
        bt_left.setText(leftStr);

        Button bt_right = (Button) wx_dialog.findViewByName("p_bt_right");
        bt_right.setText(rightStr);

        bt_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    dialogClickListener.onClickLeftBtn();
                }
                wx_dialog.dismiss();
            }
        });
        bt_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    dialogClickListener.onClickRightBtn();
                }
                wx_dialog.dismiss();
            }
        });
        wx_dialog.show();
    }

    /**
     * When non-empty, showDealAlertDialog renders this as HTML in its WebView and shortens its own
     * prompt text.
     */
    public static String firstDealContent = "";
    /**
     * When non-empty, replaces the opening sentence of showRepeatDealAlertDialog before the
     * agreement links.
     */
    public static String secondaryDealContent = "";

    /**
     * First consent prompt. Agree reports onClickRightBtn; disagree only opens the repeat prompt.
     */
    public static void showDealAlertDialog(final Activity context, String privateKey, String userKey, final OnWxAlertDialogClickListener dialogClickListener) {
        if (context == null) return;
        final PBaseDialog wx_tip_dialog = PTools.getThisDialog(context, "p_dialog_app_start_deal", "p_tip_dialog");
        if (wx_tip_dialog == null) return;
        TextView dealContent = (TextView) wx_tip_dialog.findViewByName("p_tv_deal_content");
        Button disagree_button = (Button) wx_tip_dialog.findViewByName("p_bt_disagree");
        Button agree_btn = (Button) wx_tip_dialog.findViewByName("p_bt_agree");
        // Used only when firstDealContent is set; otherwise it keeps the layout's visibility.
        WebView dialog_content = (WebView) wx_tip_dialog.findViewByName("p_wb_content");
        String url_private = "";
        String url_user = "";



        // URL rules: an empty key gives the stored "rg_url" base plus a default path; a key
        // starting with "http" (https included) is used unchanged; any other key is appended to
        // the base. For example, base B and key "/p.html" give "B/p.html". With no stored base,
        // the default "" leaves just the path.
        if (TextUtils.isEmpty(privateKey)) {
            url_private = (String) SPutils.getUtils(context).getString("rg_url","") + "/private_new.html?t=jrtt";
        } else {
            url_private = privateKey.startsWith("http") ? privateKey : ((String) SPutils.getUtils(context).getString("rg_url","") + privateKey);
        }
        if (TextUtils.isEmpty(userKey)) {
            url_user = (String) SPutils.getUtils(context).getString("rg_url","") + "/userprotocol_new.html";
        } else {
            url_user = userKey.startsWith("http") ? userKey : ((String) SPutils.getUtils(context).getString("rg_url","") + userKey);
        }
        String content = "";
        if (!TextUtils.isEmpty(firstDealContent)) {
            dialog_content.setVisibility(View.VISIBLE);
            // A null encoding means the data is not Base64; the charset comes from the MIME
            // string.
            dialog_content.loadData(firstDealContent, "text/html; charset=UTF-8", null);
            content = "请您充分阅读和理解<a href=\"" + url_private + "\">《隐私政策》</a>和<a href=\"" + url_user + "\">《服务协议》</a>。若您同意，请点击“同意”，并开始接受我们服务。";
        } else {

            content = "欢迎下载本游戏！<br />为了提供更好的游戏体验及保障游戏账号安全，我们需要申请获取设备信息、存储权限，用于提供游戏更新和基本游戏服务。<br />请您充分阅读和理解<a href=\"" + url_private + "\">《隐私政策》</a>和<a href=\"" + url_user + "\">《服务协议》</a>。若您同意，请点击“同意”，并开始接受我们服务。";
        }
        // The HTML text, with its two anchors, goes to ClickableSpanHelper in the given color.
        // Tapping a link hands its target string to this listener, which opens WebViewActivity
        // with it under the "url" extra.
        ClickableSpanHelper.setClickable(dealContent, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
            @Override
            public void onClick(View view, String str) {
                // Uses android Log directly, so this line is written even in non-debuggable
                // builds, unlike the LogUtils calls in the other prompts.
                Log.i("wx_Point", "url ===> " + str);
                // startActivity needs the view's context, so a null view drops the tap.
                if (view == null) return;
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", str);
                view.getContext().startActivity(intent);
            }
        });
        // Refusal is not reported here. The dialog closes and the repeat prompt opens with the
        // same keys and listener, and its left button delivers the refusal.
        disagree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener this button does nothing, and the dialog stays open.
                if (null != dialogClickListener) {
                    wx_tip_dialog.dismiss();
                    showRepeatDealAlertDialog(context, privateKey, userKey, dialogClickListener);
                }
            }
        });
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    // Unlike showAlertDialog, the dialog is dismissed before the callback runs.
                    wx_tip_dialog.dismiss();
                    dialogClickListener.onClickRightBtn();
                }
            }
        });

        wx_tip_dialog.show();
    }

    /**
     * Prompt for changed agreements. It reuses the repeat layout with its own fixed texts and
     * reports left or right directly without a second step. It ignores firstDealContent and the
     * WebView.
     */
    public static void showUpdateDealAlertDialog(Activity context, String privateKey, String userKey, final OnWxAlertDialogClickListener dialogClickListener) {
        if (context == null) return;
        final PBaseDialog wx_repeat_dialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
        if (wx_repeat_dialog == null) return;
        TextView title = (TextView) wx_repeat_dialog.findViewByName("p_tv_title");
        TextView dealContent = (TextView) wx_repeat_dialog.findViewByName("p_tv_deal_content");
        Button disagree_button = (Button) wx_repeat_dialog.findViewByName("p_bt_disagree");
        Button agree_btn = (Button) wx_repeat_dialog.findViewByName("p_bt_agree");
        WebView dialog_content = (WebView) wx_repeat_dialog.findViewByName("p_wb_content");
        // Labels are set in code because showRepeatDealAlertDialog shares this layout and sets
        // different ones.
        title.setText("温馨提示");
        disagree_button.setText("拒绝");
        agree_btn.setText("同意");
        String url_private = "";
        String url_user = "";

        // Same URL rules as showDealAlertDialog.
        if (TextUtils.isEmpty(privateKey)) {
            url_private = (String) SPutils.getUtils(context).getString("rg_url","") + "/private_new.html?t=jrtt";
        } else {
            url_private = privateKey.startsWith("http") ? privateKey : ((String) SPutils.getUtils(context).getString("rg_url","") + privateKey);
        }
        if (TextUtils.isEmpty(userKey)) {
            url_user = (String) SPutils.getUtils(context).getString("rg_url","") + "/userprotocol_new.html";
        } else {
            url_user = userKey.startsWith("http") ? userKey : ((String) SPutils.getUtils(context).getString("rg_url","") + userKey);
        }
        String content = "欢迎回到本游戏！<br />为了给您带来更好的游戏体验及响应国家法律法规要求，我们对《隐私政策》和《服务协议》进行了更新。<br />请您充分阅读和理解<a href=\"" + url_private + "\">《隐私政策》</a>和<a href=\"" + url_user + "\">《服务协议》</a>。若您同意，请点击“同意”，并开始接受我们服务。";
        ClickableSpanHelper.setClickable(dealContent, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
            @Override
            public void onClick(View view, String str) {
                // Goes through LogUtils, so it is printed only when the app is debuggable.
                com.wx.sdk.utils.LogUtils.i("Point", "url ===> " + str);
                if (view == null) return;
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", str);
                view.getContext().startActivity(intent);
            }
        });
        disagree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener neither button dismisses or reports.
                if (null != dialogClickListener) {
                    wx_repeat_dialog.dismiss();
                    dialogClickListener.onClickLeftBtn();
                }
            }
        });
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    wx_repeat_dialog.dismiss();
                    dialogClickListener.onClickRightBtn();
                }
            }
        });
        wx_repeat_dialog.show();
    }

    //用户协议 第二次弹窗
    public static void showRepeatDealAlertDialog(Activity context, String privateKey, String userKey, final OnWxAlertDialogClickListener dialogClickListener) {
        // Second consent prompt, reached from showDealAlertDialog's disagree button. Left means
        // final refusal; right means agreement.
        if (context == null) return;
        final PBaseDialog wx_repeat_dialog = PTools.getThisDialog(context, "p_dialog_app_start_deal_repeat", "p_tip_dialog");
        if (wx_repeat_dialog == null) return;
        TextView title = (TextView) wx_repeat_dialog.findViewByName("p_tv_title");
        TextView dealContent = (TextView) wx_repeat_dialog.findViewByName("p_tv_deal_content");
        Button disagree_button = (Button) wx_repeat_dialog.findViewByName("p_bt_disagree");
        Button agree_btn = (Button) wx_repeat_dialog.findViewByName("p_bt_agree");
        WebView dialog_content = (WebView) wx_repeat_dialog.findViewByName("p_wb_content");
        title.setText("系统提醒");
        disagree_button.setText("残忍离开");
        agree_btn.setText("同意并继续");
        String url_private = "";
        String url_user = "";

        // Same URL rules as showDealAlertDialog.
        if (TextUtils.isEmpty(privateKey)) {
            url_private = (String) SPutils.getUtils(context).getString("rg_url","") + "/private_new.html?t=jrtt";
        } else {
            url_private = privateKey.startsWith("http") ? privateKey : ((String) SPutils.getUtils(context).getString("rg_url","") + privateKey);
        }
        if (TextUtils.isEmpty(userKey)) {
            url_user = (String) SPutils.getUtils(context).getString("rg_url","") + "/userprotocol_new.html";
        } else {
            url_user = userKey.startsWith("http") ? userKey : ((String) SPutils.getUtils(context).getString("rg_url","") + userKey);
        }
        String content = "";
        // The default sentence is used when secondaryDealContent is empty; otherwise its text,
        // which may contain HTML, comes before the links.
        if (TextUtils.isEmpty(secondaryDealContent)) {
            content = "如您不同意，很遗憾我们将无法为您提供服务。<br />您可详细阅读<a href=\"" + url_private + "\">《隐私政策》</a>和<a href=\"" + url_user + "\">《服务协议》</a>。";
        } else {

            content = secondaryDealContent + "<br />您可详细阅读<a href=\"" + url_private + "\">《隐私政策》</a>和<a href=\"" + url_user + "\">《服务协议》</a>。";
        }
        ClickableSpanHelper.setClickable(dealContent, content, Color.parseColor("#ff7335"), false, new ClickableSpanHelper.CustomClickableSpanClickListener() {
            @Override
            public void onClick(View view, String str) {
                LogUtils.i("Point", "url ===> " + str);
                if (view == null) return;
                Intent intent = new Intent(view.getContext(), WebViewActivity.class);
                intent.putExtra("url", str);
                view.getContext().startActivity(intent);
            }
        });
        disagree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left reports refusal and right agreement, each after dismissing. A null listener
                // leaves the dialog open.
                if (null != dialogClickListener) {
                    wx_repeat_dialog.dismiss();
                    dialogClickListener.onClickLeftBtn();
                }
            }
        });
        agree_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != dialogClickListener) {
                    wx_repeat_dialog.dismiss();
                    dialogClickListener.onClickRightBtn();
                }
            }
        });
        wx_repeat_dialog.show();
    }

    /**
     * Left and right match the two buttons. In the consent prompts left is the refuse button and
     * right the agree button.
     */
    public interface OnWxAlertDialogClickListener {
        void onClickLeftBtn();

        void onClickRightBtn();
    }

    /**
     * The message format is "text||longText". When the part after "||" is non-empty, the long
     * dialog shows it first on SdkController.getActivity() rather than on the passed context.
     * Closing it calls this method again with the part before "||". For example, "A_B||C" shows
     * "C", then a tip titled "A" with body "B". For "||C", the second call gets an empty string
     * and returns, so only "C" appears.
     */
    public static void showMessageOK(Activity context, String message, onClickListener listener) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        if (message != null) {
            // The pipes are escaped because split takes a regex, where "|" means alternation.
            String[] split = message.split("\\|\\|");
            if (split.length > 1 && !TextUtils.isEmpty(split[1])) {
                showLongMessageOK(SdkController.getActivity(), split[1], new onClickListener() {
                    @Override
                    public void onClick() {
                        showMessageOK(SdkController.getActivity(), split[0], listener);
                    }
                });
                return;
            }
        }
        final PBaseDialog dialog = PTools.getThisDialog(context, "p_tips", "p_tip_dialog");
        if (dialog == null) return;
        TextView tv_title = (TextView) dialog.findViewByName("p_tv_tips_title");
        TextView tv_content = (TextView) dialog.findViewByName("p_tips_text");
        TextView tv_biao = (TextView) dialog.findViewByName("p_tips_button");
        if (!TextUtils.isEmpty(message)) {
            String title = "";
            String content = "";
            // Splits on the first underscore: "T_body" gives title "T" and content "body", and
            // later underscores stay in the content. "_body" has an empty title, so the layout's
            // title text remains.
            int _ta = message.indexOf("_");
            if (_ta >= 0) {
                title = message.substring(0, message.indexOf("_"));
                content = message.substring(_ta + 1);
                // The title view is null-checked because the layout may not provide it; the
                // content view is not.
                if (!TextUtils.isEmpty(title) && tv_title != null) {
                    tv_title.setText(title);
                }
                tv_content.setText(content);
            } else {
                tv_content.setText(message);
            }
        } else {
            tv_content.setText("");
        }
        // The listener runs before dismissal and only once the button is tapped.
        tv_biao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
    				 listener.onClick();
    			}
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Same title and content parsing as showMessageOK, on the "p_long_tips" layout, without the
     * "||" handling. An empty message shows nothing.
     */
    public static void showLongMessageOK(Activity context, String message, onClickListener listener) {
        if (context == null || TextUtils.isEmpty(message)) {
            return;
        }
        final PBaseDialog dialog = PTools.getThisDialog(context, "p_long_tips", "p_tip_dialog");
        if (dialog == null) return;
        TextView tv_title = (TextView) dialog.findViewByName("p_tv_tips_title");
        TextView tv_content = (TextView) dialog.findViewByName("p_tips_text");
        TextView tv_biao = (TextView) dialog.findViewByName("p_tips_button");
        if (!TextUtils.isEmpty(message)) {
            String title = "";
            String content = "";
            int _ta = message.indexOf("_");
            if (_ta >= 0) {
                title = message.substring(0, message.indexOf("_"));
                content = message.substring(_ta + 1);
                if (!TextUtils.isEmpty(title) && tv_title != null) {
                    tv_title.setText(title);
                }
                tv_content.setText(content);
            } else {
                tv_content.setText(message);
            }
        } else {
            tv_content.setText("");
        }
        tv_biao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick();
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    /**
     * Callback for the single button of the tip dialogs, taking no arguments.
     */
    public interface onClickListener {
        void onClick();
    }

    /**
     * 显示等待视图
     */
    public void showLoadingView(Activity context, String tips) {
        // No null check here, unlike the static builders. A missing layout throws. A second call
        // first dismisses the earlier dialog and cancels its animator before replacing the handles.
        dissmissLoadingView();
        wx_loading = PTools.getThisDialog(context, "p_loading", "p_dialog");
        final ImageView wx_loading_iv = (ImageView) wx_loading.findViewByName("p_loading_iv");
        final TextView wx_loading_tv = (TextView) wx_loading.findViewByName("wx_loading_tv");
        wx_loading_tv.setText(tips);
        if (TextUtils.isEmpty(tips)) {
            wx_loading_tv.setVisibility(View.GONE);
        }
        // Counts integers 0 to 12 every 960 ms. Each value times 30 is the rotation, so the image
        // jumps in 30-degree steps about every 80 ms; for example, value 5 gives 150 degrees.
        // INFINITE repeat keeps it running until dissmissLoadingView cancels it.
        animator = ValueAnimator.ofInt(0, 360 / 30);
        animator.setDuration(960);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The animated value is an Integer; concatenating it into a string lets parseFloat
                // turn it into a float.
                wx_loading_iv.setRotation(Float.parseFloat("" + animation.getAnimatedValue()) * 30);
            }
        });
        animator.start();
        wx_loading.show();
    }

    /**
     * Updates the text of the current loading dialog. It does nothing when none is showing. An
     * empty tip does not re-hide the text view.
     */
    public void changTips(String tip) {
        if (wx_loading != null) {
            TextView wx_loading_tv = (TextView) wx_loading.findViewByName("wx_loading_tv");
            wx_loading_tv.setText(tip);
        }
    }

    /**
     * Cancels the animator before dismissing, so no rotation updates reach a closed dialog. Both
     * handles are reset to null, so calling this when nothing is shown does nothing.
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
}
