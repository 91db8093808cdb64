/*
 * Lets the user type a new Wi-Fi password and sends it as a text command once its length passes a
 * check. initToolbar keeps the field readable with HideReturnsTransformationMethod and wires the
 * button to onUpdatePwdClick. In socket mode the lifecycle methods manage a bound service: onStart
 * binds it, onResume and onSupportVisible register the socket callback when it is not yet
 * registered, onPause and onSupportInvisible unregister it and clear the flag, and onDestroy
 * unbinds. The registered flag keeps the resume and visible paths from registering the same
 * callback twice.
 */
package com.lornenex.pro.dvr.sanxing.ui.device;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lornenex.dvr.control.entity.ISocketService;
import com.lornenex.pro.dvr.sanxing.R;
import com.lornenex.pro.dvr.sanxing.base.BaseMVPFragment;

import util.ToastUtil;

import helper.ServiceBindHelper;



import app.presenter.TextCommandPresenter;

public final class SettingWiFiPwdFrag extends BaseMVPFragment<TextCommandPresenter.TextView2, TextCommandPresenter>
		implements TextCommandPresenter.TextView2 {
	@Override
	public int getLayoutId() {
		return R.layout.frag_wifi_pwd;
	}

	@Override
	public TextCommandPresenter createPresenter() {
		return new TextCommandPresenter(_mActivity);
	}

	@Override
	public void initToolbar() {
		super.initToolbar();
		// Both casts below depend on getView(); with no view they yield null and the calls throw,
		// so this runs only once the view exists.
		View view = getView();
		((EditText) (view == null ? null : view.findViewById(R.id.edit_pwd))).setTransformationMethod(
				HideReturnsTransformationMethod.getInstance());
		((Button) (view != null ? view.findViewById(R.id.btn_update_pwd) : null)).setOnClickListener(
				clicked -> onUpdatePwdClick(this, clicked));
	}

	// Sends the new password only when it is 8 to 20 characters long.
	public static final void onUpdatePwdClick(SettingWiFiPwdFrag settingWiFiPwdFrag, View view) {
		View root = settingWiFiPwdFrag.getView();
		final String password = ((EditText) (root == null ? null : root.findViewById(R.id.edit_pwd))).getText().toString();
		// Bounds are inclusive: a 7-character password is rejected with a toast, 8 and 20
		// characters are sent, and 21 are rejected.
		if (password.length() < 8 || password.length() > 20) {
			String message = settingWiFiPwdFrag.getResources().getString(R.string.toast_wifi_pwd_length_error);
			ToastUtil.show(settingWiFiPwdFrag._mActivity, message);
			return;
		}
		settingWiFiPwdFrag.getPresenter().sendTextCommand(password);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (ServiceBindHelper.Companion.isSocketMode()) {
			// Pairs with the bind made in onStart; the service stays bound through onStop and is
			// released only here.
			_mActivity.unbindService(getServiceConnection());
		}
	}

	@Override
	public void onLazyInitView(Bundle bundle) {
		super.onLazyInitView(bundle);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (ServiceBindHelper.Companion.isSocketMode()) {
			ISocketService socketService = getSocketService();
			if (socketService != null) {
				socketService.unregisterCallback(getSocketCallback());
			}
			// The flag is cleared even when no service was available, so the next onResume or
			// onSupportVisible tries to register again.
			setRegistered(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (ServiceBindHelper.Companion.isSocketMode() && !isRegistered()) {
			ISocketService socketService = getSocketService();
			// registered becomes true only when a service exists and registerCallback returns
			// true; otherwise the next resume retries.
			setRegistered(socketService != null && socketService.registerCallback(getSocketCallback()));
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (ServiceBindHelper.Companion.isSocketMode()) {
			// The action and package are set on the intent before every bind; BIND_AUTO_CREATE
			// starts the service if it is not running, and the bind result is stored in
			// ServiceBindHelper.
			getServiceIntent().setAction("android.intent.action.SocketService");
			getServiceIntent().setPackage(getAppPackage());
			ServiceBindHelper.Companion.setServiceBound(
					_mActivity.bindService(getServiceIntent(), getServiceConnection(), Context.BIND_AUTO_CREATE));
		}
	}

	@Override
	public void onSupportInvisible() {
		super.onSupportInvisible();
		if (ServiceBindHelper.Companion.isSocketMode()) {
			ISocketService socketService = getSocketService();
			if (socketService != null) {
				socketService.unregisterCallback(getSocketCallback());
			}
			setRegistered(false);
		}
	}

	@Override
	public void onSupportVisible() {
		// Mirrors onResume, so the callback is registered again when the fragment shown over this
		// one closes.
		super.onSupportVisible();
		if (ServiceBindHelper.Companion.isSocketMode() && !isRegistered()) {
			ISocketService socketService = getSocketService();
			setRegistered(socketService != null && socketService.registerCallback(getSocketCallback()));
		}
	}
}
