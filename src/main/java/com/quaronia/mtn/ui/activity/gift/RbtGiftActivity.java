/*
 * Lets the user send a ringback tone as a gift, either to a contact picked from the device list or
 * to a number typed by hand. Song code, name, price and period arrive as intent extras. Every
 * onResume starts a background contact scan. The onInited callback then builds the fast-scroll
 * keys and posts the list to the handler. handleStateMessage receives the list and installs a new
 * GiftContactListAdapter. The title's right icon checks that exactly one source of number was
 * given, and then shows a confirmation dialog. Confirming it calls presentRBT and closes the
 * screen.
 */
package com.quaronia.mtn.ui.activity.gift;

import android.content.DialogInterface;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.ambp.ability.utils.string.StringUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.rbtmall.IURbtStoreLogic;
import com.quaronia.mtn.ui.activity.player.PlayBarBaseActivity;
import com.quaronia.mtn.ui.widget.FastScrollBar;
import com.quaronia.mtn.ui.widget.FastScrollBar.KeyInfo;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.util.LocalContactUtils;
import com.quaronia.mtn.util.LocalContactUtils.ContactScanCallback;
import com.quaronia.mtn.util.LocalContactUtils.ContactsBean;
import com.quaronia.mtn.util.UIUtils;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;

import java.util.ArrayList;

public class RbtGiftActivity extends PlayBarBaseActivity implements ContactScanCallback{
	
	public static final String PASS_SINGER = "singer";
	public static final String PASS_SONG_NAME = "song_name";
	public static final String PASS_CCODE = "ccode";
	public static final String PASS_PRICE = "song_price";
	public static final String PASS_PEROID = "period";
	public static final String PASS_IMAGE = "image";
	
	/**
	 * Message what that carries the scanned contact list from the callback thread to
	 * handleStateMessage.
	 */
	private static final int CONTACT_GET_RESULT = -1;
	
	
	
	private String cCode;
	private String songName;
	private String price;
	private String period;
	private ListView mContactListView;

	/**
	 * Starts empty, so the first load shows the waiting state. Each CONTACT_GET_RESULT message
	 * replaces it whole, and it is the same instance handed to the adapter, so adapter positions
	 * index it directly.
	 */
	private ArrayList<ContactsBean> mLocalArrayList = new ArrayList<ContactsBean>();
	
	private ImageButton mDelButton;
	private EditText mEditText;
	private GiftContactListAdapter mAdapter;
	private FastScrollBar fastBar;
	/**
	 * Built from the scanned list before the result message is posted, so that handleStateMessage
	 * can pass it to fastBar.
	 */
	private ArrayList<KeyInfo> keyList;
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	private IURbtStoreLogic mRBTManagerLogic;
	@Override
	protected void initLogics() {
		mRBTManagerLogic = (IURbtStoreLogic) getLogicByInterfaceClass(IURbtStoreLogic.class);
	}

	private void sendPresentRequest(String phoneNo) {
		mRBTManagerLogic.presentRBT(cCode, phoneNo,songName,price);
	}

	@Override
	public void initView() {
		
		// Missing extras leave these fields null; showGiftDialog substitutes text for an empty
		// song name, price or period.
		cCode = getIntent().getStringExtra(PASS_CCODE);
		songName =  getIntent().getStringExtra(PASS_SONG_NAME);
		price =  getIntent().getStringExtra(PASS_PRICE);
		period = getIntent().getStringExtra(PASS_PEROID);
		
		mContactListView = (ListView) findViewById(R.id.gift_contact_list);
		mEditText = (EditText) findViewById(R.id.number_edit);
		mDelButton = (ImageButton) findViewById(R.id.number_del);
		fastBar = (FastScrollBar) findViewById(R.id.fast_bar);
		fastBar.setKeySize(getResources().getDimensionPixelSize(R.dimen.rbt_font14));
		fastBar.setView(mContactListView);
	}

