/*
 * A drop-down list of saved accounts, shared through a lazily created static instance. Callers set
 * the accounts, item width and callback while it is hidden, then call show with an anchor view.
 * Tapping a row passes its UserInfo to the callback and hides the popup. Tapping a row's close
 * icon removes that account through AccountManager and from the list, and hides the popup when
 * none remain. The list is stored by reference, so hide and release clear the caller's list as
 * well.
 */
package com.wx.s.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.onekey.AccountManager;
import com.wx.sdk.callback.PPopCallBack;
import com.wx.sdk.model.UserInfo;
import com.wx.sdk.utils.PTools;

import java.util.List;

public class AccountPopup extends PopupWindow {
	public ListView listView = null;
	public List<UserInfo> accounts;
	public Context context = null;
	public PPopCallBack callback = null;
	public static AccountPopup instance;
	public AccountPopup(Context context) {
		super(context);
		initView(context);
	}

	public final void initView(Context context) {
		this.context = context;
		// The background drawable, focusable and outside-touchable flags together let touches
		// outside or the back key dismiss the popup.
		setBackgroundDrawable(new BitmapDrawable());
		setFocusable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Layout and view ids are looked up by name through PTools at runtime.
		View content = View.inflate(context,
				PTools.getResId(context, "layout", "p_account_list_pop"), null);
		listView = (ListView) content.findViewById(PTools.getResId(context,
				"id", "p_account_list"));
		listView.setVerticalScrollBarEnabled(false);
		setContentView(content);
	}

	public void release() {
		if (accounts != null) {
			accounts.clear();
		}
		accounts = null;
		listView = null;
		callback = null;
		context = null;
		instance = null;
	}

	/**
	 * The context is used only when the instance is first created; later calls return the existing
	 * popup whatever context they pass, until release nulls it.
	 */
	public static AccountPopup getInstance(Context context) {
		if (instance == null) {
			synchronized (AccountPopup.class) {
				if (instance == null) {
					instance = new AccountPopup(context);
				}
			}
		}
		return instance;
	}

	public AccountPopup setAccounts(List<UserInfo> accounts) {
		// These setters are ignored while the popup is showing, so the adapter's list and the
		// row-click callback cannot change under a visible list.
		if (accounts != null && !isPopupShowing()) {
			this.accounts = accounts;
		}
		return this;
	}

	public boolean isPopupShowing() {
		return isShowing();
	}

	public AccountPopup setItemWidth(int width) {
		if (listView != null && !isPopupShowing()) {
			listView.setLayoutParams(new LinearLayout.LayoutParams(width,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return this;
	}

	public AccountPopup setCallback(PPopCallBack callback) {
		if (!isPopupShowing()) {
			this.callback = callback;
		}
		return this;
	}

	/**
	 * When the popup is already showing, a call to show hides it instead. When the anchor or list
	 * is missing, the hide call does nothing, because the popup is not showing.
	 */
	public void show(View anchor) {
		if (anchor == null || accounts == null || listView == null
				|| isPopupShowing()) {
			hide();
		} else {
			// A new adapter on every show binds the current accounts list; it shares that list, so
			// removals in the adapter change this.accounts too.
			listView.setAdapter(new AccountAdapter(context, accounts));
			showAsDropDown(anchor);
			// update re-applies the window's size and position right after it appears.
			update();
		}
	}

	public void hide() {
		if (isPopupShowing()) {
			dismiss();
			if (accounts != null) {
				// The list and callback are cleared only when a callback was set; otherwise they
				// stay for the next show.
				if (callback != null) {
					accounts.clear();
					accounts = null;
					callback = null;
				}
			}
		}
	}

	/**
	 * Caches a row's views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	public class ItemHolder {
		public ImageView closeButton;
		public TextView nameView;
	}

	public class AccountAdapter extends BaseAdapter {
		public List<UserInfo> accounts = null;
		public Context context = null;
		public ItemHolder holder;
		public View convertView;

		public AccountAdapter(Context context, List<UserInfo> accounts) {
			this.accounts = accounts;
			this.context = context;
		}

		public int getCount() {
			return accounts.size();
		}

		public Object getItem(int position) {
			return accounts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A null convertView means no recycled row is available, so a new row is inflated and
			// its holder attached; otherwise the holder is read back from the tag.
			if (convertView == null) {
				this.convertView = View.inflate(context, PTools.getResId(
						context, "layout", "p_account_list_item"), null);
				this.holder = new ItemHolder();
				holder.closeButton = (ImageView) this.convertView
						.findViewById(PTools.getResId(context, "id",
								"p_account_list_item_close"));
				holder.nameView = (TextView) this.convertView
						.findViewById(PTools.getResId(context, "id",
								"p_account_list_item_tv"));
				holder.closeButton.setTag(this.convertView);
				this.convertView.setTag(holder);
			} else {
				this.convertView = convertView;
				this.holder = (ItemHolder) convertView.getTag();
			}
			holder.nameView.setText(accounts.get(position).getAccount());
			holder.closeButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						AccountManager.getInstance().removeAccount(
								accounts.get(position).getUid());
						// The account is removed from AccountManager first, then from the list at
						// the captured position. notifyDataSetChanged and update redraw and resize
						// the popup. With two accounts, removing one leaves a single row; removing
						// the last one hides the popup.
						accounts.remove(position);
						AccountAdapter.this.notifyDataSetChanged();
						AccountPopup.this.update();
						if (accounts.size() < 1) {
							AccountPopup.this.hide();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			this.convertView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// The selected account is handed to the callback before hide, because hide
						// clears the callback and the list.
						callback.onClick(accounts.get(position));
						AccountPopup.this.hide();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			return this.convertView;
		}
	}
}
