/*
 * Lets the user pick a pay way for one order and hands the pick to PayPresenter. Without a
 * firstChoice, tapping a grid cell creates the pay order at once. With a firstChoice, a tap only
 * moves the highlight, and the pay button sends the selected type. The presenter then calls
 * onPayResult, which either requests a QR-code pay for types 28 and 29 or records the order
 * locally and opens WXPActivity with the pay URL. onQrcodePayResult passes the QR image on to
 * SdkController.reportEvent. Backing out or failing to get a URL reports failure to the pay
 * listener.
 */
package com.wx.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.core.base.BaseAdapter2;
import com.wx.core.base.BaseFragment;
import com.wx.sdk.presenter.PayResultCallback;
import com.wx.onekey.SdkController;
import com.wx.presenter.PayPresenter;
import com.wx.sdk.activity.WXPActivity;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.common.PDBRecoderHelper;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.PayResult;
import com.wx.sdk.model.PayTypeModel;
import com.wx.sdk.model.QrcodePayResult;
import com.wx.sdk.model.RecorderInfo;
import com.wx.sdk.utils.DeviceUtils;
import com.wx.sdk.utils.LogUtils;
import com.wx.sdk.utils.PTools;
import com.wx.sdk.utils.SPutils;

import java.util.List;

/**
 * 支付方式选择
 */
