/*
 * Shows and edits the signed-in user's profile: nickname, gender, birthday, signature, head photo,
 * RBT status and library visibility. initView asks the user logic for fresh account info and fills
 * the form at once from the stored copy. Results come back as messages to handleStateMessage,
 * which refills the form, closes the loading dialog and switches between edit and display mode.
 * isEditStatus picks what the title's right icon does, and mOldInfo holds a snapshot of the fields
 * so that an unchanged submit is caught before any request is sent.
 */
package com.quaronia.mtn.ui.activity.userinfo;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordatix.rbt.login.cache.LoginCache;
import com.dordatix.rbt.user.api.model.GetAccountInfoResp;
import com.dordatix.sdk.GAUtils;
import com.dordatix.sdk.base.http.ErrorInfo;
import com.huawei.ambp.ability.image.ImageUtil;
import com.huawei.ambp.ability.utils.file.FileUtil;
import com.huawei.ambp.ability.utils.string.StringUtil;
import com.huawei.ambp.ability.utils.system.SystemUtil;
import com.velretro.softclient.rbt.baseline.R;
import com.quaronia.mtn.logic.login.IULoginLogic;
import com.quaronia.mtn.logic.user.IUUserLogic;
import com.quaronia.mtn.ui.activity.share.RBTProgressDialog;
import com.quaronia.mtn.ui.widget.dialog.RbtAlertDialog;
import com.quaronia.mtn.util.UIUtils;
import com.quaronia.mtn.logic.RBTMessageType.LoginMessageType;
import com.quaronia.mtn.logic.RBTMessageType.OperateRBTMessageType;
import com.quaronia.mtn.logic.RBTMessageType.UserProfileMessageType;

import java.util.Calendar;

/**
 * Personal data page
 */
public class ProfileActivity extends ImageCropActivity {

	/**
	 * Separator between year, month and day in the shown birthday; it is stripped again before
	 * sending or parsing, so "1990 - 05 - 17" maps back to "19900517".
	 */
	private static final String REFLAG = " - "; // flag used to segment day,
												// month

	private static final String SEX_MALE = "1";

	/**
	 * Sex code sent to updateUserProfile alongside SEX_MALE; wherever a sex value is read, any
	 * value other than the male code counts as female.
	 */
	private static final String SEX_FEMALE = "2";

	/**
	 * Privacy flag meaning the library is not public; showPrivacy treats every other value as
	 * public.
	 */
	private static final int PRIVACY_CLOSED = 0;

	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int DATE_DIALOG = 0;

	private IUUserLogic mUserLogic;

	private RadioGroup mSexGroup;

	private EditText mNameEdit;

	private ImageView mDelNameView;

	private RadioButton mMaleRadio;

	private RadioButton mFemaleRadio;

	private ImageView mHeadImageView;

	private EditText mSignatureTextView;

	private ImageView mSignatureDelView;

	private ImageView mStatusImageView;

	private TextView mStatusTextView;

	private TextView mBirthTextView;

	private RelativeLayout mStatusLayout;

	private TextView mOnTextView;

	private TextView mOffTextView;

	private TextView mHeadTextView;

	private IULoginLogic mLoginLogic;

	private GetAccountInfoResp mAccountInfo;

	private RBTProgressDialog mLoadingDialog;

	private Dialog mChooseDialog;

	private TextView mGenderTextView;

	/**
	 * Starts true, so the page opens in edit mode with the submit icon.
	 */
	private boolean isEditStatus = true;

	/**
	 * Snapshot from getCurrentInfo, retaken after each fill and after each successful update.
	 */
	private String mOldInfo = "";

	@Override
	protected int getActivityLayout() {
		return R.layout.rbt_accountinfo_layout;
	}

	@Override
	protected int getTitleContentTextResId() {
		return R.string.gui_signature_default_title_profile;
	}

