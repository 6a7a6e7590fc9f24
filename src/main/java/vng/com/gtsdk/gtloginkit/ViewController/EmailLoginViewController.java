/*
 * Email sign-in form that checks input locally and passes the credentials to a listener. The
 * constructor inflates the layout and wires the back, forgot-password, login and register actions.
 * setupLocalizable sets the texts and looks up the two input fields. The click handlers read those
 * fields, so setupLocalizable must have run before any click. The login action leaves the hub
 * showing once it hands off to listener.login, and it hides the hub only on a validation error.
 * Register opens the registration form, which receives the same listener.
 */
package vng.com.gtsdk.gtloginkit.ViewController;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import vng.com.gtsdk.GTLoginManager;
import vng.com.gtsdk.GTSDK;
import vng.com.gtsdk.R;
import vng.com.gtsdk.core.ViewController;
import vng.com.gtsdk.core.forgot.adapter.EmailForgotPasswordAdapter;
import vng.com.gtsdk.core.helper.Utils;

public class EmailLoginViewController extends ViewController {

    /**
     * This listener is shared with the registration form, so both screens report to the same
     * receiver.
     */
    private EmailLoginViewControllerListener listener;

    private EditText txtEmail;
    private EditText txtPass;

    public interface EmailLoginViewControllerListener {
        void onCancel();

        void login(String email, String pass);

        void register(String email, String pass);
    }

    public EmailLoginViewController(EmailLoginViewControllerListener listener) {
        super(R.layout.gt_email_login_form);
        allowBackButton = true;
        this.listener = listener;

        // click event
        view.findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EmailLoginViewController.this.listener.onCancel();
            }
        });

        TextView lblForgot = view.findViewById(R.id.lblForgot);
        lblForgot.setText(R.string.forgetPassword);
        lblForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GTLoginManager.showForgotPasswordForm(new EmailForgotPasswordAdapter());
            }
        });

        Button btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GTSDK.shared.showHub();

                String email = txtEmail.getText().toString();
                String pass = txtPass.getText().toString();

                String err = Utils.checkEmail(email);
                // The password is checked only after the email passes, so only the first error is
                // ever shown.
                if (err == null)
                    err = Utils.checkPassword(pass);

                // On error the hub shown above is hidden here, because the listener is never
                // called to take it over.
                if (err != null) {
                    Utils.showAlert(err);
                    GTSDK.shared.hideHud();
                }
                else
                    EmailLoginViewController.this.listener.login(email, pass);
            }
        });

        Button btnRegister = view.findViewById(R.id.btnRegister);
        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this listener lets a successful registration reach the same login flow.
                GTSDK.shared.presentController(new EmailRegisterViewController(listener));
            }
        });
    }

    //region Hard Back

    @Override
    public boolean handleBackPressed() {
        // Returning true consumes the hardware back press. Without a listener, false leaves the
        // default back handling in place.
        if (listener != null) {
            listener.onCancel();
            return true;
        }
        return false;
    }

    //endregion

    //region Utilities

    @Override
    protected void setupLocalizable() {
        TextView lblTitle = view.findViewById(R.id.lblTitle);
        lblTitle.setText(R.string.signInWithEmail);

        TextView tvBack = view.findViewById(R.id.tvBack);
        tvBack.setText(R.string.backMessage);

        txtEmail = view.findViewById(R.id.txtEmail);
        txtEmail.setHint(R.string.enterEmail);
        // The email stored under "Email" pre-fills the field. If none is stored, the field keeps
        // only its hint.
        String email = Utils.loadString("Email");
        if (email != null)
            txtEmail.setText(email);

        txtPass = view.findViewById(R.id.txtPassword);
        txtPass.setHint(R.string.enterPassword);
    }

    //endregion
}