	private void deleteEditContent(EditText editText, ImageButton delBtn) {
		editText.setText("");
		delBtn.setVisibility(View.GONE);
	}

	@Override
    protected int getTitleContentTextResId() {
	    return R.string.gui_personalizedsettings_personalized_commandbutton_choose_contact;
    }
	
	@Override
	protected int getTitleRightIconResId() {
		return R.drawable.common_submit_selector;
	}
	
	@Override
	protected void onTitleRightIconClicked() {
		String selectNumber = "";
		String selectName = "";
		// A null adapter means no contacts have loaded yet, which counts as no selection.
		int selectPosition = mAdapter == null ? -1 : mAdapter.getSelectPosition();
		// Four cases, with T meaning typed text and S meaning a selected contact. T without S goes
		// on to check the number. Neither T nor S shows the no-friend toast. T with S shows the
		// double-friend toast. S alone skips to the else branch and uses the contact.
		if ((mEditText.getText() != null
				&& !StringUtil.isNullOrEmpty(mEditText.getText().toString()) || selectPosition < 0)) {
			if (mEditText.getText() == null
					|| StringUtil.isNullOrEmpty(mEditText.getText().toString()) || selectPosition >= 0) {
				// neither a typed number nor a selected contact
				if (selectPosition < 0) {
					showToast(R.string.onlinemusic_gift_no_friend);
					return;
				}
				showToast(R.string.onlinemusic_gift_double_friend);
				return;
			}
			String inputNumber = mEditText.getText().toString();
			// A typed number has no name, so showGiftDialog falls back to showing the number as
			// the recipient.
			if (!UIUtils.isPhoneNumberValid(inputNumber, false)) {
				showToast(R.string.msg_login_default_account_number_error_message);
				return;
			} else {
				selectNumber = inputNumber;
			}

		} else {
			selectNumber = mLocalArrayList.get(selectPosition).getFriend();
			selectName = mLocalArrayList.get(selectPosition).getName();
		}

		showGiftDialog(selectName, selectNumber);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Contacts are rescanned on every resume; the new adapter built from the result drops any
		// earlier selection.
		initAdapter();
	}

	private void initAdapter() {
		// The waiting indicator appears only when nothing has loaded yet; on later resumes the old
		// list stays visible until the new result arrives.
		if (mLocalArrayList == null || mLocalArrayList.isEmpty()) {
			showWaiting();
		}

			getContactList();
		

	}

	private void getContactList() {
			// The contact query runs off the UI thread, and its result comes back through
			// onInited.
			new Thread(new Runnable() {
				@Override
				public void run() {
					LocalContactUtils.getInstance().getLocalContacts(RbtGiftActivity.this,RbtGiftActivity.this);
				}
			}).start();
		

	}