	@Override
	protected int getTitleRightIconResId() {
		// Submit icon while editing, edit icon while only showing the data.
		return isEditStatus ? R.drawable.common_submit_selector //
				: R.drawable.selector_account_info_edit;
	}

	@Override
	protected void onTitleRightIconClicked() {
		// In edit mode a submit whose snapshot equals mOldInfo only shows a toast and sends
		// nothing. Otherwise the loading dialog opens first, because updateNewInfo or the later
		// success or failure message is what closes it. In display mode the tap only switches back
		// to editing.
		if (isEditStatus) {
			if (getCurrentInfo().equals(mOldInfo)) {
				showToast(R.string.signature_revise_nochange_toast);
			} else {
				showLoadingDialog(R.string.msg_myprofile_edit_message_profile_updateing);
				updateNewInfo();
			}

		} else {
			isEditStatus = true;
			changeEditStatus(isEditStatus);
			refreshTitleRightIcon();
		}
	}

	@Override
	protected void onTitleLeftIconClicked() {
		super.onTitleLeftIconClicked();
		hideSoftInputFromWindow(mNameEdit);
		hideSoftInputFromWindow(mSignatureTextView);
	}

	/**
	 * 更新个人资料
	 */
	private void updateNewInfo() {
		String name = "";
		if ((null != mNameEdit.getText())
				&& !StringUtil.isNullOrEmpty(mNameEdit.getText().toString())) {
			name = mNameEdit.getText().toString();
		}
		// Any state other than the male button being checked sends the female code.
		String sex = SEX_MALE;
		if (!mMaleRadio.isChecked()) {
			sex = SEX_FEMALE;
		}
		String birthday = "";
		if ((null != mBirthTextView.getText())
				&& !StringUtil.isNullOrEmpty(mBirthTextView.getText()
						.toString())) {
			birthday = mBirthTextView.getText().toString();
			// Turns "1990 - 05 - 17" into "19900517" and then "19900517000000", a
			// fourteen-character date-time string that UIUtils.isDateEnable checks.
			birthday = birthday.replaceAll(REFLAG, "");
			birthday += "000000";
		}

		// An empty birthday skips validation and is sent as an empty string; a bad one closes the
		// loading dialog and sends nothing.
		if ((null != birthday) && (birthday.length() != 0)
				&& !UIUtils.isDateEnable(birthday)) {
			showToast(R.string.msg_myprofile_birth_message_format_error);
			dimissLoadDialog();
		} else {
			String signature = "";
			if ((null != mSignatureTextView.getText())
					&& !StringUtil.isNullOrEmpty(mSignatureTextView.getText()
							.toString())) {
				signature = mSignatureTextView.getText().toString();
			}
			// The outcome arrives as UPDATE_USER_PROFILE_SUCCESS or UPDATE_USER_PROFILE_FAILURE in
			// handleStateMessage.
			mUserLogic.updateUserProfile(mTAG, name, sex, birthday, signature);
		}
	}

	@Override
	protected void excutePhoto(String path) {
		// Receives the path of the chosen image and starts the upload behind a loading dialog.
		showLoadingDialog(R.string.msg_myprofile_edit_message_photo_updateing);
		updatePhoto(path);
	}

	private void updatePhoto(String path) {
		// The picked image is shown in the head view at once, before the upload is done, and is
		// sent with the type "png"; the URL from UPDATE_PHOTO_SUCCESS then replaces it.
		byte[] photoBytes = FileUtil.fileToByte(path);
		mHeadImageView.setImageBitmap(ImageUtil.bytes2Bitmap(photoBytes));
		mUserLogic.updatePhoto(mTAG, "png", photoBytes);
	}

	private void deletePhoto() {
		mUserLogic.deletePhoto(mTAG);
	}

	private void showLoadingDialog(int messageid) {
		// A new dialog is made on each call and replaces the stored reference.
		mLoadingDialog = new RBTProgressDialog(this, getString(messageid));
		mLoadingDialog.show();
	}

