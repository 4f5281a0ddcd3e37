/*
 * Lists the payment methods for one order and starts the one the user picks. The constructor fills
 * in the product name and price, binds the list to DetailAdapter and shows itself. Picking a row
 * either asks DataUploader to create a pay order and, on success, opens a PayWebDialog with the
 * returned order id, or, for pay type 6, calls the listener's onDismiss. Tapping the title bar
 * reports a cancellation.
 */
package com.wx.pay.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.common.tools.ResTools;
import com.wx.data.DataUploader;
import com.wx.platform.model.PMDetail;

import java.util.List;

/**
 * 充值dialog
 */
public class PayDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {


    public LinearLayout titleLayout;
    public List<PMDetail> payItems;
    public PayListener listener;

    public String orderId;


    /**
     * All view lookups happen here rather than in initViews, because initViews runs inside
     * super(activity) before listener, payItems and orderId are assigned.
     */
    public PayDialog(Activity activity, List<PMDetail> payItems, String orderId,String productName, String price, PayListener listener) {
        super(activity);
        this.listener = listener;
        this.payItems = payItems;
        this.orderId = orderId;
        titleLayout = (LinearLayout) dialog.findViewById(ResTools.getId(activity, "wx_pm_title_ll"));
        TextView nameTextView = (TextView) dialog.findViewById(ResTools.getId(activity, "wx_pm_name"));
        nameTextView.setText(productName);
        ImageView titleBack = (ImageView) dialog.findViewById(ResTools.getId(activity, "wx_pm_title_back"));
        TextView priceTv=(TextView) dialog.findViewById(ResTools.getId(activity, "wx_pm_price"));
        // The price is a whole-number string of hundredths, so "1999" shows 19.99 and "600" shows
        // 6.0. A null or non-numeric value makes parseInt throw.
        priceTv.setText(""+ Integer.parseInt(price)/100.0);
        ListView detailListView = (ListView) dialog.findViewById(ResTools.getId(activity, "wx_pm_list"));
        titleLayout.setOnClickListener(this);
        detailListView.setOnItemClickListener(this);
        DetailAdapter adapter = new DetailAdapter(payItems, activity.getApplicationContext());
        detailListView.setAdapter(adapter);
        // The dialog shows itself, so constructing it is enough to display it; PayManager.show
        // relies on this.
        show2();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == titleLayout.getId()) {
            // Tapping the title bar counts as a cancellation: the listener gets onFailure before
            // the dialog closes.
            listener.onFailure("用户取消");
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks are ignored unless the items, the order id and the activity are all present.
        if (payItems != null && payItems.size() > 0 && orderId != null && activity != null) {
            // The item's paytype is parsed as an integer, so a non-numeric value throws here.
            int payType = Integer.parseInt(payItems.get(position).getPaytype());
            if (6 != payType) {
                // The order is created asynchronously, and payType is captured for the web dialog
                // opened on success.
                DataUploader.createPayOrderAsync(activity, orderId, "" + payType, new PayCallback() {
                    @Override
                    public void onSuccess(String orderId) {
                        new PayWebDialog(activity).loadPayUrl(orderId, payType + "");
                        dismiss();
                    }

                    @Override
                    public void onFailure(String cause) {
                        // On failure only the listener is told; this dialog stays open and its
                        // rows remain clickable.
                        listener.onFailure(cause);
                    }
                });
            } else {
                // Type 6 skips order creation entirely and closes the list.
                listener.onDismiss();
                dismiss();
            }
        }

    }


    @Override
    public String getLayoutName() {
        return "wx_pm_main";
    }

    public class DetailAdapter extends BaseAdapter {

        public List<PMDetail> payItems;

        public Context context;

        public DetailAdapter(List<PMDetail> payItems, Context context) {
            this.payItems = payItems;
            this.context = context;
        }


        @Override
        public int getCount() {
            // payItems must not be null, since size() is read directly.
            return payItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row inflates wx_pm_list and keeps its description view in a ViewHolder stored
            // as the tag; a recycled row reuses that holder. Both paths show "..." when the
            // description is empty.
            if (convertView == null) {
                ViewHolder holder = new ViewHolder();
                int payType = Integer.parseInt(payItems.get(position).getPaytype());
                convertView = View.inflate(context, ResTools.getLayoutId(context, "wx_pm_list"), null);
                holder.descView = (TextView) convertView.findViewById(ResTools.getId(context, "wx_pm_list_desc"));
                holder.descView.setText(TextUtils.isEmpty(payItems.get(position).getDesc())?"...":payItems.get(position).getDesc());
                convertView.setTag(holder);
            } else {
                ViewHolder holder = (ViewHolder) convertView.getTag();
                holder.descView.setText(TextUtils.isEmpty(payItems.get(position).getDesc())?"...":payItems.get(position).getDesc());

            }
            return convertView;
        }



        public class ViewHolder {
            public TextView descView;
        }
    }


}