	@Override
	public void bindListener() {
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				checkEditState(mEditText, mDelButton);
			}
		});

		mDelButton.setOnClickListener(this);
		// Registered here and removed in onDestroy, so the scanner stops calling back into a
		// destroyed activity.
		LocalContactUtils.getInstance().addScanCallBack(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		switch (view.getId()) {
		case R.id.number_del:
			deleteEditContent(mEditText, mDelButton);
			break;

		default:
			break;
		}
	}

	private void checkEditState(EditText editText, ImageButton delBtn) {
		// Trimming makes whitespace-only input hide the delete button.
		String tempStr = editText.getText().toString().trim();
		if (!StringUtil.isNullOrEmpty(tempStr)) {
			delBtn.setVisibility(View.VISIBLE);
		} else {
			delBtn.setVisibility(View.GONE);
		}
	}

	private void onGetContactsFinish(ArrayList<ContactsBean> list) {
		keyList = LocalContactUtils.getInstance().createKeyPosition(list);
		// With no handler the list is never posted, and the screen keeps whatever state it was in.
		if(getHandler() != null){
			getHandler().sendMessage(getHandler().obtainMessage(CONTACT_GET_RESULT, list));
		}
		
	}

	@Override
	protected String getEmptyTxt() {
		return getString(R.string.gui_common_default_fieldlabel_no_content);
	}

	@Override
	protected String getLoadingTxt() {
		return getString(R.string.gui_common_default_title_loading);
	}

	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		case CONTACT_GET_RESULT:
			// A null or empty result shows the empty view and hides the fast bar; either way a new
			// adapter is attached.
			mLocalArrayList = (ArrayList<ContactsBean>) msg.obj;
			hideWaitingOrRefresh();
			if (mLocalArrayList == null || mLocalArrayList.isEmpty()) {
				showEmpty();
				fastBar.setVisibility(View.GONE);
			}else{
				fastBar.setVisibility(View.VISIBLE);
			}
			mAdapter = null;
			mAdapter = new GiftContactListAdapter(RbtGiftActivity.this,
					mLocalArrayList);
			fastBar.notifyDataSetChanged(keyList);
			mContactListView.setAdapter(mAdapter);
			break;
		// Only a progress toast is shown here; this method does nothing else in response to the
		// present request.
		case OperateRBTMessageType.GIFT_SEND_PRESENTING:
			// present request message
			showToast(R.string.onlinemusic_gift_requesting);
			break;
		}
	}

	@Override
	protected boolean isPrivateHandler() {
		return true;
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.activity_rbt_gift_layout;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mAdapter = null;
		LocalContactUtils.getInstance().removeScanCallBack(this);
	}

	/**
	 * Fills the confirmation template in a fixed positional order: song name, recipient, period,
	 * then price. The song name and recipient are wrapped in colored font tags and rendered
	 * through Html.fromHtml. Their values go into the markup as-is.
	 */
	private void showGiftDialog(final String recName,final String selectNumber) {
		String tempConfirmStr = getString(R.string.msg_tonelistopr_present_message_confirm);
		
		String unkonow = getString(R.string.gui_common_default_fieldlabel_unkonow);
		
		String rbtName = songName;
		if (StringUtil.isNullOrEmpty(songName)) {
			rbtName = unkonow;
		} 
		rbtName ="<font color=\"#FFB300\">"+rbtName+"</font>";
		
		String contactName = recName;
		if (StringUtil.isNullOrEmpty(recName)) {
			// When there is no contact name, as with a typed number, the dialog shows the number
			// instead.
			contactName = selectNumber;
		} 
		contactName ="<font color=\"#FFB300\">"+contactName+"</font>";
		
		String price1 = price;
		if (StringUtil.isNullOrEmpty(price)) {
			price1 = unkonow;
		} 
		
		String period1 = period;
		if (StringUtil.isNullOrEmpty(period)) {
			// An empty period is shown as "30", while an empty price is shown as the unknown
			// label.
			period1 = "30";
		} 
		
		
		
		final String buyDetailStr = String.format(tempConfirmStr, rbtName,contactName,period1,price1);
		

		LayoutInflater inflater = LayoutInflater.from(RbtGiftActivity.this);
		View buyContentView = inflater.inflate(R.layout.dialog_order_view, null);

		TextView buyTextView = (TextView) buyContentView
				.findViewById(R.id.rbt_detail_tv);
		buyTextView.setText(Html.fromHtml(buyDetailStr));

		new RbtAlertDialog.Builder(this)
				.setTitle(R.string.gui_mycallertunez_library_commandbutton_purchase)

				.setPositiveButton(R.string.gui_common_default_commandbutton_ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Confirming sends the request and finishes the activity at once,
								// without waiting for a reply; Cancel only closes the dialog.
								sendPresentRequest(selectNumber);
								RbtGiftActivity.this.finish();
							}
						}).setNegativeButton(R.string.gui_common_default_commandbutton_cancel, null)
				.setContentView(buyContentView).create().show();
	}



	@Override
	public void onInited(ArrayList<ContactsBean> list) {
		onGetContactsFinish(list);
		
	}

}