	private void dimissLoadDialog() {
		// The reference is cleared only when the dialog was showing.
		if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}

	@Override
	protected void initLogics() {
		mUserLogic = (IUUserLogic) getLogicByInterfaceClass(IUUserLogic.class);
		mLoginLogic = (IULoginLogic) getLogicByInterfaceClass(IULoginLogic.class);
	}

	@Override
	protected void initView() {
		mHeadImageView = (ImageView) findViewById(R.id.head_image_bitmap);
		mHeadTextView = (TextView) findViewById(R.id.head_image_txt);
		mNameEdit = (EditText) findViewById(R.id.account_info_name_edit);
		mDelNameView = (ImageView) findViewById(R.id.account_name_del_icon);
		mSexGroup = (RadioGroup) findViewById(R.id.gender_radiogroup);
		mMaleRadio = (RadioButton) findViewById(R.id.gender_radio_male);
		mFemaleRadio = (RadioButton) findViewById(R.id.gender_radio_female);
		mGenderTextView = (TextView) findViewById(R.id.account_info_gender_edit);
		mBirthTextView = (TextView) findViewById(R.id.account_info_birthday_year_edit);
		mSignatureTextView = (EditText) findViewById(R.id.account_info_signature_edit);
		mSignatureDelView = (ImageView) findViewById(R.id.account_signature_del_icon);
		mStatusLayout = (RelativeLayout) findViewById(R.id.account_rbt_info);
		mStatusTextView = (TextView) findViewById(R.id.account_rbt_status);
		mStatusImageView = (ImageView) findViewById(R.id.account_rbt_image);
		mOnTextView = (TextView) findViewById(R.id.symbol_on);
		mOffTextView = (TextView) findViewById(R.id.symbol_off);
		// The request goes out first, but the form is filled at once from the stored copy so it is
		// not empty while waiting; GET_USER_PROFILE_SUCCESS fills it again.
		mUserLogic.getAccountInfo(this);
		mAccountInfo = mUserLogic.getAccountInfoFromDb();
		fillInfo();
		changeEditStatus(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		GAUtils.onResume(this, "profile");
	}

	@Override
	protected void onPause() {
		super.onPause();
		GAUtils.onPause(this);
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		// The last three ids belong to views inside the head chooser dialog, which routes its
		// clicks here too.
		switch (view.getId()) {
		case R.id.head_image_bitmap:
			createChooseHeadDialog();
			break;
		case R.id.account_name_del_icon:
			deleteEditContent(mNameEdit, mDelNameView);
			break;
		case R.id.account_info_birthday_year_edit:
			// With the managed dialog API, onCreateDialog runs only the first time this id is
			// shown; later calls reuse the same dialog.
			showDialog(DATE_DIALOG);
			break;
		case R.id.account_signature_del_icon:
			deleteEditContent(mSignatureTextView, mSignatureDelView);
			break;
		case R.id.account_rbt_info:
			if (mLoginLogic.isRBTUser()) {
				showAccountCloseDia();
			} else {
				showAccountOpenDia(false);
			}
			break;
		// symbol_on is visible while the library is public, so tapping it asks to confirm hiding
		// it; symbol_off sends the open request with no confirmation.
		case R.id.symbol_on:
			// GA report
			GAUtils.submitEvent("profile_btn_libraryvisible", "on");
			showClosePrivacyDia();
			break;
		case R.id.symbol_off:
			// GA report
			GAUtils.submitEvent("profile_btn_libraryvisible", "off");
			openPrivacy();
			break;
		case R.id.choose_capture_lay:
			toCamera();
			dismissChooseDialog();
			break;
		case R.id.choose_picture_lay:
			toAlbum();
			dismissChooseDialog();
			break;
		// Unlike the camera and album choices, deletion goes straight to the server behind a
		// loading dialog.
		case R.id.delete_picture_lay:
			dismissChooseDialog();
			showLoadingDialog(R.string.msg_myprofile_edit_message_photo_updateing);
			deletePhoto();
			break;
		default:
			break;
		}
	}

	/**
	 * 生日格式处理
	 * 
	 * @param birthday
	 * @return
	 */
	private String setBirthdayTxt(String birthday) {
		// Needs at least eight characters; "19900517000000" gives "1990 - 05 - 17", anything after
		// the eighth character is ignored, and shorter or empty input gives "".
		if (!StringUtil.isNullOrEmpty(birthday) && (birthday.length() >= 8)) {
			return birthday.substring(0, 4) + REFLAG
					+ birthday.substring(4, 6) + REFLAG
					+ birthday.substring(6, 8);
		}
		return "";
	}

	@SuppressWarnings("boxing")
	@Override
	protected void handleStateMessage(Message msg) {
		super.handleStateMessage(msg);
		switch (msg.what) {
		// 成功更新昵称、性别、签名
		case UserProfileMessageType.UPDATE_USER_PROFILE_SUCCESS:
			dimissLoadDialog();

			// Retaking the snapshot means a second submit with no edits only shows the toast; the
			// gender label is set to match the radio before the page drops into display mode.
			mOldInfo = getCurrentInfo();
			if (mMaleRadio.isChecked()) {
				mGenderTextView
						.setText(R.string.gui_myprofile_gender_fieldlabel_male);
			} else {
				mGenderTextView
						.setText(R.string.gui_myprofile_gender_fieldlabel_female);
			}
			isEditStatus = false;
			refreshTitleRightIcon();
			changeEditStatus(isEditStatus);

			break;
		// 失败更新昵称、性别、签名
		case UserProfileMessageType.UPDATE_USER_PROFILE_FAILURE:
			dimissLoadDialog();
			break;
		// 重新读取账户信息
		case UserProfileMessageType.GET_USER_PROFILE_SUCCESS:

			// The server result is read back from the stored copy rather than from the message.
			mAccountInfo = mUserLogic.getAccountInfoFromDb();
			fillInfo();

			break;
		case UserProfileMessageType.GET_USER_PROFILE_FAILURE:
			excuteError((ErrorInfo) msg.obj, UserProfileMessageType.GET_USER_PROFILE_FAILURE);
			break;

		// 保存并显示新头像地址
		case UserProfileMessageType.UPDATE_PHOTO_SUCCESS:
			// msg.obj carries the new photo URL, which is saved before the head view is reloaded.
			String url = (String) msg.obj;
			savePhoto(url);
			loadPhoto(mHeadImageView);
			dimissLoadDialog();
			break;
		case UserProfileMessageType.UPDATE_PHOTO_FAILURE:
		case UserProfileMessageType.DELETE_PHOTO_FAILURE:
			dimissLoadDialog();
			break;
		case UserProfileMessageType.SET_PRIVACY_FAILURE:
			dimissLoadDialog();
			break;
		// 删除头像成功
		case UserProfileMessageType.DELETE_PHOTO_SUCCESS:
			// An empty saved URL also hides the delete option the next time the chooser opens.
			savePhoto("");
			loadPhoto(mHeadImageView);
			dimissLoadDialog();
			break;
		case LoginMessageType.LOGIN_SUCESS:
			// After a login the account info is requested again; a cancelled login closes the
			// page.
			mUserLogic.getAccountInfo(this);
			break;
		case LoginMessageType.LOGIN_CANCEL:
			finish();
			break;
		// 开通彩铃服务成功
		case OperateRBTMessageType.RBT_OPEN_SUCESS:
			setRBTUser();
			break;
		case OperateRBTMessageType.RBT_OPEN_FAILURE:
			excuteError((ErrorInfo) msg.obj, OperateRBTMessageType.RBT_OPEN_FAILURE);
			break;
		// 关闭彩铃服务成功
		case OperateRBTMessageType.RBT_CLOSE_SUCESS:
			showToast(R.string.msg_myprofile_service_message_close_success);
			setUnRBT();
			break;
		// 关闭彩铃服务失败
		case OperateRBTMessageType.RBT_CLOSE_FAILURE:
			showToast(R.string.msg_myprofile_service_message_close_fail);

			break;
		// 隐私权限设置结果
		case UserProfileMessageType.SET_PRIVACY_SUCCESS:
			dimissLoadDialog();
			// msg.obj is a Boolean; true is shown as public with 1 and false as closed with 0,
			// matching showPrivacy's check against PRIVACY_CLOSED.
			boolean flag = (Boolean) msg.obj;
			if (flag) {
				// 当前登录账户是否是公开的
				showPrivacy(1);
			} else {
				showPrivacy(0);
			}
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dd = null;
		switch (id) {
		case DATE_DIALOG:
			// The picker starts on today unless a birthday is shown.
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			if ((mBirthTextView.getText() != null)
					&& !StringUtil.isNullOrEmpty(mBirthTextView.getText()
							.toString())) {
				String birthday = mBirthTextView.getText().toString();
				// Parses the shown text back into parts; "1990 - 05 - 17" gives year 1990, month 4
				// and day 17, since the picker's months count from zero.
				birthday = birthday.replaceAll(REFLAG, "");
				year = Integer.parseInt(birthday.substring(0, 4));
				month = Integer.parseInt(birthday.substring(4, 6)) - 1;
				day = Integer.parseInt(birthday.substring(6, 8));

			}
			dd = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(final DatePicker view,
								final int year, final int monthOfYear,
								final int dayOfMonth) {
							// The picker's month is zero-based, so one is added and both parts are
							// padded to two digits: year 1990, month 4, day 7 becomes "19900507"
							// and is shown as "1990 - 05 - 07".
							String tempMonth = String.valueOf(monthOfYear + 1);
							String tempDay = String.valueOf(dayOfMonth);
							if (tempMonth.length() == 1) {
								tempMonth = "0" + tempMonth;
							}
							if (tempDay.length() == 1) {
								tempDay = "0" + tempDay;
							}
							String tempBirthday = String.valueOf(year)
									+ tempMonth + tempDay;
							mBirthTextView.setText(setBirthdayTxt(tempBirthday));
						}
					}, year, month, day);
			((DatePickerDialog) dd).setTitle(getString(R.string.gui_myprofile_birth_title_choose_birth));
			break;
		default:
			break;
		}
		return dd;

	}