public class PayMethodView extends BaseFragment<PayResultCallback, PayPresenter> implements PayResultCallback, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Optional in the layout, so bindListeners attaches its listener only when the view was found.
     * The constructor makes it visible when the model has a firstChoice.
     */
    public View payButton;
    public TextView productNameView;
    public TextView priceView;
    public GridView payListView;
    public View backButton;
    public TextView contactView;
    /**
     * Supplies the cp order id that onPayDone, onBack and onPayResult report, plus the role and
     * product fields saved in the local record.
     */
    public PayInfo payInfo = null;
    /**
     * In firstChoice mode this is replaced on every cell tap, and onClick reads the selected
     * position from the current instance.
     */
    public PayTypeAdapter adapter ;
    /**
     * The last tapped pay type, 0 until a cell is tapped. onPayResult and onQrcodePayResult branch
     * on it, so it must be set before the presenter replies.
     */
    public int payType =0;

    public PayTypeModel payTypeModel;

    /**
     * Takes the order and its offered pay types. The constructor calls model.pay_detail before its
     * own null check on model, so a null model fails at that point.
     */
    public PayMethodView(PayInfo data, PayTypeModel model) {
        payInfo = data;
        payTypeModel = model;
        // The price gets a yuan-sign prefix, so a money value of 6 shows as "¥ 6".
        if (payInfo != null) {
            productNameView.setText(payInfo.getProductName());
            priceView.setText("¥ "+payInfo.getMoney());
        }
        if (model.pay_detail != null) {
            // 如果只有一种支付方式，改成单列布局
            if (model.pay_detail.size() == 1) {
                payListView.setNumColumns(1);
            }
             // The adapter is given the model's pay_detail list, so grid positions line up with
             // the indexes that onClick and onItemClick use into payTypeModel.pay_detail.
             adapter = new PayTypeAdapter(SdkController.getActivity(),
                    model.pay_detail);
            payListView.setAdapter(adapter);
        }
        // Unless firstChoice is set, the pay button keeps whatever visibility the layout gives it,
        // and cell taps pay directly.
        if (model != null && payButton != null) {
            //需要强制选择
            if(!TextUtils.isEmpty(model.firstChoice)){
                payButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getLayoutName() {
        return "p_pay_main";
    }

    @Override
    public PayResultCallback getView() {
        return this;
    }

    @Override
    public PayPresenter createPresenter() {
        return new PayPresenter();
    }

    @Override
    public String getTitle() {
        return "选择支付方式";
    }

    @Override
    public void onPayDone() {
        LogUtils.d("Point","payFailure_Failure to create url");
        PPayListener listener = SdkController.getPayListener();
        if (listener!= null){
            listener.onPayFailure("支付失败",payInfo.getOrder());
        }
    }

    @Override
    public void onPayResult(PayResult result) {
        LogUtils.d("Point","toPay_Start payment");
        //跳微信或者支付宝时候
        if (payType == 28||payType==29){
            presenter.requestQrcodePay(result.getPay_url(), result.getOrder_id());
        }else {
            // The order is saved locally before the dialog closes and the pay activity starts. Pay
            // time is stored in whole seconds, so 12345678 ms is stored as 12345.
            RecorderInfo recorderInfo = new RecorderInfo();
            recorderInfo.setP8OrderId(result.getOrder_id());
            recorderInfo.setCpOrderId(payInfo.getOrder());
            recorderInfo.setUid(SdkController.getCurrentUser().getUid());
            recorderInfo.setMoney(payInfo.getMoney());
            recorderInfo.setPayTime(System.currentTimeMillis() / 1000);
            recorderInfo.setRoleid(payInfo.getRoleid());
            recorderInfo.setRolename(payInfo.getRolename());
            recorderInfo.setServerid(payInfo.getServerid());
            recorderInfo.setProductName(payInfo.getProductName());
            recorderInfo.setExtraInfo(payInfo.getExtraInfo()==null?"":payInfo.getExtraInfo());
            recorderInfo.setProductId(payInfo.getWaresid());
            PDBRecoderHelper.getInstance().instert(recorderInfo);

            dismiss();
            // 跳转支付页面
            Intent intent = new Intent(SdkController.getActivity(), WXPActivity.class);
            // The pay activity gets the cp order id, the pay URL and the server order id as string
            // extras under these keys.
            Bundle bundle = new Bundle();
            bundle.putString("cp_order_id", payInfo.getOrder());
            bundle.putString("pay_url", result.getPay_url());
            bundle.putString("order_id", result.getOrder_id());
            intent.putExtras(bundle);
            SdkController.getActivity().startActivity(intent);
        }
    }

    @Override
    public void onBack() {
        PPayListener listener = SdkController.getPayListener();
        if (listener!= null){
            listener.onPayFailure("支付失败",payInfo.getOrder());
        }
    }

    @Override
    public void onQrcodePayResult(QrcodePayResult result) {
        dismiss();
        if(payType == 28||payType==29){
            //微信或支付宝二维码
            SdkController.getInstance().reportEvent(payType, payInfo.getOrder(), result.getOrder_id(), result.getImg());
        }
    }

    @Override
    public void initViews() {
        // Views are looked up by resource name through the dialog, so a missing id yields a null
        // view.
        payButton =  dialog.findView("p_bt_pay");
        productNameView = (TextView) dialog.findView("p_pay_name");
        priceView = (TextView) dialog.findView("p_pay_price");
        payListView = (GridView) dialog.findView("p_pay_list");
        if (payListView != null) {
            // Two columns by default. The transparent selector keeps the grid's own press
            // highlight from being drawn over the custom selected border.
            payListView.setNumColumns(2);
            payListView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        }

        backButton = dialog.findView("p_title_back");
        contactView = (TextView) dialog.findView("p_tv_contact");

        // The contact line is shown only when a value is stored under BEAN_SERVICE_QQ. For
        // example, a stored "12345" appears after the fixed prefix, and with nothing stored the
        // line is hidden.
        String service = SPutils.getUtils(SdkController.getActivity()).getString("BEAN_SERVICE_QQ", "");

        if (!TextUtils.isEmpty(service)) {
            contactView.setText("如遇问题可联系QQ:" + service);
        } else {
            contactView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindListeners() {
        payListView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        if (payButton != null)
            payButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Backing out counts as a failed payment, because onBack tells the listener the payment
        // failed.
        if (v.getId() == backButton.getId()) {
            this.dismiss();
            this.onBack();
        } else if (v.getId() == payButton.getId())  {
            // Paying needs an adapter and a non-empty pay list. Without them a generic pay-error
            // toast shows instead.
            if (adapter != null && payTypeModel != null && payTypeModel.pay_detail!=null && payTypeModel.pay_detail.size()>0) {
                // selectedPosition starts at -1, so unless firstChoice matched a cell or the user
                // tapped one, the user is asked to pick first. For example, with two pay ways,
                // positions 0 and 1 pass and -1 does not.
                if (adapter.getSelectedPosition() >=0 && adapter.getSelectedPosition() < payTypeModel.pay_detail.size()) {
                    presenter.createPayOrder(payTypeModel.order_id, payTypeModel.pay_detail.get(adapter.getSelectedPosition()).pay_type);
                }else{
                    PTools.showToast(SdkController.getActivity(), "请先选择支付方式");
                }
            }else{
                PTools.showToast(SdkController.getActivity(), "支付异常，请稍后再试");
            }

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // pay_type is parsed as an int here, so a non-numeric value throws NumberFormatException.
        int payMethod = Integer.parseInt(payTypeModel.pay_detail.get(position).pay_type);
        // Stored before any request goes out, so the presenter's later callbacks branch on this
        // type.
        payType = payMethod;
        // Without a firstChoice the tap pays at once. Otherwise it only marks the tapped position,
        // and the pay button sends it.
        if (payTypeModel != null&&TextUtils.isEmpty(payTypeModel.firstChoice)) {
            LogUtils.d("Point","onItemClick_Start create url type: "+payMethod);
            presenter.createPayOrder(payTypeModel.order_id, payMethod + "");
        }else{
            // A fresh adapter makes every cell re-inflate, which redraws the highlight at the new
            // position.
            adapter = new PayTypeAdapter(SdkController.getActivity(), payTypeModel.pay_detail);
            adapter.setSelectedPosition(position);
            payListView.setAdapter(adapter);
        }

    }

    /**
     * Renders each PayDetail as a grid cell with an icon and a label. In firstChoice mode the
     * selected cell also gets a border, a hidden first-pay marker and a channel badge.
     */
    public class PayTypeAdapter extends BaseAdapter2<PayTypeModel.PayDetail> {

        /**
         * -1 means nothing is selected. While it is still -1, getView sets it to the first cell
         * whose pay type equals firstChoice.
         */
        public int selectedPosition = -1;// 选中的位置
        public void setSelectedPosition(int position) {

            selectedPosition = position;
        }
        public int getSelectedPosition() {
            return selectedPosition;
        }

        public PayTypeAdapter(Context context, List<PayTypeModel.PayDetail> list) {
            super(context, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            ViewHolder holder = null;
            // A cell is configured only when it is inflated. The highlight updates because
            // onItemClick sets a fresh adapter.
            if (convertView == null) {
                holder = new ViewHolder();
                // Types 28 and 29 get fixed labels. Other types use the entry's desc or a default
                // label.
                int payType = Integer.parseInt(list.get(position).pay_type);
                if (payType == 28||payType==29){
                    view = View.inflate(context, PTools.getResId(context, "layout", "p_pay_list"), null);
                    holder.iconView = (ImageView) view.findViewById(PTools.getResId(context, "id", "p_pay_list_icon"));
                    holder.descView = (TextView) view.findViewById(PTools.getResId(context, "id", "p_pay_list_desc"));
                    holder.firstPayView = (ImageView) view.findViewById(PTools.getResId(context, "id", "p_first_pay"));
                    holder.recView = view.findViewById(PTools.getResId(context, "id", "p_tv_rec"));
                    String desc ="";
                    if (payType==28){
                        holder.iconView.setBackgroundResource(PTools.getResId(context, "drawable", "p_pay_list_wx"));
                        desc="微信";
                    }else if(payType==29){
                        holder.iconView.setBackgroundResource(PTools.getResId(context, "drawable", "p_pay_list_ali"));
                        desc="支付宝";
                    }
                    holder.descView.setText(desc);
                    if (!TextUtils.isEmpty(payTypeModel.firstChoice)) {
                        // Only the first matching cell becomes selected, because the check needs
                        // selectedPosition still at -1. For example, firstChoice "29" with types
                        // [28, 29] selects position 1.
                        if (selectedPosition==-1&&String.valueOf(payType).equals(payTypeModel.firstChoice)){
                            selectedPosition = position;
                        }
                        // The selected cell hides the p_first_pay marker and gets the
                        // p_border_shape background.
                        if(holder.firstPayView!=null&&selectedPosition==position){
                            holder.firstPayView.setVisibility(View.GONE);
                            holder.itemLayout = (LinearLayout) view.findViewById(PTools.getResId(context, "id", "p_ll_pay"));

                            if (holder.itemLayout!=null){
                                holder.itemLayout.setBackground(context.getDrawable(PTools.getResId(context, "drawable", "p_border_shape")));
                            }
                            // The channel badge appears only on the cell whose type equals
                            // firstChoice, and only when SdkController.channelCode is non-empty.
                            if(holder.recView!=null&&String.valueOf(payType).equals(payTypeModel.firstChoice)){
                                if(!TextUtils.isEmpty(SdkController.channelCode)){
                                    holder.recView.setVisibility(View.VISIBLE);
                                    holder.recView.setText(SdkController.channelCode);
                                }
                            }
                        }

                        //判断渠道推荐
                        int margin = DeviceUtils.dip2px(context, 10f);
                        // Icon margins are 10dp, widened to 18dp when a channel code is set, and
                        // converted through dip2px.
                        if (SdkController.channelCode!=null&&!TextUtils.isEmpty(SdkController.channelCode)){
                            margin = DeviceUtils.dip2px(context, 18f);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                        params.setMargins(margin, margin, margin,margin);
                        holder.iconView.setLayoutParams(params);
                    }
                    // Cells of types 28 and 29 return here and skip the generic branch below.
                    view.setTag(holder);
                    return view;
                }
                view = View.inflate(context, PTools.getResId(context, "layout", "p_pay_list"), null);
                holder.iconView = (ImageView) view.findViewById(PTools.getResId(context, "id", "p_pay_list_icon"));
                holder.descView = (TextView) view.findViewById(PTools.getResId(context, "id", "p_pay_list_desc"));
                holder.firstPayView =  view.findViewById(PTools.getResId(context, "id", "p_first_pay"));
                holder.recView =  view.findViewById(PTools.getResId(context, "id", "p_tv_rec"));

                // Type 1 gets no icon or label. Other types pick the icon by parity, so even types
                // use p_pay_list_ali and odd types use p_pay_list_wx. For example, type 30 is even
                // and gets p_pay_list_ali, with its desc as the label or the default text when
                // desc is empty.
                if (1 != payType) {
                    if (payType % 2 == 0) {// 支付宝
                        holder.iconView.setBackgroundResource(PTools.getResId(context, "drawable", "p_pay_list_ali"));
                        holder.descView.setText(TextUtils.isEmpty(list.get(position).desc)?"支付宝支付":list.get(position).desc);
                    } else if (payType % 2 == 1) {// 微信
                        holder.iconView.setBackgroundResource(PTools.getResId(context, "drawable", "p_pay_list_wx"));
                        holder.descView.setText(TextUtils.isEmpty(list.get(position).desc)?"微信支付":list.get(position).desc);
                    }
                    // Same firstChoice selection, badge and margin rules as the branch for types
                    // 28 and 29.
                    if (!TextUtils.isEmpty(payTypeModel.firstChoice)) {
                        if (selectedPosition==-1&&String.valueOf(payType).equals(payTypeModel.firstChoice)){
                            selectedPosition = position;
                        }

                        if(holder.firstPayView!=null&&selectedPosition==position){
                            holder.firstPayView.setVisibility(View.GONE);
                            holder.itemLayout = (LinearLayout) view.findViewById(PTools.getResId(context, "id", "p_ll_pay"));

                            if (holder.itemLayout!=null){
                                holder.itemLayout.setBackground(context.getDrawable(PTools.getResId(context, "drawable", "p_border_shape")));
                            }
                            if(holder.recView!=null&&String.valueOf(payType).equals(payTypeModel.firstChoice)){
                                if(!TextUtils.isEmpty(SdkController.channelCode)){
                                    holder.recView.setVisibility(View.VISIBLE);
                                    holder.recView.setText(SdkController.channelCode);
                                }
                            }
                        }
                        //判断渠道推荐
                        int margin =DeviceUtils.dip2px(context, 10f);
                        if (SdkController.channelCode!=null&&!TextUtils.isEmpty(SdkController.channelCode)){
                            margin = DeviceUtils.dip2px(context, 18f);
                        }
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

                        params.setMargins(margin, margin, margin,margin);
                        holder.iconView.setLayoutParams(params);
                    }

                }
                view.setTag(holder);
            } else {
                // A recycled cell still shows another pay way, so a fresh one is built.
                return getView(position, null, parent);
            }
            return view;
        }

        /**
         * Holds the looked-up sub-views of one cell. itemLayout is filled only for the selected
         * cell.
         */
        public class ViewHolder {
            public ImageView iconView;
            public TextView descView;
            public ImageView firstPayView;
            public TextView recView;
            public LinearLayout itemLayout;
        }
    }
}
