/*
 * Shows a grid of icons from the notice data while the floating buoys are hidden, and reacts to
 * taps on those icons. The constructor attaches an IconAdapter when the list is non-null; initData
 * hides the buoys and dismiss shows them again. Tapping an icon that has a link closes the page
 * and opens that link with signed session parameters. Tapping an icon of type "hidden" closes the
 * page and leaves the buoys hidden.
 */
package com.wx.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.wx.core.base.BaseAdapter2;
import com.wx.core.base.BaseFragment;
import com.wx.sdk.presenter.ShareCallback;
import com.wx.onekey.BuoyManager;
import com.wx.onekey.SdkController;
import com.wx.api.ApiRequests;
import com.wx.presenter.CaptchaPresenter;
import com.wx.sdk.model.DialogNoticeData;
import com.wx.sdk.utils.DeviceUtils;

import java.util.List;

/**悬浮球视图*/
public class BuoyCenterView extends BaseFragment<ShareCallback, CaptchaPresenter> implements
        ShareCallback, View.OnClickListener,AdapterView.OnItemClickListener {

    public TextView closeText;
    public GridView iconGrid;

    /**
     * The same list the adapter shows; grid positions index into it.
     */
    public List<DialogNoticeData.DialogData.Iconinfo> icons;

    public BuoyCenterView(List<DialogNoticeData.DialogData.Iconinfo> icons) {
        super();
        // With a null list no adapter is set and the grid stays empty; iconGrid must already hold
        // its view at this point.
        if (icons != null){
            this.icons = icons;
            iconGrid.setAdapter(new IconAdapter(SdkController.getActivity(),icons));
        }
    }


    @Override
    public String getLayoutName() {
        return "p_buoy_center";
    }

    @Override
    public ShareCallback getView() {
        return this;
    }

    @Override
    public void initViews() {
        closeText = (TextView) dialog.findView("p_buoy_center_close");
        iconGrid = (GridView) dialog.findView("wx_buoy_center_gridview");
        // Item taps go to onItemClick; the close text is wired separately in bindListeners.
        iconGrid.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // The centre is open: BuoyManager hides the buoys; dismiss shows them again.
        BuoyManager.getInstance().hide();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        BuoyManager.getInstance().show();
    }

    @Override
    public void bindListeners() {
        closeText.setOnClickListener(this);
    }

    @Override
    public void onBack() {

    }

    @Override
    public void onClick(View v) {
        // Only closeText is registered with this listener, so every click that reaches here closes
        // the centre.
        dismiss();
    }

    @Override
    public CaptchaPresenter createPresenter() {
        return new CaptchaPresenter();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DialogNoticeData.DialogData.Iconinfo iconinfo = icons.get(position);
        // endsWith is called on the literal, so a type of "none" matches; this branch also needs a
        // non-null link, and otherwise a type that "hidden" ends with goes to the hide branch.
        if(iconinfo.link!=null&&"none".endsWith(iconinfo.type)){
            // Dismissing first brings the buoys back before the web page opens.
            dismiss();
            //获取入参
            Bundle cBundle = new Bundle();
            cBundle.putString("sessionid", SdkController.getCurrentUser().getSessionid());
            cBundle.putString("uid", SdkController.getCurrentUser().getUid());
            // The current user's sessionid and uid are signed into a query string and appended
            // after "?", so a link L opens as L?<signed params>.
            String paramsWithoutSign = ApiRequests.signBundle(cBundle);
            SdkController.getInstance().openWebPage(icons.get(position).link+"?"+paramsWithoutSign);
        }else if("hidden".endsWith(iconinfo.type)){
            // dismiss shows the buoys and hide runs after it, so they end up hidden; swapping
            // these two calls would leave them visible.
            dismiss();
            BuoyManager.getInstance().hide();
        }
    }

    /**
     * Grid adapter that builds one ImageView per icon and loads each icon's pic through xUtils
     * BitmapUtils.
     */
    public class IconAdapter extends BaseAdapter2<DialogNoticeData.DialogData.Iconinfo>{
        public List<DialogNoticeData.DialogData.Iconinfo> icons;
        public BitmapUtils bitmapUtils = null;
        public int itemWidth;
        public int itemHeight;

        public IconAdapter(Context context, List<DialogNoticeData.DialogData.Iconinfo> items) {
            super(context, items);
            this.icons = items;
            bitmapUtils = new BitmapUtils(SdkController.getActivity());
            // The grid area is 280 × 180 dp converted to pixels; cells take a third of the width
            // and half of the height.
            itemWidth = DeviceUtils.dip2px(context, 280);
            itemHeight = DeviceUtils.dip2px(context, 180);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
                // Sizes each cell for three columns and two rows, minus 5 px each way; if dip2px
                // gives 560 × 360 px, the cells are 181 × 175 px.
                imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth / 3 - 5, itemHeight / 2 - 5));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageView.getLayoutParams());
                params.setMargins(DeviceUtils.dip2px(context, 10), DeviceUtils.dip2px(context, 10), 0, 0);
            } else {
                // A recycled cell keeps its size and only gets a new image.
                imageView = (ImageView) convertView;
            }
            bitmapUtils.display(imageView, icons.get(position).pic, new BitmapLoadCallBack<ImageView>() {

                @Override
                public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    imageView.setImageBitmap(bitmap);
                }

                @Override
                public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
                    // When loading fails, the drawable wx_buoycenter_default is looked up by name
                    // in the app package and shown instead.
                    imageView.setImageResource(context.getResources().getIdentifier("wx_buoycenter_default", "drawable", context.getPackageName()));
                }
            });
            return imageView;
        }
    }
}