	/**
	 * 关闭隐私权限弹窗
	 */
	private void showClosePrivacyDia() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_close_privacy, null);
		// Cancel only closes the prompt; OK sends the request that hides the library.
		new RbtAlertDialog.Builder(this)
				.setContentView(view)
				.setTitle(R.string.gui_libraryvisibility_default_title_prompt)
				.setNegativeButton(R.string.gui_common_default_commandbutton_cancel, //
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.gui_common_default_commandbutton_ok, //
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								closePrivacy();
							}
						}).create().show();
	}

	/**
	 * 开通隐私权限是否公开请求
	 */
	private void openPrivacy() {
		// The current session id from LoginCache goes with the request; true asks for the library
		// to be public.
		String sessionId = LoginCache.getInstance().getmSid();
		mUserLogic.setPrivacy(this, sessionId, true);
	}

	/**
	 * 关闭隐私权限是否公开请求
	 */
	private void closePrivacy() {
		// Same request as openPrivacy with false, asking for the library to be hidden.
		String sessionId = LoginCache.getInstance().getmSid();
		mUserLogic.setPrivacy(this, sessionId, false);
	}

	@Override
	protected void bindListener() {
		// All tappable views route to onClick; the two text watchers keep each delete icon in step
		// with its field.
		mHeadImageView.setOnClickListener(this);
		mDelNameView.setOnClickListener(this);
		mSignatureDelView.setOnClickListener(this);
		mStatusLayout.setOnClickListener(this);
		mOnTextView.setOnClickListener(this);
		mOffTextView.setOnClickListener(this);
		mBirthTextView.setOnClickListener(this);
		mNameEdit.addTextChangedListener(new TextWatcher() {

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
				checkEditState(mNameEdit, mDelNameView);
			}
		});
		mSignatureTextView.addTextChangedListener(new TextWatcher() {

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
				checkEditState(mSignatureTextView, mSignatureDelView);
			}
		});
	}

	/**
	 * 编辑框状态点击按钮
	 * 
	 * @param delBtn
	 */
	private void checkEditState(final EditText editText, final ImageView delBtn) {
		// The text is trimmed, so a field holding only spaces hides its delete icon.
		String tempStr = editText.getText().toString().trim();
		if (!StringUtil.isNullOrEmpty(tempStr)) {
			delBtn.setVisibility(View.VISIBLE);
		} else {
			delBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * 点击删除按钮
	 * 
	 * @param editText
	 * @param delBtn
	 */
	private void deleteEditContent(final EditText editText,
			final ImageView delBtn) {
		// Clearing the text also fires the field's watcher; the keyboard is then opened on that
		// field.
		editText.setText("");
		delBtn.setVisibility(View.GONE);
		SystemUtil.openSoftInputFromWindow(this, editText);
	}

	/**
	 * 填充信息
	 */
	private void fillInfo() {
		// RBT status comes from the login logic, not from the account info, so it is set even when
		// no info is stored.
		if (mLoginLogic.isRBTUser()) {
			setRBTUser();
		} else {
			setUnRBT();
		}
		if (mAccountInfo != null) {
			showPrivacy(mAccountInfo.privacyflag);
			loadPhoto(mHeadImageView);
			savePhoto(mAccountInfo.photourl);// 记录用户头像地址
			String mNickName = mAccountInfo.nickname;
			mNameEdit.setText(mNickName);
			if (!StringUtil.isNullOrEmpty(mNickName)) {
				// Puts the cursor at the end of the nickname.
				mNameEdit.setSelection(mNickName.length());
			}
			mSignatureTextView.setText(mAccountInfo.signature);
			mBirthTextView.setText(setBirthdayTxt(mAccountInfo.birthday));
			// The sex value is turned into a string and compared with the male code, so any other
			// value, including an unknown one, checks the female button.
			if (SEX_MALE.equals(String.valueOf(mAccountInfo.sex))) {
				mMaleRadio.setChecked(true);
				mGenderTextView
						.setText(R.string.gui_myprofile_gender_fieldlabel_male);
			} else {
				mFemaleRadio.setChecked(true);
				mGenderTextView
						.setText(R.string.gui_myprofile_gender_fieldlabel_female);
			}
		} else {
			// With no stored info every field is blanked and female is selected.
			mNameEdit.setText("");
			mSignatureTextView.setText("");
			mBirthTextView.setText("");
			mFemaleRadio.setChecked(true);
		}

		// Taken last, so a form that was only filled in, and not edited, counts as unchanged.
		mOldInfo = getCurrentInfo();
	}

	private String getCurrentInfo() {
		// Joins name, signature, shown birthday and sex code into one string, such as
		// "Ann"+"Hi"+"1990 - 05 - 17"+"2"; it is used only to compare with mOldInfo.
		String sex = SEX_MALE;
		if (mFemaleRadio.isChecked()) {
			sex = SEX_FEMALE;
		}
		return mNameEdit.getText().toString()
				+ mSignatureTextView.getText().toString()
				+ mBirthTextView.getText().toString() + sex;
	}

	/**
	 * 当前用户是彩铃服务用户
	 */
	private void setRBTUser() {
		// Shows the phone number followed by the subscribed label.
		mStatusImageView.setImageResource(R.drawable.base_rbt_open);
		mStatusTextView
				.setText(getPhoneNumber()
						+ " "
						+ getString(R.string.gui_mtncallertunezservice_default_fieldlabel_subcribed));
	}

	/**
	 * 当前用户不是彩铃服务用户
	 */
	private void setUnRBT() {
		mStatusImageView.setImageResource(R.drawable.base_rbt_unopen);
		mStatusTextView
				.setText(getString(R.string.msg_myprofile_service_message_enable_service));
	}

	/**
	 * 显示隐私权限是否公开
	 * 
	 * @param type
	 */
	private void showPrivacy(int type) {
		// 0 leaves only the off label visible; any other value leaves only the on label.
		if (type == PRIVACY_CLOSED) {
			// 当前登录用户不公开
			mOnTextView.setVisibility(View.GONE);
			mOffTextView.setVisibility(View.VISIBLE);
		} else {
			mOnTextView.setVisibility(View.VISIBLE);
			mOffTextView.setVisibility(View.GONE);
		}
	}

	/**
	 * 切换展示和修改界面 当用户操作更改时，就显示编辑状态
	 */
	private void changeEditStatus(boolean isEdit) {
		// Edit mode makes the head, birthday, status and privacy views tappable, enables both text
		// fields, and shows the radio group instead of the gender label; display mode does the
		// reverse.
		int editVis = View.VISIBLE;
		int editGone = View.GONE;
		if (!isEdit) {
			editVis = View.GONE;
			editGone = View.VISIBLE;
		}
		mHeadImageView.setClickable(isEdit);
		mBirthTextView.setClickable(isEdit);
		mStatusLayout.setClickable(isEdit);
		mOnTextView.setClickable(isEdit);
		mOffTextView.setClickable(isEdit);
		mNameEdit.setEnabled(isEdit);
		mSignatureTextView.setEnabled(isEdit);

		mHeadTextView.setVisibility(editVis);

		// Delete icons change only when their field has text, so an empty field's icon stays
		// hidden in both modes.
		if ((null != mNameEdit.getText())
				&& !StringUtil.isNullOrEmpty(mNameEdit.getText().toString())) {
			mDelNameView.setVisibility(editVis);
		}

		mSexGroup.setVisibility(editVis);
		mGenderTextView.setVisibility(editGone);

		if ((null != mSignatureTextView.getText())
				&& !StringUtil.isNullOrEmpty(mSignatureTextView.getText()
						.toString())) {
			mSignatureDelView.setVisibility(editVis);
		}

	}

	private void dismissChooseDialog() {
		// The reference is cleared whether or not the dialog was showing.
		if ((mChooseDialog != null) && mChooseDialog.isShowing()) {
			mChooseDialog.dismiss();
		}
		mChooseDialog = null;
	}

	private void createChooseHeadDialog() {
		// A new chooser is built on each tap and replaces the stored reference.
		mChooseDialog = null;
		mChooseDialog = new Dialog(this, R.style.dialog);
		mChooseDialog.setContentView(R.layout.upload_image_layout);

		String url = PreferenceManager.getDefaultSharedPreferences(
				getContext()).getString("photo_flag", "");

		// The delete option is hidden when the stored "photo_flag" preference is empty.
		if (StringUtil.isNullOrEmpty(url)) {
			mChooseDialog.findViewById(R.id.delete_photo_lay).setVisibility(
					View.GONE);
		}

		mChooseDialog.findViewById(R.id.delete_picture_lay).setOnClickListener(
				this);
		mChooseDialog.findViewById(R.id.choose_capture_lay).setOnClickListener(
				this);
		mChooseDialog.findViewById(R.id.choose_picture_lay).setOnClickListener(
				this);
		// Tapping outside or pressing back closes the chooser with no action.
		mChooseDialog.setCanceledOnTouchOutside(true);
		mChooseDialog.setCancelable(true);
		mChooseDialog.show();
	}

}
