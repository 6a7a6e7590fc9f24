/*
 * Shows the Zing account login form. It pre-fills the account field with the saved "ZingUserName"
 * value and checks that account and password are non-empty when login is tapped. A valid pair goes
 * to the listener's login. The back button and the system back press both go to the listener's
 * onCancel.
 */
package vng.com.gtsdk.gtzingkit.ViewController;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.helper.Utils;

public class ZingLoginViewController extends ViewController{ 
    private EditText txtAccount;
    private EditText txtPass;
    private ZingLoginViewControllerListener listener;

	public ZingLoginViewController(final ZingLoginViewControllerListener listener) {
		super(R.layout.gt_zing_login_form);
		allowBackButton = true;
		this.listener = listener;

		view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCancel();
			}
		});

		final Button btnLogin = view.findViewById(R.id.btnLogin);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The hub is shown before validation, so each failed check must hide it again.
				// When both fields are filled, it stays visible and is not hidden here.
				GTSDK.shared.showHub();

				// txtAccount and txtPass are assigned in setupLocalizable, not in this
				// constructor, so that method must have run before a click.
				String account = txtAccount.getText().toString();
				String password = txtPass.getText().toString();

				if (TextUtils.isEmpty(account)) {
					Utils.showAlert(Utils.getString(vng.com.gtstk.gtzingkit.R.string.enterAccountMessage));
					GTSDK.shared.hideHud();
				} else if (TextUtils.isEmpty(password)) {
					Utils.showAlert(Utils.getString(vng.com.gtstk.gtzingkit.R.string.enterPasswordMessage));
					GTSDK.shared.hideHud();
				} else {
					listener.login(account, password);
				}
			}
		});
	}

	@Override
	public boolean handleBackPressed() {
		if (listener != null) {
			listener.onCancel();
			return true;
		}

		return false;
	}

	@Override
	protected void setupLocalizable() {
		TextView lblTitle = view.findViewById(R.id.lblTitle);
		lblTitle.setText(R.string.signInWithZing);
		
		TextView tvBack = view.findViewById(R.id.tvBack);
		tvBack.setText(R.string.backMessage);
		
		txtAccount = view.findViewById(R.id.txtAccount);
		txtAccount.setHint(R.string.enterAccountName);

		// A missing saved name leaves the field empty, and only the hint shows.
		String userName = Utils.loadString("ZingUserName");
		if (userName != null) {
			txtAccount.setText(userName);
		}
		
		txtPass   = view.findViewById(R.id.txtPassword);
		txtPass.setHint(R.string.enterPassword);
	}

	public interface ZingLoginViewControllerListener {
		void login(String account, String password);
		void onCancel();
	}
}
